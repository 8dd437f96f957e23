/*
 * Source of views that may be unavailable; findViewById can return null.
 */
package app.ui;

import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class ViewProvider {
	public abstract boolean isAvailable();
	
	@Nullable public abstract View findViewById(@IdRes int id);
}
