package androidx.work.impl.utils.taskexecutor;

/**
 * Declares no members; DefaultTaskExecutor implements it.
 */
public interface CommonTaskExecutor{}
