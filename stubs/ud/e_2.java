// Stand-in for an SDK-internal failure callback merged by R8 into app.booking.MultiCallback: told the exception a call failed with.
package ud;

public interface e_2 {
    void b(Exception e);
}
