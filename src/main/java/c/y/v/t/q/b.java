package c.y.v.t.q;

import android.os.Handler;
import android.os.Looper;

import androidx.work.impl.utils.SerialExecutor;

import java.util.concurrent.Executor;

public class b implements a{
    // wraps the executor handed in by the caller
    public final SerialExecutor a;
    public b(Executor executor){
        a=new SerialExecutor(executor);
    }
    // runs its tasks on the main thread
    public final Executor c=new Executor(){
        @Override
        public void execute(Runnable command){
            // Reads b only when a task runs, so declaring b after c does no harm.
            b.post(command);
        }
    };
    public final Handler b=new Handler(Looper.getMainLooper());
}
