/*
 * Typed references to a task row's icon, title, description, reward text and start button, built
 * once per holder by TaskAdapter so binding only sets content and click listeners.
 */
package com.evtalix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evtalix.app.R;

/** View binding of res/layout/item_task.xml, as the Android build generates it. */
public final class ItemTaskBinding {
    private final LinearLayout rootView;
    public final ImageView taskIcon;
    public final TextView taskTitle;
    public final TextView taskDescription;
    public final TextView taskReward;
    public final Button startTaskButton;

    private ItemTaskBinding(View root) {
        // The root must be a LinearLayout or this cast throws.
        rootView = (LinearLayout) root;
        taskIcon = root.findViewById(R.id.taskIcon);
        taskTitle = root.findViewById(R.id.taskTitle);
        taskDescription = root.findViewById(R.id.taskDescription);
        taskReward = root.findViewById(R.id.taskReward);
        startTaskButton = root.findViewById(R.id.startTaskButton);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * TaskAdapter passes false because RecyclerView attaches rows itself, while parent still sizes
     * the root through its layout params.
     */
    public static ItemTaskBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_task, parent, false);
        if (attachToParent) parent.addView(root);
        return new ItemTaskBinding(root);
    }
}
