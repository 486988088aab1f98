package androidx.work.impl.utils.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import androidx.work.impl.utils.SerialExecutor;

import java.util.concurrent.Executor;

public class DefaultTaskExecutor implements CommonTaskExecutor{
    // wraps the executor handed in by the caller
    public final SerialExecutor backgroundExecutor;
    public DefaultTaskExecutor(Executor executor){
        backgroundExecutor=new SerialExecutor(executor);
    }
    // runs its tasks on the main thread
    public final Executor mainThreadExecutor=new Executor(){
        @Override
        public void execute(Runnable command){
            // Reads mainThreadHandler only when a task runs, so declaring it after this field does no harm.
            mainThreadHandler.post(command);
        }
    };
    public final Handler mainThreadHandler=new Handler(Looper.getMainLooper());
}
