package androidx.work.impl.workers;

import androidx.work.impl.workers.ConstraintTrackingWorker;
import com.google.common.util.concurrent.ListenableFuture;

public class a implements Runnable{
    public final ConstraintTrackingWorker e;
    public final ListenableFuture d;
    public a(ConstraintTrackingWorker worker,ListenableFuture callback){
        this.e=worker;
        this.d=callback;
    }
    @Override
    public void run(){
        synchronized (e.mLock){
            // The test of e.mAreConstraintsUnmet and the chosen call both hold the monitor of e.mLock.
            if(e.mAreConstraintsUnmet)
                e.setFutureRetry();
            else
                e.mFuture.setFuture(d);
        }
    }
}
