/*
 * Stand-in for the Facebook SDK's FacebookButtonBase, under the name the app calls it: a button
 * whose taps are recorded as app events (see Dispatcher) and then go to its internal click
 * listener, or else to the one the app set.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public class ActionButton extends Button {
    public View.OnClickListener internalClickListener;
    public View.OnClickListener externalClickListener;

    public ActionButton(Context context) {
        super(context);
        super.setOnClickListener(new ClickForwardListener(this));
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        externalClickListener = listener;
    }

    /** Records a tap of the button as an app event of the app. */
    public static void recordClick(ActionButton button, Context context) {
        // The event is named after the class here, whereas the SDK's button logs the tapped-event
        // name its constructor was given.
        String event = button.getClass().getSimpleName() + " tap";
        Dispatcher.getStore(context, new Dispatcher.DispatchKey(context.getPackageName()))
                .register(new Dispatcher.DispatchCallback(event));
        Dispatcher.finishLoad();
    }
}
