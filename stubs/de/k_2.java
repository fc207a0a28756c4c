// Stand-in for datatransport's work initializer (merged into the app's dispatcher classes by R8): the event store and the scheduler it hands each waiting context to.
package de;

public final class k_2 {
    /** Schedules the upload of one context. */
    public interface Scheduler {
        void a(xd.s_2 context, int attempt);
    }

    public final ee.d_2 b;
    public final Scheduler c;

    public k_2(ee.d_2 b, Scheduler c) {
        this.b = b;
        this.c = c;
    }
}
