package com.selverel.libs.queue;

import java.util.Iterator;

/**
 * Calls onRunningChanged(true) on every listener, then wakes the thread waiting in notifyStart.
 */
class StartNotifier implements Runnable {
    final QueueWorker worker;

    StartNotifier( QueueWorker worker ){ this.worker = worker; }

    @Override
    public void run(){
        // lock ensures that the event is handled before the waiting caller resumes
        worker.startLock.lock();
        // Runs while setRunning(true) is in effect, so listeners may call add() here.
        synchronized(worker.owner.listeners) {
            Iterator iter = worker.owner.listeners.iterator();
            while( iter.hasNext() ){
                OperationListener listener = (OperationListener) iter.next();
                listener.onRunningChanged(worker.owner, true);
            }
        }
        // wake up the caller waiting in notifyStart
        worker.startNotified = true;
        worker.startNotifiedCondition.signal();
        worker.startLock.unlock();
    }
}
