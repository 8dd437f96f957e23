/*
 * Graph request callback that stores the response's error on the handler; a null error clears any
 * earlier one. It then calls processError when there is an error and processSuccess otherwise, so
 * exactly one of them runs per response.
 */
package app.ui;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

final class ResponseCallback implements GraphRequest.Callback {
    private GraphObjectController.ResponseHandler holder;

    ResponseCallback(GraphObjectController.ResponseHandler handler) {
        this.holder = handler;
    }

    @Override // com.facebook.GraphRequest.Callback
    public final void onCompleted(GraphResponse graphResponse) {
        this.holder.error = graphResponse.getError();
        if (this.holder.error != null) {
            this.holder.processError(this.holder.error);
        } else {
            this.holder.processSuccess(graphResponse);
        }
    }
}
