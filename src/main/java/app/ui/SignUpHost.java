/*
 * Runs sign-up as a chain of fragments in the activity's content view. onCreate adds step 0, and
 * each onResult stores the checked value and replaces the step with the next position, keeping a
 * back-stack entry. onSignUpComplete clears that stack and shows the profile step without an
 * entry. username and email are the state the later steps use, and they survive re-creation
 * through the saved instance state. onOptionalInfoDone ends the flow.
 */
package app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import co.selvenix.events.FinishSelfEvent;
import co.selvenix.fragments.login.OptionalInfoFragment;
import co.selvenix.fragments.login.SignUpFragment;

import de.greenrobot.event.EventBus;

/**
 * The sign-up screen: the username, e-mail and password steps (SignUpFragment at positions 0, 1
 * and 2, Back going one step back), then the optional name and avatar (OptionalInfoFragment),
 * then home. Keeps the checked username and e-mail that the password step registers.
 */
public final class SignUpHost extends AppCompatActivity implements SignUpListener {
    /**
     * Set by onResult for position 0; it stays null until then and is restored from the saved
     * state on re-creation.
     */
    public String username;
    public String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a first start adds step 0, because on re-creation the fragment manager restores the
        // shown step itself and adding again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, SignUpFragment.newInstance(0))
                    .commit();
        } else {
            username = savedInstanceState.getString("username");
            email = savedInstanceState.getString("email");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("username", username);
        outState.putString("email", email);
    }

    /**
     * Keeps the value of the step at position type and shows the next step.
     */
    @Override
    public void onResult(int type, String status) {
        // Any position other than 0 is taken as the e-mail; for example, onResult(1, address)
        // stores the address and shows SignUpFragment.newInstance(2).
        if (type == 0) {
            username = status;
        } else {
            email = status;
        }
        showStep(SignUpFragment.newInstance(type + 1), true);
    }

    /**
     * The account exists now: the steps can't be gone back to, so they leave the back stack.
     */
    @Override
    public void onSignUpComplete() {
        // Popping with a null name and the inclusive flag removes every back-stack entry, so Back
        // from the profile step can't reach a sign-up step.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showStep(OptionalInfoFragment.newInstance(username, email), false);
    }

    /**
     * Opens home signed in and closes the launcher below this screen, as a sign-in does.
     */
    @Override
    public void onOptionalInfoDone() {
        AppUtils.openHome(this);
        EventBus.getDefault().post(new FinishSelfEvent());
        finish();
    }

    private void showStep(Fragment step, boolean backStack) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, step);
        // Only the step changes get a back entry; the profile step passes false.
        if (backStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
