/*
 * Stand-in for a Firebase Performance trace (com.google.firebase.perf.metrics.Trace), which is not
 * served here. Plain: it times nothing and reports nothing anywhere.
 */
package com.google.firebase.perf.metrics;

public class Trace {

    private final String mName;

    public Trace(String name) {
        mName = name;
    }

    public void start() {
    }

    public void stop() {
    }

    public void incrementCounter(String counterName) {
    }

    @Override
    public String toString() {
        return "Trace{" + mName + "}";
    }
}
