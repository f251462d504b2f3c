/*
 * Maps signal names to Signal objects. Signals must be declared before emit or attachListener use
 * them, and attachListener subscribes only to signals that exist at that moment. The owner given
 * to the constructor is passed to every listener call.
 */
package com.selverel.libs.signal;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class SignalHub {
    /**
     * Keys are ordered by compareTo, so all names must be mutually comparable; mixing a String
     * name with an Integer name throws ClassCastException.
     */
    Map<Comparable, Signal> signals = new TreeMap<Comparable, Signal>();
    // optional object associated with hub
    Object owner;

    @Deprecated
    public SignalHub(){
    }

    // owner is optional, will be passed thru to listeners
    public SignalHub( Object owner ){
        this.owner = owner;
    }

    public void emit(Comparable signalName, Object[] args) {
        Signal signal = signals.get(signalName);
        if( signal == null ){
            // Emitting an undeclared name fails loudly rather than being dropped.
            throw new RuntimeException("Signal "+ signalName +" not found");
        }
        signal.dispatch(owner, args);
    }

    // registers a signal by comparable object for quick dispatch
    public void declareSignal(Comparable signalName) {
        if( signals.containsKey(signalName) ){
            throw new RuntimeException("Signal "+ signalName +" already exists");
        }
        Signal signal = new Signal( signalName );
        signals.put(signalName, signal);
    }

    // add listener to all signals supported by hub
    public void attachListener(SignalListener listener) {
        // Signals declared after this call do not receive the listener.
        Iterator<Map.Entry<Comparable, Signal>> iter = signals.entrySet().iterator();
        while( iter.hasNext() ){
            Map.Entry<Comparable, Signal> entry = iter.next();
            Signal signal = entry.getValue();
            signal.addListener(listener);
        }
    }

    // utils

    public static int toInt(Object o){
        // Float and Double values are truncated toward zero, so 2.9 gives 2 and -2.9 gives -2.
        // Null and any other type, such as Long, throw.
        if( o instanceof Integer  ) return (Integer)o;
        if( o instanceof Float    ) return ((Float)o).intValue();
        if( o instanceof Double   ) return ((Double)o).intValue();
        throw new RuntimeException("Could not convert object to int "+ o);
    }
}
