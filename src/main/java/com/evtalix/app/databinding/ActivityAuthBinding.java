/*
 * Holds typed references to the sign-in screen's views: the two tabs, the login and register forms
 * with their inputs and buttons, and a progress bar. inflate builds the layout without a parent,
 * and the private constructor looks up each view once by id. getRoot returns the top FrameLayout
 * for setContentView, and callers then read the fields instead of searching the tree again.
 */
package com.evtalix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.evtalix.app.R;

/** View binding of res/layout/activity_auth.xml, as the Android build generates it. */
public final class ActivityAuthBinding {
    private final FrameLayout rootView;
    public final TextView loginTab;
    public final TextView registerTab;
    public final Button loginButton;
    public final Button registerButton;
    public final LinearLayout loginForm;
    public final LinearLayout registerForm;
    public final EditText loginUsername;
    public final EditText loginPassword;
    public final EditText registerName;
    public final EditText registerUsername;
    public final EditText registerPassword;
    public final EditText registerConfirmPassword;
    public final EditText registerReferralCode;
    public final ProgressBar loadingProgress;

    private ActivityAuthBinding(View root) {
        // Throws ClassCastException if the layout's top element is not a FrameLayout.
        rootView = (FrameLayout) root;
        // findViewById returns null for an id the layout lacks, so each field is non-null only if
        // activity_auth contains that id.
        loginTab = root.findViewById(R.id.loginTab);
        registerTab = root.findViewById(R.id.registerTab);
        loginButton = root.findViewById(R.id.loginButton);
        registerButton = root.findViewById(R.id.registerButton);
        loginForm = root.findViewById(R.id.loginForm);
        registerForm = root.findViewById(R.id.registerForm);
        loginUsername = root.findViewById(R.id.loginUsername);
        loginPassword = root.findViewById(R.id.loginPassword);
        registerName = root.findViewById(R.id.registerName);
        registerUsername = root.findViewById(R.id.registerUsername);
        registerPassword = root.findViewById(R.id.registerPassword);
        registerConfirmPassword = root.findViewById(R.id.registerConfirmPassword);
        registerReferralCode = root.findViewById(R.id.registerReferralCode);
        loadingProgress = root.findViewById(R.id.loadingProgress);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityAuthBinding inflate(LayoutInflater inflater) {
        // No parent is passed, so layout_ attributes on the root are not resolved here; the view
        // is meant to become the content view.
        return new ActivityAuthBinding(inflater.inflate(R.layout.activity_auth, null, false));
    }
}
