/*
 * Keeps one static, process-wide set of message listeners. dispatch delivers a string only to
 * listeners whose runtime class is exactly the given class, so subclasses are not matched, and a
 * listener registered twice is stored once.
 */
package com.dorrorel.dinner;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class CallbackRegistry {
    public static Set listeners = new HashSet();

    public interface Listener {
        void onMessage(String msg);
    }
    public static void dispatch(Class origin, String msg) {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            Listener listener = (Listener)it.next();
            if (listener.getClass() == origin) {
                listener.onMessage(msg);
            }
        }
    }

    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
