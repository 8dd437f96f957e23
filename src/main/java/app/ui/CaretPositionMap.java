/*
 * Maps each LikeBoxCountView caret position's ordinal to a fixed case number: LEFT 1, TOP 2, RIGHT
 * 3, BOTTOM 4. This keeps a switch correct even if the library reorders its constants. Each entry
 * is set in its own try block. A constant missing at run time raises NoSuchFieldError, which is
 * swallowed, so that slot stays 0 and matches no case.
 */
package app.ui;

import com.facebook.share.internal.LikeBoxCountView;

// Ordinal lookup table for switches over the caret positions of LikeBoxCountView.
public final class CaretPositionMap {
    public static final int[] $SwitchMap$com$facebook$share$internal$LikeBoxCountView$LikeBoxCountViewCaretPosition = new int[LikeBoxCountView.LikeBoxCountViewCaretPosition.values().length];

    static {
        try {
            $SwitchMap$com$facebook$share$internal$LikeBoxCountView$LikeBoxCountViewCaretPosition[LikeBoxCountView.LikeBoxCountViewCaretPosition.LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$facebook$share$internal$LikeBoxCountView$LikeBoxCountViewCaretPosition[LikeBoxCountView.LikeBoxCountViewCaretPosition.TOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$facebook$share$internal$LikeBoxCountView$LikeBoxCountViewCaretPosition[LikeBoxCountView.LikeBoxCountViewCaretPosition.RIGHT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$facebook$share$internal$LikeBoxCountView$LikeBoxCountViewCaretPosition[LikeBoxCountView.LikeBoxCountViewCaretPosition.BOTTOM.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
