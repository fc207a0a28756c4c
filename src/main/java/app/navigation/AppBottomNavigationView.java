package app.navigation;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The main screen's bottom navigation. It keeps the listeners the activity sets, which
 * BottomNavListener reads, and hands the menu's taps to BottomNavListener.
 */
public class AppBottomNavigationView extends BottomNavigationView {
    public Object reselectCallback;
    public Object itemSelectedCallback;

    public AppBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((MenuBuilder) getMenu()).setCallback(new BottomNavListener(this));
    }

    @Override
    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        super.setOnNavigationItemSelectedListener(listener);
        itemSelectedCallback = listener;
    }

    @Override
    public void setOnNavigationItemReselectedListener(OnNavigationItemReselectedListener listener) {
        super.setOnNavigationItemReselectedListener(listener);
        reselectCallback = listener;
    }
}
