/*
 * Builds and sends one asynchronous Graph batch for the owner controller's object. PAGE objects
 * get a page-specific status request and every other type gets the generic one, alongside a
 * details request. A BatchCallback hands both results back to the owner. Each execute builds fresh
 * requests and a fresh batch.
 */
package app.ui;

import com.facebook.GraphRequest;

final class BatchRequestTask implements GraphObjectController.PendingAction {
    final GraphObjectController owner;

    BatchRequestTask(GraphObjectController owner) {
        this.owner = owner;
    }

    @Override // GraphObjectController.PendingAction
    public final void execute() {
        GraphObjectController.StatusRequest statusRequest;
        switch (this.owner.objectType) {
            case PAGE:
                // owner.new binds the inner request to this owner controller.
                statusRequest = this.owner.new PageStatusRequest(this.owner.objectId);
                break;
            default:
                statusRequest = this.owner.new ObjectStatusRequest(this.owner.objectId, this.owner.objectType);
                break;
        }
        GraphObjectController.DetailsRequest detailsRequest = this.owner.new DetailsRequest(this.owner.objectId, this.owner.objectType);
        RequestBatch batch = new RequestBatch();
        statusRequest.addToBatch(batch);
        batch.requests.add(detailsRequest.request);
        BatchCallback batchCallback = new BatchCallback(this, statusRequest, detailsRequest);
        if (!batch.callbacks.contains(batchCallback)) {
            batch.callbacks.add(batchCallback);
        }
        GraphRequest.executeBatchAsync(batch);
    }
}
