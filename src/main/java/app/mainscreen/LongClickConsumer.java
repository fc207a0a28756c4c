/*
 * Long-click listener that reads MainActivity's initial index and always consumes the click by
 * returning true.
 */
package app.mainscreen;

import android.view.View;

import com.selbenia.feelqueen.ui.main.MainActivity;

public final class LongClickConsumer implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        int i = MainActivity.INITIAL_INDEX;
        return true;
    }
}
