// Stand-in for datatransport's synchronization guard (merged into the app's dispatcher classes by R8): only the critical section its callers implement, whose b() is the work run under the guard.
package fe;

public interface a_2 {
    interface a_3<T> {
        T b();
    }
}
