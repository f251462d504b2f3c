package com.selverel.libs.queue;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

// posts a listener notification to the owner thread and blocks the caller until it has run
//
class BlockingPoster implements Runnable {
    OperationQueue queue;

    /**
     * Carries the running state to the owner thread. notifyListeners sets it just before
     * postAndWait.
     */
    boolean running = false;

    ReentrantLock lock = new ReentrantLock();
    Condition done = null;
    // set by run once listeners were notified, guards done against spurious wakeups
    boolean notified = false;

    BlockingPoster(OperationQueue queue){
        this.queue = queue;
        done = lock.newCondition();
    }

    // post itself to owner handler, block off-thread caller
    public void postAndWait(){
        // The lock is taken before posting. run blocks on lock() until await releases it, so the
        // signal cannot arrive before the caller waits.
        lock.lock();
        notified = false;
        queue.handler.post(this);
        // Uninterruptible and looped on notified, so the caller resumes only after run has signalled.
        while( !notified ) done.awaitUninterruptibly();
        lock.unlock();
    }

    // notify listeners on owner thread
    @Override
    public void run(){
        lock.lock();
        queue.notifyListeners(running);
        notified = true;
        done.signal();
        lock.unlock();
    }
}
