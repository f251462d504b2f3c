package com.selverel.libs.queue;

public interface OperationListener {
    void onStartFailed( OperationQueue queue );
    /**
     * Signals whether queue is in a "running" state or not. StartNotifier sends true before any
     * operation runs; listeners may add operations then.
     */
    void onRunningChanged(OperationQueue queue, boolean running);
    void onProgress(OperationQueue queue, double progress);
}
