package app.ui;

/**
 * end is the change, not the target. t runs from -1 to 0, so the result goes from start to
 * start+end.
 */
public final class EaseOutCubic extends EasingFunction {

    @Override
    public Float evaluate(float input, float start, float end, float duration) {
        float t = input / duration - 1.0F;
        return start + end * (t * t * t + 1.0F);
    }
}
