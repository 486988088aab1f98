package c.y.v.u;

import androidx.work.impl.workers.ConstraintTrackingWorker;

public class a implements Runnable{
    public final ConstraintTrackingWorker e;
    public final d.b.b.a.a.a d;
    public a(ConstraintTrackingWorker worker,d.b.b.a.a.a callback){
        this.e=worker;
        this.d=callback;
    }
    @Override
    public void run(){
        synchronized (e.i){
            // The test of e.j and the chosen call both run while holding the monitor of e.i.
            if(e.j)
                e.h();
            else
                e.k_2.l(d);
        }
    }
}
