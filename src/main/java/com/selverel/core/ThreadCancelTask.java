package com.selverel.core;

/**
 * Interrupts the given thread first, then hides the owner's progress.
 */
class ThreadCancelTask implements Runnable {
    final ImagePicker owner;
    final Thread thread;

    ThreadCancelTask(ImagePicker owner, Thread thread) {
        this.owner = owner;
        this.thread = thread;
    }

    @Override
    public void run() {
        this.thread.interrupt();
        this.owner.hideProgress();
    }
}
