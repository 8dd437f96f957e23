/*
 * A holder, never instantiated, for the callback interface through which an animator's start, end
 * and cancel events reach listeners.
 */
package app.ui;

/**
 * Animator helpers of the design widgets; Impl.Callback hears one animator's events.
 */
final class AnimatorHelper {

    private AnimatorHelper() {
    }

    interface Impl {

        /**
         * Hears an animator start, end and be cancelled.
         */
        interface Callback {
            void onStart();

            void onEnd();

            void onCancel();
        }
    }
}
