/*
 * Maps LikeView.If ordinals to switch case numbers: PAGE maps to 1 and every other slot stays 0,
 * as does PAGE's slot when NoSuchFieldError is caught.
 */
package app.ui;

import com.facebook.share.widget.LikeView;

// Switch lookup table for LikeView.If constants
final class LikeViewSwitchMap {
    static final int[] $SwitchMap$com$facebook$share$widget$LikeView$If = new int[LikeView.If.values().length];

    static {
        try {
            $SwitchMap$com$facebook$share$widget$LikeView$If[LikeView.If.PAGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}
