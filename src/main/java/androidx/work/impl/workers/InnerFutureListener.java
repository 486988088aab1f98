/*
 * When run, settles the ConstraintTrackingWorker's own future. If the worker has recorded unmet
 * constraints, it calls setFutureRetry. Otherwise it makes worker.mFuture follow innerFuture, so
 * the worker completes with that result.
 */
package androidx.work.impl.workers;

import androidx.work.ListenableWorker;

import com.google.common.util.concurrent.ListenableFuture;

public class InnerFutureListener implements Runnable{
    public final ConstraintTrackingWorker worker;
    public final ListenableFuture<ListenableWorker.Result> innerFuture;
    /**
     * Both references are stored as given and are read only when run is called.
     */
    public InnerFutureListener(ConstraintTrackingWorker worker,ListenableFuture<ListenableWorker.Result> innerFuture){
        this.worker=worker;
        this.innerFuture=innerFuture;
    }
    @Override
    public void run(){
        synchronized (worker.mLock){
            // The test of worker.mAreConstraintsUnmet and the chosen call both hold the monitor of worker.mLock.
            if(worker.mAreConstraintsUnmet)
                worker.setFutureRetry();
            else
                worker.mFuture.setFuture(innerFuture);
        }
    }
}
