package app.ui;

/**
 * Runs once the batch finishes and applies both results to the owner only when neither request
 * reported an error.
 */
final class BatchCallback implements RequestBatch.Callback {
    private BatchRequestTask parent;
    private GraphObjectController.StatusRequest requestBuilder;
    private GraphObjectController.DetailsRequest requestWrapper;

    BatchCallback(BatchRequestTask parent, GraphObjectController.StatusRequest requestBuilder, GraphObjectController.DetailsRequest requestWrapper) {
        this.parent = parent;
        this.requestBuilder = requestBuilder;
        this.requestWrapper = requestWrapper;
    }

    @Override // RequestBatch.Callback
    public final void onComplete() {
        // If either request failed, the owner's state is left unchanged.
        if (this.requestBuilder.getError() != null || this.requestWrapper.getError() != null) {
            // One of the batched requests failed
            LoggingBehavior loggingBehavior = LoggingBehavior.REQUESTS;
            String str = GraphObjectController.TAG;
            String objectKey = this.parent.owner.objectKey;
            Logger.log(loggingBehavior, str, objectKey);
            return;
        }
        // Status and token come from the status request; counts and sentences come from the
        // details request.
        this.parent.owner.updateState(this.requestBuilder.getStatus(), this.requestWrapper.countWithAction, this.requestWrapper.countWithoutAction, this.requestWrapper.sentenceWithAction, this.requestWrapper.sentenceWithoutAction, this.requestBuilder.getToken());
    }
}
