// Stand-in for datatransport's transport context (merged into the app's dispatcher classes by R8): the destination a batch of events is uploaded to, named by its backend.
package xd;

public final class s_2 {
    public final String backendName;

    public s_2(String backendName) {
        this.backendName = backendName;
    }
}
