/*
 * Callback receiving the hub owner, signal name and emitted arguments.
 */
package com.selverel.libs.signal;

public interface SignalListener {
    public void onSignal(Object obj, Comparable signalName, Object[] args);
}
