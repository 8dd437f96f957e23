/*
 * Completion callback for a batch holding a status request and a details request. If either
 * request carries an error, it only logs the owner's object key. Otherwise it passes the status,
 * both counts, both sentences and the token to the owner in one updateState call.
 */
package app.ui;

final class BatchCallback implements RequestBatch.Callback {
    private BatchRequestTask parent;
    private GraphObjectController.StatusRequest statusRequest;
    private GraphObjectController.DetailsRequest detailsRequest;

    BatchCallback(BatchRequestTask parent, GraphObjectController.StatusRequest statusRequest, GraphObjectController.DetailsRequest detailsRequest) {
        this.parent = parent;
        this.statusRequest = statusRequest;
        this.detailsRequest = detailsRequest;
    }

    @Override // RequestBatch.Callback
    public final void onComplete() {
        // One failed request drops both results, so state is never updated from half a batch.
        if (this.statusRequest.getError() != null || this.detailsRequest.getError() != null) {
            // One of the batched requests failed
            Logger.log(LoggingBehavior.REQUESTS, GraphObjectController.TAG, this.parent.owner.objectKey);
            return;
        }
        this.parent.owner.updateState(this.statusRequest.getStatus(), this.detailsRequest.countWithAction, this.detailsRequest.countWithoutAction, this.detailsRequest.sentenceWithAction, this.detailsRequest.sentenceWithoutAction, this.statusRequest.getToken());
    }
}
