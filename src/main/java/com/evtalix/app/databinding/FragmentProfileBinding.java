/*
 * Typed view references for the profile fragment: the name, member-since text, three totals and
 * three tappable cards, under a ScrollView root. inflate follows the three-argument fragment
 * pattern, and the constructor resolves each id once.
 */
package com.evtalix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import com.evtalix.app.R;
import com.google.android.material.card.MaterialCardView;

/** View binding of res/layout/fragment_profile.xml, as the Android build generates it. */
public final class FragmentProfileBinding {
    private final ScrollView rootView;
    public final TextView profileName;
    public final TextView memberSince;
    public final TextView totalEarned;
    public final TextView totalRedeemed;
    public final TextView tasksCompleted;
    public final MaterialCardView helpCard;
    public final MaterialCardView shareCard;
    public final MaterialCardView rateCard;

    private FragmentProfileBinding(View root) {
        // Throws ClassCastException if fragment_profile's top element is not a ScrollView.
        rootView = (ScrollView) root;
        // A missing id leaves the matching field null, which shows up only when code first uses
        // that field.
        profileName = root.findViewById(R.id.profileName);
        memberSince = root.findViewById(R.id.memberSince);
        totalEarned = root.findViewById(R.id.totalEarned);
        totalRedeemed = root.findViewById(R.id.totalRedeemed);
        tasksCompleted = root.findViewById(R.id.tasksCompleted);
        helpCard = root.findViewById(R.id.helpCard);
        shareCard = root.findViewById(R.id.shareCard);
        rateCard = root.findViewById(R.id.rateCard);
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static FragmentProfileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated against parent without attaching; addView runs only when attachToParent is
        // true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_profile, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentProfileBinding(root);
    }
}
