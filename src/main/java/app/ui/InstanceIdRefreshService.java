package app.ui;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import co.selvenix.R;
import co.selvenix.models.GcmGson;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import retrofit.RetrofitError;

/**
 * Gets this install's push token and registers it with the backend for the signed-in account;
 * records in user_data_prefs/sent_token_to_server whether that worked.
 */
public final class InstanceIdRefreshService extends IntentService {

    public InstanceIdRefreshService() {
        super("InstanceIdRefreshService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences prefs = getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("sent_token_to_server", sendToken(this)).apply();
    }

    /**
     * Sends the install's push token with the stored user token; false when either step fails.
     * Runs the network call on the calling thread.
     */
    static boolean sendToken(Context context) {
        try {
            // getToken blocks and throws IOException when no token can be obtained. A missing
            // user_token falls back to an empty string before buildAuthToken is applied.
            String token = InstanceID.getInstance(context).getToken(context.getString(R.string.gcm_defaultSenderId), "GCM");
            String userToken = context.getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getString("user_token", "");
            new BackendClient("https://backend.example/api/v1").userService.registerDevice(AppUtils.buildAuthToken(userToken), new GcmGson(token));
            return true;
        } catch (IOException | RetrofitError e) {
            return false;
        }
    }
}
