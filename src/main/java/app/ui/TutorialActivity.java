/*
 * Hosts the tutorial fragment and reacts to its listener calls. onNextStep slides the bottom bar
 * back to its place, and onFinish goes through the finish button's click listener, so both ways of
 * finishing end the same way.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import co.selvenix.R;

/**
 * Shows the tutorial step. The bar with the finish button starts below the screen and slides in
 * when the step's button is pressed; finishing clears show_tutorial and opens the old home.
 */
public final class TutorialActivity extends BaseActivity implements TutorialFragment.TutorialListener {
    View bottomBar;
    private View finishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        bottomBar = findViewById(R.id.tutorial_bottom_bar);
        finishButton = findViewById(R.id.btn_finish_tutorial);
        finishButton.setOnClickListener(new TutorialFinishClickListener(this));
        // Only on first creation; after re-creation the fragment manager restores the fragment,
        // and the bar keeps whatever state the view restores.
        if (savedInstanceState == null) {
            // Below the screen until the step's button is pressed; measured after layout.
            bottomBar.post(new BottomBarHideRunnable(this));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.tutorial_container, new TutorialFragment())
                    .commit();
        }
    }

    @Override
    public void onNextStep() {
        // Translation 0 is the bar's laid-out place, so this undoes the offset that moved it below
        // the screen.
        bottomBar.animate().translationY(0f).start();
    }

    @Override
    public void onFinish() {
        // performClick runs TutorialFinishClickListener, the same code a tap on the button runs.
        finishButton.performClick();
    }
}
