// Stand-in for an SDK-internal failure callback holder merged by R8 into app.booking.MultiCallback: only the interface its callers implement, told the exception a call failed with.
package vi;

public final class f_2 {
    private f_2() {
    }

    public interface a_2 {
        void b(Exception e);
    }
}
