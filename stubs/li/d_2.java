// Stand-in for an SDK-internal session timer merged by R8 into app.booking.CallableDispatch: the tracker it updates under its own lock and the clock it reads.
package li;

import com.google.firebase.inject.Provider;

public final class d_2 {
    /** Keeps the times of the last update. */
    public interface Tracker {
        void h(long wallMillis, long elapsedMillis);
    }

    /** Milliseconds since boot. */
    public interface Clock {
        long a();
    }

    public final Provider<Tracker> a;
    public final Provider<Clock> c;

    public d_2(Provider<Tracker> a, Provider<Clock> c) {
        this.a = a;
        this.c = c;
    }
}
