// Stand-in for Facebook SDK work that R8 merged into androidx.activity.g (the app's second posted-work dispatcher, of which only this use is left): kind 17 starts the native purchase logging for the app id in target. Facebook can't be reached here and the feature switches answer off, so it starts nothing.
package androidx.activity;

public final class g_2 implements Runnable {
    public final int kind;
    public final Object target;

    public g_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
    }
}
