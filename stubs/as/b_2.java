// Stand-in for an SDK-internal callback merged by R8 into the app's dispatcher classes (TaggedCallback, CallbackWrapper): one value handed over; the calendar's error handlers are its only implementations.
package as;

public interface b_2 {
    void a(Object value);
}
