/*
 * Holds one named signal's listeners as weak references, so subscribing does not keep a listener
 * alive. Dispatch calls each live listener in registration order, passing the hub owner, the
 * signal name and the arguments. Cleared references are removed lazily by prune or removeListener.
 */
package com.selverel.libs.signal;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

// a pub-sub mechanism which keeps a list of weak ref listeners
//
class Signal {
    LinkedList<WeakReference<SignalListener>> listeners = new LinkedList<WeakReference<SignalListener>>();
    Comparable signalName;

    public Signal(Comparable signalName) {
        this.signalName = signalName;
    }

    // notify listeners
    public void dispatch(Object owner, Object[] args) {
        boolean pruneRequired = false;
        Iterator<WeakReference<SignalListener>> iter = listeners.iterator();
        while( iter.hasNext() ) {
            WeakReference<SignalListener> ref = iter.next();
            SignalListener listener = ref.get();
            // A cleared reference is skipped here and removed after the loop, so the list is not
            // changed while it is being iterated.
            if( listener == null ) {
                pruneRequired = true;
                continue;
            }
            listener.onSignal(owner, signalName, args);
        }
        if( pruneRequired ) prune();
    }

    // remove all dead back references
    public void prune() {
        // A null listener matches no live entry, so this pass removes only cleared references.
        removeListener(null);
    }

    // search for given listener
    public boolean contains( SignalListener listener ){
        Iterator<WeakReference<SignalListener>> iter = listeners.iterator();
        while( iter.hasNext() ){
            WeakReference<SignalListener> ref = iter.next();
            SignalListener other = ref.get();
            if( other == null ) continue;
            // Matching uses equals, not identity. The argument must be non-null, because equals is
            // called on it.
            if( listener.equals(other) ) return true;
        }
        return false;
    }

    // add a new listener
    public void addListener(SignalListener listener) {
        // A listener equal to one already present is ignored, so it is notified at most once per
        // dispatch.
        if( !contains(listener) ){
            WeakReference<SignalListener> ref = new WeakReference<SignalListener>(listener);
            listeners.add(ref);
        }
    }

    // remove a listener, also prunes dead sigrefs
    public void removeListener(SignalListener listener) {
        Iterator<WeakReference<SignalListener>> iter = listeners.iterator();
        while( iter.hasNext() ){
            WeakReference<SignalListener> ref = iter.next();
            // weakref is dead
            if( ref.get() == null ){
                iter.remove();
            } else {
                // Every live entry equal to the listener is removed, and cleared entries are
                // dropped during the same pass.
                if( listener != null && ref.get().equals(listener) ){
                    iter.remove();
                }
            }
        }
    }

}
