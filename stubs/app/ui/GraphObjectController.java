/*
 * Stand-in for the Facebook SDK's LikeActionController, under the name the app calls it: the like
 * state of one Graph object (liked or not, its like counts and social sentences with and without
 * the user's like, and the token that undoes the like). Its requests go to the Graph API
 * stand-in (see com.facebook.GraphRequest); app.ui.BatchRequestTask refreshes the state with one
 * batch of a status request and a details request.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.share.widget.LikeView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphObjectController {
    public static final String TAG = GraphObjectController.class.getSimpleName();
    private static final Map<String, GraphObjectController> CONTROLLERS = new HashMap<>();

    public final String objectId;
    public final LikeView.If objectType;
    /** The key the controller is kept under. */
    public final String objectKey;
    private boolean liked;
    private String countWithLike;
    private String countWithoutLike;
    private String sentenceWithLike;
    private String sentenceWithoutLike;
    private String unlikeToken;

    public GraphObjectController(String objectId, LikeView.If objectType) {
        this.objectId = objectId;
        this.objectType = objectType;
        this.objectKey = objectId.toLowerCase();
    }

    public void updateState(boolean liked, String countWithLike, String countWithoutLike,
                            String sentenceWithLike, String sentenceWithoutLike,
                            String unlikeToken) {
        this.liked = liked;
        this.countWithLike = countWithLike;
        this.countWithoutLike = countWithoutLike;
        this.sentenceWithLike = sentenceWithLike;
        this.sentenceWithoutLike = sentenceWithoutLike;
        this.unlikeToken = unlikeToken;
    }

    /**
     * Handles the result of the like dialog. The stand-in starts no like dialog, so no result is
     * ever its own: it returns false.
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Keeps the controller under its key, so the object's like state is found again. */
    public static synchronized void access$3100(GraphObjectController controller) {
        CONTROLLERS.put(controller.objectKey, controller);
    }

    /** Work the controller runs once it is ready. */
    public interface PendingAction {
        void execute();
    }

    /** Hears that a controller was made, or the error that kept it from being made. */
    public interface Listener {
        void onComplete(GraphObjectController controller, AppException error);
    }

    private static Bundle objectParameter(String objectId) {
        Bundle parameters = new Bundle();
        parameters.putString("object", objectId);
        return parameters;
    }

    /** A request whose answer tells whether the user likes the object. */
    public interface StatusRequest {
        RequestError getError();

        boolean getStatus();

        String getToken();

        void addToBatch(RequestBatch batch);
    }

    /** One Graph request about the object; app.ui.ResponseCallback hands it the response. */
    public abstract class ResponseHandler {
        public final GraphRequest request;
        public RequestError error;

        ResponseHandler(String graphPath, Bundle parameters) {
            request = new GraphRequest(AccessToken.getCurrentAccessToken(), graphPath, parameters,
                    new ResponseCallback(this));
        }

        public RequestError getError() {
            return error;
        }

        public void addToBatch(RequestBatch batch) {
            batch.requests.add(request);
        }

        public void processError(RequestError error) {
            Logger.log(LoggingBehavior.REQUESTS, TAG, "Error fetching like state for " + objectId
                    + ": " + error.errorMessage);
        }

        public abstract void processSuccess(GraphResponse response);
    }

    /** Whether the user likes a page: the user's likes of that page. */
    public class PageStatusRequest extends ResponseHandler implements StatusRequest {
        private boolean status;

        public PageStatusRequest(String pageId) {
            super("me/likes/" + pageId, null);
        }

        @Override
        public boolean getStatus() {
            return status;
        }

        @Override
        public String getToken() {
            return null;
        }

        @Override
        public void processSuccess(GraphResponse response) {
            JSONArray data = response.getJSONObject().optJSONArray("data");
            status = data != null && data.length() > 0;
        }
    }

    /** Whether the user likes any other object: the user's like of it, with its id. */
    public class ObjectStatusRequest extends ResponseHandler implements StatusRequest {
        private boolean status;
        private String token;

        public ObjectStatusRequest(String objectId, LikeView.If objectType) {
            super("me/og.likes", objectParameter(objectId));
        }

        @Override
        public boolean getStatus() {
            return status;
        }

        @Override
        public String getToken() {
            return token;
        }

        @Override
        public void processSuccess(GraphResponse response) {
            JSONArray data = response.getJSONObject().optJSONArray("data");
            // The first like counts whichever app made it, and its id becomes the token. The SDK
            // keeps a like's id as the unlike token only when the like's application id is the
            // current token's.
            JSONObject like = data != null ? data.optJSONObject(0) : null;
            status = like != null;
            token = like != null ? like.optString("id", null) : null;
        }
    }

    /** The object's like counts and social sentences, with and without the user's like. */
    public class DetailsRequest extends ResponseHandler {
        public String countWithAction;
        public String countWithoutAction;
        public String sentenceWithAction;
        public String sentenceWithoutAction;

        public DetailsRequest(String objectId, LikeView.If objectType) {
            super(objectId, null);
        }

        @Override
        public void processSuccess(GraphResponse response) {
            // The strings are read from the top level here, with no fields parameter, whereas the
            // SDK requests the object's engagement field and reads them from inside it.
            JSONObject details = response.getJSONObject();
            countWithAction = details.optString("count_with_like", null);
            countWithoutAction = details.optString("count_without_like", null);
            sentenceWithAction = details.optString("sentence_with_like", null);
            sentenceWithoutAction = details.optString("sentence_without_like", null);
        }
    }
}
