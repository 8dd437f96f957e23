/*
 * Activity-result listener that passes the result code and intent to LoginManager's static
 * onActivityResult, with null as the third argument, and returns whatever that call answers.
 */
package app.ui;

import android.content.Intent;

import com.facebook.login.LoginManager;

public final class FacebookActivityResultHandler implements ActivityResultListener {
   private LoginManager loginManager;

   public FacebookActivityResultHandler(LoginManager loginManager) {
      this.loginManager = loginManager;
   }

   @Override
   public final boolean onActivityResult(int resultCode, Intent data) {
      return LoginManager.onActivityResult(resultCode, data, null);
   }
}
