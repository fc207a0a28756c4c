// Stand-in for datatransport's event store (merged into the app's dispatcher classes by R8): the members its callers use.
package ee;

import xd.s_2;

public interface d_2 {
    /** Whether events wait to be uploaded to the context. */
    boolean W(s_2 context);

    /** Drops the events that were uploaded. */
    void h(Iterable<?> events);

    /** The contexts that have events waiting. */
    Iterable<s_2> t();

    /** Removes the events that got too old; answers how many went. */
    Object f();
}
