/*
 * Seek bar with app-compat tinting: the one- and two-argument constructors chain to the
 * three-argument one. That constructor takes the shared drawable manager and passes the attributes
 * and style to a tint helper.
 */
package app.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class ThemedSeekBar extends SeekBar
{
    private AppCompatDrawableManager themeManager;
    private TintDelegate tintHelper;
    
    public ThemedSeekBar(final Context context) {
        this(context, null);
    }
    
    public ThemedSeekBar(final Context context, final AttributeSet set) {
        // Default style attribute when none is given.
        this(context, set, co.selvenix.R.attr.seekBarStyle);
    }
    
    public ThemedSeekBar(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        this.themeManager = AppCompatDrawableManager.get();
        (this.tintHelper = new TintDelegate(this, this.themeManager)).init(set, n);
    }
}
