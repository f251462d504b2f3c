package com.selverel.libs.queue;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Runs weighted operations in order and reports progress from 0 to 1. Listener callbacks are
 * delivered on the looper's thread.
 */
public class OperationQueue {
    LinkedList operations = new LinkedList();
    double totalWeight = 0.0;
    double progress = 0;
    boolean running = false;
    Thread thread = null;
    Handler handler = null;
    ArrayList listeners = new ArrayList();

    QueueWorker worker = new QueueWorker(this);

    // notifier support
    ProgressNotifier progressNotifier = new ProgressNotifier(this);
    BlockingPoster blockingPoster = new BlockingPoster( this );

    public OperationQueue() {
        this( Looper.getMainLooper() );
    }

    public OperationQueue(Looper looper){
        this.thread = looper.getThread();
        this.handler = new Handler(looper);
    }

    public void add(Runnable task, double weight, boolean urgent) {
        // Adding is allowed at any time, from any thread: an operation added while the queue drains
        // runs in that drain (the work loop polls until empty) or, if the loop has ended, the next.
        // Zero weight is accepted; such an operation adds nothing to progress.
        if( weight < 0.0 ) throw new IllegalArgumentException("weight must be >= 0 but given "+ weight);
        Operation op = new Operation(task, weight);
        op.urgent = urgent;
        // w/o lock e.g. running on pool thread it's unsafe
        synchronized( operations ) {
            operations.add(op);
        }
    }

    synchronized boolean isRunning() { return this.running; }
    synchronized void setRunning(boolean v) { this.running = v; }

    // true if started or queue is running
    public boolean isActive() { return worker.isStarted() || worker.draining; }

    // recompute total weight and operation's fraction
    void recomputeWeights() {
        // fraction = weight / total. Weights 1 and 3 give 0.25 and 0.75. If every weight is zero,
        // 0/0 makes each fraction NaN.
        synchronized( operations ){
            this.totalWeight = 0;
            Iterator iter = this.operations.iterator();
            while (iter.hasNext()) {
                Operation op = (Operation)iter.next();
                this.totalWeight += op.weight;
            }
            iter = this.operations.iterator();
            while (iter.hasNext()) {
                Operation op = (Operation)iter.next();
                op.fraction = op.weight / this.totalWeight;
            }
        }
    }

    /**
     * The owner thread is the looper's thread, fixed at construction.
     */
    public boolean isOnOwnerThread(){
        Thread current = Thread.currentThread();
        return thread.equals( current );
    }

    /**
     * The whole drain runs synchronously on the calling thread through worker.onIdle().
     */
    public void start(){
        if( isActive() ) throw new RuntimeException("OperationQueue already running");
        worker.onIdle();
    }

    // schedule progress notification
    void fireProgress(){
        progressNotifier.schedule();
    }

    // safely set progress field
    void setProgress( double v ){
        // Progress is guarded by the notifier's monitor, the same one ProgressNotifier.run holds
        // while reading it.
        synchronized( progressNotifier ){
            progress = v;
        }
    }

    // safely sum into progress field
    void addProgress( double v ){
        synchronized( progressNotifier ){
            progress += v;
        }
    }

    public double getProgress(){
        synchronized( progressNotifier ){
            return progress;
        }
    }


    // utils

    // fire listeners, on owner thread, blocking
    void notifyListeners( boolean running ){
        // With no listeners, this returns before posting, so an off-thread caller never blocks.
        synchronized( listeners ) {
            if( listeners.isEmpty() ) return;
        }
        // Off the owner thread, this blocks until BlockingPoster.run calls back into this method
        // on the owner thread and takes the else branch.
        if( !thread.equals( Thread.currentThread() ) ){
            blockingPoster.running = running;
            blockingPoster.postAndWait();
        } else {
            synchronized( listeners ){
                Iterator iter = listeners.iterator();
                while( iter.hasNext() ){
                    OperationListener listener = (OperationListener)iter.next();
                    listener.onRunningChanged(this, running);
                }
            }
        }
    }

}
