/*
 * Lets code start an activity for a result and reach the activity hosting it.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;

public interface ActivityHost {

    public void startActivityForResult(Intent intent, int requestCode);

    public Activity getHostActivity();
}
