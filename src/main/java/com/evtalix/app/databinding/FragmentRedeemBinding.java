/*
 * Typed view references for the redeem fragment: the current balance, four package rows each with
 * a radio button, the game and server id inputs, and the redeem and history buttons, all inside a
 * SwipeRefreshLayout. The three-argument inflate suits a fragment's onCreateView, and the
 * constructor looks up each id once so callers work with fields.
 */
package com.evtalix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.evtalix.app.R;

/** View binding of res/layout/fragment_redeem.xml, as the Android build generates it. */
public final class FragmentRedeemBinding {
    private final SwipeRefreshLayout rootView;
    public final SwipeRefreshLayout swipeRefresh;
    public final TextView currentBalance;
    /**
     * These are four separate fields rather than a list, so code that treats the packages alike
     * has to name each one.
     */
    public final LinearLayout package1;
    public final LinearLayout package2;
    public final LinearLayout package3;
    public final LinearLayout package4;
    /**
     * Each RadioButton is found on its own, and nothing in this class groups them, so any
     * exclusive selection depends on the layout or the caller.
     */
    public final RadioButton radio1;
    public final RadioButton radio2;
    public final RadioButton radio3;
    public final RadioButton radio4;
    public final EditText gameIdInput;
    public final EditText serverIdInput;
    public final Button redeemButton;
    public final Button historyButton;

    private FragmentRedeemBinding(View root) {
        rootView = (SwipeRefreshLayout) root;
        swipeRefresh = root.findViewById(R.id.swipeRefresh);
        currentBalance = root.findViewById(R.id.currentBalance);
        package1 = root.findViewById(R.id.package1);
        package2 = root.findViewById(R.id.package2);
        package3 = root.findViewById(R.id.package3);
        package4 = root.findViewById(R.id.package4);
        radio1 = root.findViewById(R.id.radio1);
        radio2 = root.findViewById(R.id.radio2);
        radio3 = root.findViewById(R.id.radio3);
        radio4 = root.findViewById(R.id.radio4);
        gameIdInput = root.findViewById(R.id.gameIdInput);
        serverIdInput = root.findViewById(R.id.serverIdInput);
        redeemButton = root.findViewById(R.id.redeemButton);
        historyButton = root.findViewById(R.id.historyButton);
    }

    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    public static FragmentRedeemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attachment is left to addView, which runs only when attachToParent is true and then
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_redeem, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentRedeemBinding(root);
    }
}
