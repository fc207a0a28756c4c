// Stand-in for datatransport's uploader (merged into the app's dispatcher classes by R8): the event store and the client metrics its critical sections touch; nothing is uploaded here.
package de;

public final class i_2 {
    /** The client's upload counters. */
    public interface Metrics {
        /** Resets the counters once they were reported. */
        void d();
    }

    public final ee.d_2 c;
    public final Metrics i;

    public i_2(ee.d_2 c, Metrics i) {
        this.c = c;
        this.i = i;
    }
}
