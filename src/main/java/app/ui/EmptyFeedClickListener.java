/*
 * Posts an AddComicsEvent on the default EventBus when the empty feed's message is tapped.
 * Whichever subscriber is registered for that event decides what opens.
 */
package app.ui;

import android.view.View;

import co.selvenix.events.AddComicsEvent;
import co.selvenix.fragments.posts.UserFeedFragment;

import de.greenrobot.event.EventBus;

/**
 * The empty feed's message: the feed fills by following creators, so a tap asks the home screen
 * for the place to find them (AddComicsEvent), as the empty comics list does.
 */
public final class EmptyFeedClickListener implements View.OnClickListener {
    private UserFeedFragment fragment;

    public EmptyFeedClickListener(UserFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        EventBus.getDefault().post(new AddComicsEvent());
    }
}
