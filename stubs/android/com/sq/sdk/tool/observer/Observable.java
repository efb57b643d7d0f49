// Stand-in for the maker's utility library (not available): a job run off the main thread whose
// results reach the registered observers on the main thread.
package com.sq.sdk.tool.observer;

import com.sq.sdk.tool.app.SqThreadHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class Observable<S, F, C> {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "sq-observable");
        thread.setDaemon(true);
        return thread;
    });

    private final List<Observer<S, F, C>> mObservers = new CopyOnWriteArrayList<>();

    /**
     * The job; it reports through handleSuccess, handleFail and handleComplete.
     */
    public abstract void run();

    public Observable<S, F, C> registerObserver(Observer<S, F, C> observer) {
        mObservers.add(observer);
        return this;
    }

    /**
     * Runs the job on a worker thread.
     */
    public void execute() {
        sExecutor.execute(this::run);
    }

    protected void handleSuccess(final S data) {
        for (final Observer<S, F, C> observer : mObservers) {
            SqThreadHelper.postRunInUiThread(() -> observer.onSuccess(data));
        }
    }

    protected void handleFail(final F failCode) {
        for (final Observer<S, F, C> observer : mObservers) {
            SqThreadHelper.postRunInUiThread(() -> observer.onFail(failCode));
        }
    }

    protected void handleComplete(final C data) {
        for (final Observer<S, F, C> observer : mObservers) {
            SqThreadHelper.postRunInUiThread(() -> observer.onComplete(data));
        }
    }
}
