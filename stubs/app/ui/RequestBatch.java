/*
 * Stand-in for the Facebook SDK's GraphRequestBatch, under the name the app calls it: a list of
 * Graph requests and the callbacks to run once all of them are answered
 * (GraphRequest.executeBatchAsync runs it).
 */
package app.ui;

import com.facebook.GraphRequest;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RequestBatch extends AbstractList<GraphRequest> {
    public final List<GraphRequest> requests = new ArrayList<>();
    public final List<Callback> callbacks = new ArrayList<>();

    @Override
    public GraphRequest get(int index) {
        return requests.get(index);
    }

    @Override
    public int size() {
        return requests.size();
    }

    @Override
    public void add(int index, GraphRequest request) {
        requests.add(index, request);
    }

    /**
     * The SDK's GraphRequestBatch.Callback receives the batch, as onBatchCompleted(batch); this
     * one receives nothing.
     */
    public interface Callback {
        void onComplete();
    }
}
