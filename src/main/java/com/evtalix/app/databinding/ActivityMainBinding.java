/*
 * Gives typed access to the main screen's root LinearLayout and its bottom navigation bar. inflate
 * builds the layout without a parent, and the constructor looks up the bar by id once.
 */
package com.evtalix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.evtalix.app.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/** View binding of res/layout/activity_main.xml, as the Android build generates it. */
public final class ActivityMainBinding {
    private final LinearLayout rootView;
    public final BottomNavigationView bottomNavigation;

    private ActivityMainBinding(View root) {
        // Fails with ClassCastException unless activity_main's top element is a LinearLayout.
        rootView = (LinearLayout) root;
        bottomNavigation = root.findViewById(R.id.bottomNavigation);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return new ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false));
    }
}
