// Stand-in for emoji2's font-request config (merged by R8 into androidx.activity.b_2; the loader is private in the served library, which the build doesn't use): the loader's posted step that builds the emoji metadata from the requested font. The app requests no emoji font, so there is nothing to build.
package androidx.emoji2.text;

public final class l_2 {
    private l_2() {
    }

    public static final class b_2 {
        private final Runnable onLoaded;

        public b_2(Runnable onLoaded) {
            this.onLoaded = onLoaded;
        }

        /** Builds the metadata and reports the load as done. */
        public void c() {
            if (onLoaded != null) {
                onLoaded.run();
            }
        }
    }
}
