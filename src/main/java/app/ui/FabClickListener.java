/*
 * Forwards each click on the button to the fragment's TutorialListener as onNextStep, reading the
 * listener field at click time.
 */
package app.ui;

import android.view.View;

final class FabClickListener implements View.OnClickListener {
    private TutorialFragment fragment;

    FabClickListener(TutorialFragment tutorialFragment) {
        this.fragment = tutorialFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.listener.onNextStep();
    }
}
