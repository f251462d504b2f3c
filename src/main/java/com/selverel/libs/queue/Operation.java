package com.selverel.libs.queue;

class Operation {
    Runnable task;
    double weight;
    // urgent means run even while work is pending
    boolean urgent = false;
    // fraction of task with respect to the entire queue
    double fraction;
    /**
     * Set only after the task returns normally. A thrown exception leaves it false.
     */
    boolean done = false;

    public Operation(Runnable task, double weight) {
        this.task = task;
        this.weight = weight;
    }

    public void execute() {
        task.run();
        done = true;
    }

}
