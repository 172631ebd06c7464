/*
 * Typed access to the tasks fragment layout, whose top element is a RecyclerView. The constructor
 * casts the root and also looks up tasksRecyclerView by id, and inflate attaches to parent only
 * when asked.
 */
package com.evtalix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.evtalix.app.R;

/** View binding of res/layout/fragment_tasks.xml, as the Android build generates it. */
public final class FragmentTasksBinding {
    private final RecyclerView rootView;
    public final RecyclerView tasksRecyclerView;

    private FragmentTasksBinding(View root) {
        rootView = (RecyclerView) root;
        tasksRecyclerView = root.findViewById(R.id.tasksRecyclerView);
    }

    public RecyclerView getRoot() {
        return rootView;
    }

    /**
     * When attachToParent is true, parent must be non-null.
     */
    public static FragmentTasksBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_tasks, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentTasksBinding(root);
    }
}
