package com.selverel.libs.queue;

public interface OperationListener {
    /**
     * Called by StartNotifier before any operation runs. Listeners may add operations here.
     */
    void onStartFailed( OperationQueue queue );
    // signals whether queue is in a "running" state or not
    void onRunningChanged(OperationQueue queue, boolean en);
    void onProgress(OperationQueue queue, double progress);
}
