// Stand-in for datatransport's event store functions (merged by R8 into app.booking.MultiCallback): only the one-value function type its callers implement.
package ee;

public final class q_2 {
    private q_2() {
    }

    public interface a_2 {
        Object apply(Object input);
    }
}
