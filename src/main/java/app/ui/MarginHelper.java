/*
 * Reads the start and end margins of layout params, choosing once by SDK level. API 17 and above
 * use the relative margins; older versions map start to left and end to right.
 */
package app.ui;

import android.os.Build;
import android.view.ViewGroup;

public class MarginHelper {
	static {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			impl = new MarginHelperApi17();
		} else {
			impl = new MarginHelperBase();
		}
	}

	/**
	 * Set only by the static block above. An initializer added here would run after that block and
	 * overwrite the chosen implementation.
	 */
	static MarginHelperImpl impl;
	
	public static int getMarginStart(final ViewGroup.MarginLayoutParams lp) {
		return impl.getMarginStart(lp);
	}
	
	public static int getMarginEnd(final ViewGroup.MarginLayoutParams lp) {
		return impl.getMarginEnd(lp);
	}
	
	
	
	interface MarginHelperImpl {
		int getMarginStart(final ViewGroup.MarginLayoutParams lp);
		int getMarginEnd(final ViewGroup.MarginLayoutParams lp);
	}
	
	/**
	 * Before API 17, start is always the left margin and end the right one, whatever the text
	 * direction.
	 */
	static class MarginHelperBase implements MarginHelperImpl {
		@Override public int getMarginStart(final ViewGroup.MarginLayoutParams lp) {
			return lp.leftMargin;
		}
		
		@Override public int getMarginEnd(final ViewGroup.MarginLayoutParams lp) {
			return lp.rightMargin;
		}
	}
	
	static class MarginHelperApi17 implements MarginHelperImpl {
		@Override public int getMarginStart(final ViewGroup.MarginLayoutParams lp) {
			// Both calls read the API 17 relative margins of the layout params.
			return lp.getMarginStart();
		}
		
		@Override public int getMarginEnd(final ViewGroup.MarginLayoutParams lp) {
			return lp.getMarginEnd();
		}
	}
}
