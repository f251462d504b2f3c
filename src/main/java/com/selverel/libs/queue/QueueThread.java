package com.selverel.libs.queue;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

///
/// base class for a thread loop with idle processing
///
public class QueueThread implements Runnable {
    // instance whose loop runs on the current thread
    static ThreadLocal current = new ThreadLocal();

    // per instance support
    Thread thread = null;
    /**
     * This single lock guards every flag and condition of the loop.
     */
    ReentrantLock lock = new ReentrantLock();

    // true while the run loop is active
    boolean started = false;
    // indicates thread is waiting for work
    boolean waiting = true;

    Condition startedCondition = null;
    Condition stoppedCondition = null;
    Condition idleCondition = null;
    Condition workCondition = null;

    // work is pending, should exit cycle ASAP
    boolean hasWork = false;
    // one or more jobs pending
    boolean pending = false;
    // requested to stop, will exit out of loop
    boolean quit = false;

    /**
     * lock() and unlock() expose the same reentrant lock for subclasses, and calls must be paired.
     */
    public void lock(){ lock.lock(); }
    public void unlock(){ lock.unlock(); }

    @Override
    public void run(){
        // The lock is held for the whole loop except while onIdle and onCycleEnd run.
        lock();
        started = true;
        // register this thread
        current.set(this);
        // signal start to anyone waiting on startedCondition
        startedCondition.signal();
        // event cycle here
        do {
            hasWork = false;
            waiting = false;
            // we haven't done any work yet but we should signal as "not waiting"
            startedCondition.signal();
            // clear interrupts before anyone waits
            Thread.interrupted();
            // unlock while we do nothing
            unlock();

            // run subclass idle function unless work is pending
            if( !isPending() ) onIdle();
            // cleanup from onIdle
            onCycleEnd();

            // re-acquire lock
            lock();
            // now we really are waiting again
            waiting = true;
            // say we're done waiting for work
            idleCondition.signalAll();
            // clear interrupts
            Thread.interrupted();

            // wait until told to get to work or quit
            while( !hasWork && !quit ) workCondition.awaitUninterruptibly();

            // leave the loop once quit has been requested
            if( quit ) break;
            // Cleared after a wake for work, so the next cycle calls onIdle again.
            pending = false;
        } while( true );

        // wake up idle wait while we do final cleanup
        if( !waiting ){
            waiting = true;
            idleCondition.signalAll();
        }
        // mark as no longer started
        started = false;
        // immediately unregister ourselves
        current.set( null );
        // signal any pending join calls
        stoppedCondition.signalAll();
        unlock();
    }

    /**
     * The lock is reentrant, so this works from onIdle as well as while lock() is held.
     */
    public boolean isPending(){
        lock();
        boolean ret = pending;
        unlock();
        return ret;
    }

    // we're idle and can run longer tasks, check for any pending work and exit ASAP
    public void onIdle(){}

    // event cycle over, reset flags etc (no lock held)
    public void onCycleEnd(){}

    // check if started
    public boolean isStarted(){
        lock();
        boolean ret = started;
        unlock();
        return ret;
    }

    // request thread to quit
    public void requestStop(){
        // hasWork is cleared so the wait loop can only leave through quit. The null check lets
        // this run before the conditions exist.
        lock();
        quit = true;
        hasWork = false;
        if( workCondition != null ) workCondition.signal();
        unlock();
    }
}
