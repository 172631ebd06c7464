/*
 * Typed view references for RedemptionHistoryActivity: the back and refresh buttons, the
 * swipe-to-refresh container, a progress bar, the order list and the empty-state text. inflate
 * builds the layout with no parent, the constructor resolves every id once, and the activity
 * passes getRoot to setContentView.
 */
package com.evtalix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.evtalix.app.R;

/** View binding of res/layout/activity_redemption_history.xml, as the Android build generates it. */
public final class ActivityRedemptionHistoryBinding {
    private final LinearLayout rootView;
    public final Button backButton;
    public final Button refreshButton;
    public final SwipeRefreshLayout swipeRefresh;
    public final ProgressBar loadingProgress;
    public final RecyclerView redemptionsRecyclerView;
    public final TextView emptyState;

    private ActivityRedemptionHistoryBinding(View root) {
        // The top element must be a LinearLayout or this cast throws; swipeRefresh is therefore a
        // child found by id, not the root.
        rootView = (LinearLayout) root;
        // Any id missing from the layout leaves its field null.
        backButton = root.findViewById(R.id.backButton);
        refreshButton = root.findViewById(R.id.refreshButton);
        swipeRefresh = root.findViewById(R.id.swipeRefresh);
        loadingProgress = root.findViewById(R.id.loadingProgress);
        redemptionsRecyclerView = root.findViewById(R.id.redemptionsRecyclerView);
        emptyState = root.findViewById(R.id.emptyState);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityRedemptionHistoryBinding inflate(LayoutInflater inflater) {
        return new ActivityRedemptionHistoryBinding(inflater.inflate(R.layout.activity_redemption_history, null, false));
    }
}
