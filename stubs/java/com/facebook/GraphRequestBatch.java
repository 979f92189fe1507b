/* Stand-in for the Facebook SDK (login, graph, share; a sign-in service): only what the project calls. */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs its requests, then its callbacks, on the main thread after the call.
 */
public class GraphRequestBatch {
    public interface Callback {
        void onBatchCompleted(GraphRequestBatch batch);
    }

    private final List<GraphRequest> requests;
    private final List<Callback> callbacks = new ArrayList<>();

    public GraphRequestBatch(GraphRequest... requests) {
        this.requests = Arrays.asList(requests);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    /**
     * The requests also run on the main thread, whereas the real SDK sends them off the main
     * thread.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (GraphRequest request : requests) {
                request.call.run();
            }
            for (Callback callback : callbacks) {
                callback.onBatchCompleted(this);
            }
        });
    }
}
