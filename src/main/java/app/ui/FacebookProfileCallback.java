/*
 * Turns the Graph API profile JSON into the activity's UserGson and starts registration. Gson
 * parses the JSON into FbUserGson, optional parts are flattened to null, and registerUser(1)
 * continues the sign-in. A null object ends the flow with the progress dialog dismissed and an
 * error toast.
 */
package app.ui;

import co.selvenix.R;
import co.selvenix.activities.ComicklyActivity;
import co.selvenix.models.FbUserGson;
import co.selvenix.models.UserGson;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * The sign-in screen's Graph "me" callback: the Facebook profile becomes the user registered with
 * login type 1.
 */
public final class FacebookProfileCallback implements GraphRequest.GraphJSONObjectCallback {
    private final ComicklyActivity activity;

    public FacebookProfileCallback(ComicklyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        if (object == null) {
            ComicklyActivity.getProgressDialog(activity).dismiss();
            AppUtils.showToast(activity, activity.getString(R.string.unable_to_login));
            return;
        }
        FbUserGson fbUser = new Gson().fromJson(object.toString(), FbUserGson.class);
        // The username comes from the e-mail, split on the [@] pattern and taking index 0; with no
        // e-mail it stays null.
        String username = fbUser.email != null ? AppUtils.splitAndGet(fbUser.email, "[@]", 0) : null;
        // Only the exact strings male and female map to M and F; anything else, null included,
        // gives null.
        String gender = "male".equals(fbUser.gender) ? "M" : "female".equals(fbUser.gender) ? "F" : null;
        // picture, then picture.data, are each checked for null because either level may be absent
        // from the JSON.
        String picture = fbUser.picture != null && fbUser.picture.data != null ? fbUser.picture.data.url : null;
        String cover = fbUser.cover != null ? fbUser.cover.source : null;
        activity.user = new UserGson(fbUser.id, null, username, fbUser.email, fbUser.name, gender, picture, cover);
        activity.registerUser(1);
    }
}
