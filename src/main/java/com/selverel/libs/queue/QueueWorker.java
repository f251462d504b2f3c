package com.selverel.libs.queue;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

// drains queue operations and notifies listeners
//
class QueueWorker extends QueueThread {
    OperationQueue owner;

    // lock and condition used to wait for the start notification
    ReentrantLock startLock = new ReentrantLock();
    Condition startNotifiedCondition = null;
    // true while onIdle drains the queue
    boolean draining = false;
    // set by startNotifier once listeners were told, guards the condition against spurious wakeups
    boolean startNotified = false;

    Runnable startNotifier = new StartNotifier(this);

    QueueWorker(OperationQueue owner){
        this.owner = owner;
        startNotifiedCondition = startLock.newCondition();
    }

    // notifies listeners that the queue is starting
    //
    public void notifyStart(){
        boolean hasListeners = true;
        // mark start notification in progress, operations may be added meanwhile
        owner.setRunning(true);
        // on the owner thread notify directly
        if( owner.isOnOwnerThread() ){
            startNotifier.run();
        }else{
            synchronized(owner.listeners) {
                if( owner.listeners.isEmpty() ) hasListeners = false;
            }
            if( hasListeners ) {
                startLock.lock();
                startNotified = false;
                owner.handler.post( startNotifier );
                while( !startNotified ) startNotifiedCondition.awaitUninterruptibly();
                startLock.unlock();
            }
        }
        owner.setRunning( false );
    }

    @Override
    public void onIdle(){
        Operation op;

        // Keeps isActive() true for the whole drain, so start() rejects calls made meanwhile.
        draining = true;
        // compute fractions of the current operations
        owner.recomputeWeights();
        // tell listeners about the start, they may add new operations
        notifyStart();
        // compute fractions
        owner.recomputeWeights();

        // set progress to zero and fire event
        owner.setProgress( 0 );
        owner.fireProgress();

        // work loop
        while( true ) {
            // Polled under the operations lock because add() may run on another thread.
            synchronized( owner.operations ) {
                op = (Operation)owner.operations.poll();
            }
            // Operations added during the loop are still run, but their fraction stays 0, so they
            // add no progress. Skipped non-urgent operations are removed and never run.
            if( op == null ) break;
            // unless op is urgent, skip it while work is pending
            if( isPending() &&  !op.urgent ) continue;
            // execute operation
            op.execute();
            // don't update progress if work is pending
            if( isPending() ) continue;
            // update progress and fire
            owner.addProgress(op.fraction);
            owner.fireProgress();
        }

        // ensure that listeners know we're done
        owner.notifyListeners( isPending() );

        // Sets quit, so a run loop on this instance would exit after its current cycle.
        requestStop();
        // Cleared last, so isActive() stays true until the drain is fully finished.
        draining = false;
    }

}
