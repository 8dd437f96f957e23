/*
 * Cubic ease-in-out curve: starting from value b, it moves by the total change c over duration d,
 * slow at both ends and fastest at the midpoint.
 */
package app.ui;

import com.daimajia.easing.BaseEasingMethod;

public final class CubicEaseInOut extends BaseEasingMethod {
   public CubicEaseInOut(float duration) {
      super(duration);
   }

   @Override
   public final Float calculate(float t, float b, float c, float d) {
      float halfDuration = d / 2.0F;
      float progress = t / halfDuration;
      float delta;
      float result;
      // First half of the curve: with d 2 and t 0.5, progress is 0.5 and the result is b +
      // c*0.0625; at t 1 it reaches b + c/2.
      if(progress < 1.0F) {
         delta = c / 2.0F * progress * progress * progress;
         result = b + delta;
      } else {
         // The second half mirrors the first: t equal to d gives shifted 0, so the result is b +
         // c.
         float shifted = progress - 2.0F;
         delta = shifted * shifted * shifted;
         delta = c / 2.0F * (delta + 2.0F);
         result = b + delta;
      }

      return Float.valueOf(result);
   }
}
