/*
 * Fades in the tutorial fragment's imageView and attaches the fragment's DelayedPulseListener to
 * receive the animation's events. The view is read at run time, so it must be set by then.
 */
package app.ui;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

/**
 * Runs once the tutorial step is laid out: fades in the image that onCreateView hid, and when
 * that ends the fab starts to pulse.
 */
final class ImageFadeInRunnable implements Runnable {
    private TutorialFragment fragment;

    ImageFadeInRunnable(TutorialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        YoYo.with(Techniques.FadeIn)
                .withListener(fragment.new DelayedPulseListener(fragment))
                .playOn(fragment.imageView);
    }
}
