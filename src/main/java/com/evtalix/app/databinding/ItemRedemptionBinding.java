/*
 * Typed references to one redemption row's text views, created once per RecyclerView holder by
 * RedemptionAdapter so binding a row only sets text and visibility. The constructor looks up all
 * eight views once.
 */
package com.evtalix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evtalix.app.R;

/** View binding of res/layout/item_redemption.xml, as the Android build generates it. */
public final class ItemRedemptionBinding {
    private final LinearLayout rootView;
    public final TextView orderId;
    public final TextView statusBadge;
    public final TextView mlDiamonds;
    public final TextView zoqDiamonds;
    public final TextView gameId;
    public final TextView serverId;
    public final TextView createdDate;
    public final TextView adminNote;

    private ItemRedemptionBinding(View root) {
        // Throws ClassCastException unless item_redemption's top element is a LinearLayout.
        rootView = (LinearLayout) root;
        orderId = root.findViewById(R.id.orderId);
        statusBadge = root.findViewById(R.id.statusBadge);
        mlDiamonds = root.findViewById(R.id.mlDiamonds);
        zoqDiamonds = root.findViewById(R.id.zoqDiamonds);
        gameId = root.findViewById(R.id.gameId);
        serverId = root.findViewById(R.id.serverId);
        createdDate = root.findViewById(R.id.createdDate);
        adminNote = root.findViewById(R.id.adminNote);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * RedemptionAdapter passes attachToParent false because RecyclerView adds the row itself;
     * parent still supplies layout params for the root.
     */
    public static ItemRedemptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_redemption, parent, false);
        if (attachToParent) parent.addView(root);
        return new ItemRedemptionBinding(root);
    }
}
