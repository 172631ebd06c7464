/*
 * Typed view references for the home fragment layout: the name, the diamond balance, the daily
 * bonus status and claim button, three tappable cards and a profile image, all inside a
 * SwipeRefreshLayout. The three-argument inflate lets a fragment inflate against its container,
 * and the constructor resolves every id once.
 */
package com.evtalix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.evtalix.app.R;
import com.google.android.material.card.MaterialCardView;

/** View binding of res/layout/fragment_home.xml, as the Android build generates it. */
public final class FragmentHomeBinding {
    private final SwipeRefreshLayout rootView;
    public final SwipeRefreshLayout swipeRefresh;
    public final TextView userName;
    public final TextView diamondBalance;
    public final TextView dailyBonusStatus;
    public final Button claimDailyBonus;
    public final MaterialCardView watchAdCard;
    public final MaterialCardView spinWheelCard;
    public final MaterialCardView inviteFriendsCard;
    public final ImageView profileImage;

    private FragmentHomeBinding(View root) {
        rootView = (SwipeRefreshLayout) root;
        swipeRefresh = root.findViewById(R.id.swipeRefresh);
        userName = root.findViewById(R.id.userName);
        diamondBalance = root.findViewById(R.id.diamondBalance);
        dailyBonusStatus = root.findViewById(R.id.dailyBonusStatus);
        claimDailyBonus = root.findViewById(R.id.claimDailyBonus);
        watchAdCard = root.findViewById(R.id.watchAdCard);
        spinWheelCard = root.findViewById(R.id.spinWheelCard);
        inviteFriendsCard = root.findViewById(R.id.inviteFriendsCard);
        profileImage = root.findViewById(R.id.profileImage);
    }

    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    /**
     * The parent is passed so the root's layout_ attributes are resolved against it, but the
     * inflater never attaches the view. The view is added with addView only when attachToParent is
     * true, and in that case parent must not be null.
     */
    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentHomeBinding(root);
    }
}
