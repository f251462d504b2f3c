package com.selverel.libs.queue;

import java.util.Iterator;

// progress updater class
//
// runs on the owner thread, posting itself when scheduled from another thread
class ProgressNotifier implements Runnable {
    /**
     * The pending flag merges repeated schedules into one callback. A posted run reads the latest
     * progress, so intermediate values may never be reported.
     */
    OperationQueue queue;

    // flag indicates update pending
    boolean pending = false;

    ProgressNotifier( OperationQueue queue ){
        this.queue = queue;
    }

    // schedule update, posts if called off owner thread
    public void schedule(){
        synchronized(this) {
            if( pending ) return;
            if( !queue.isOnOwnerThread() ){
                pending = true;
                // Posting returns at once. The off-thread caller does not wait for listeners.
                this.queue.handler.post(this);
            } else {
                pending = true;
                // Runs inline while holding this monitor. The re-entry in run succeeds because
                // Java monitors are reentrant.
                run();
            }
        }
    }

    @Override
    public void run(){
        synchronized(this) {
            // Returns if nothing is pending.
            if( !pending ) return;
            synchronized( queue.listeners ) {
                Iterator iter = queue.listeners.iterator();
                while( iter.hasNext() ){
                    OperationListener listener = (OperationListener) iter.next();
                    listener.onProgress(queue, queue.getProgress());
                }
            }
            pending = false;
        }
    }
}
