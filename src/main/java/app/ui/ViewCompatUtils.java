/*
 * Static pass-throughs to View and ValueAnimator methods, each forwarding its arguments unchanged
 * and returning the platform result, so callers reach these view properties through one class.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.view.View;

public class ViewCompatUtils {
   /**
    * Returns the shared delay, in milliseconds, between animation frames for all ValueAnimators.
    */
   public static long getFrameDelay() {
      return ValueAnimator.getFrameDelay();
   }

   public static float getAlpha(View view) {
      return view.getAlpha();
   }

   public static void setLayerType(View view, int layerType, Paint paint) {
      view.setLayerType(layerType, paint);
   }

   public static int getLayerType(View view) {
      return view.getLayerType();
   }

   /**
    * Picks the final size from the desired size and the measure spec's mode and size, then merges
    * in the child's measured-state bits, such as the too-small flag.
    */
   public static int resolveSizeAndState(int size, int measureSpec, int childMeasuredState) {
      return View.resolveSizeAndState(size, measureSpec, childMeasuredState);
   }

   public static int getMeasuredWidthAndState(View view) {
      return view.getMeasuredWidthAndState();
   }

   public static int getMeasuredState(View view) {
      return view.getMeasuredState();
   }

   public static float getTranslationX(View view) {
      return view.getTranslationX();
   }

   public static float getTranslationY(View view) {
      return view.getTranslationY();
   }

   public static float getScaleX(View view) {
      return view.getScaleX();
   }

   public static void setTranslationX(View view, float value) {
      view.setTranslationX(value);
   }

   public static void setTranslationY(View view, float value) {
      view.setTranslationY(value);
   }

   public static void setAlpha(View view, float value) {
      view.setAlpha(value);
   }

   public static void setScaleX(View view, float value) {
      view.setScaleX(value);
   }

   public static void setScaleY(View view, float value) {
      view.setScaleY(value);
   }

   public static void jumpDrawablesToCurrentState(View view) {
      view.jumpDrawablesToCurrentState();
   }

   public static void setSaveFromParentEnabled(View view, boolean enabled) {
      view.setSaveFromParentEnabled(enabled);
   }

   public static void setActivated(View view, boolean activated) {
      view.setActivated(activated);
   }

   /**
    * Bitwise-ors the two measured states, so a too-small flag from any child survives the merge.
    */
   public static int combineMeasuredStates(int curState, int newState) {
      return View.combineMeasuredStates(curState, newState);
   }

   /**
    * The constructor is package-private because every method here is static and the class holds no
    * state.
    */
   ViewCompatUtils() {
   }
}
