/*
 * Runnable that interrupts the given thread and then calls its owner's hideProgress, in that
 * order, on each run.
 */
package com.selverel.core;

class ThreadInterrupter implements Runnable {
    final ImagePicker owner;
    final Thread thread;

    ThreadInterrupter(ImagePicker owner, Thread thread) {
        this.owner = owner;
        this.thread = thread;
    }

    @Override
    public void run() {
        this.thread.interrupt();
        this.owner.hideProgress();
    }
}
