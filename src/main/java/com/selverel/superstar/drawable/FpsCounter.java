/*
 * Estimates frames per second as the inverse of the time between ticks.
 */
package com.selverel.superstar.drawable;

import com.selverel.core.Stopwatch;

class FpsCounter {
    Stopwatch timer = new Stopwatch();
    
    public FpsCounter() {
        timer.reset();
    }
    
    double lastTime = 0;
    double fps = 0;
    public double tick() {
        // Example: ticks 0.02 s apart return 50.
        fps = 1/(timer.elapsedSeconds() - lastTime);
        lastTime = this.timer.elapsedSeconds();
        return fps;
    }
};
