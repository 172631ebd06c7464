/*
 * Main screen. Four tab fragments live in one container and are switched by hiding and showing
 * them. The activity creates the PreferenceManager, AdManager and ApiManager instances and
 * requests a rewarded ad. At start it asks for notification permission on Android 13 and later;
 * once permission is available, it fetches the Firebase Messaging token and sends it to the
 * backend for the stored user id. After the permission answer, refreshAllFragments redraws the
 * screens that read stored values.
 */
package com.evtalix.app.activities

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.firebase.messaging.FirebaseMessaging
import com.evtalix.app.R
import com.evtalix.app.databinding.ActivityMainBinding
import com.evtalix.app.fragments.HomeFragment
import com.evtalix.app.fragments.ProfileFragment
import com.evtalix.app.fragments.RedeemFragment
import com.evtalix.app.fragments.TasksFragment
import com.evtalix.app.utils.AdManager
import com.evtalix.app.utils.ApiManager
import com.evtalix.app.utils.PreferenceManager

class MainActivity : AppCompatActivity() {
    
    /**
     * Readable from outside the class, but assigned only here in onCreate.
     */
    lateinit var binding: ActivityMainBinding
        private set
    /**
     * Public, so code holding this activity can use the same instances instead of creating new
     * ones.
     */
    lateinit var preferenceManager: PreferenceManager
    lateinit var adManager: AdManager
    private lateinit var apiManager: ApiManager
    
    /**
     * Each fragment is created once per activity instance and only hidden or shown afterwards, so
     * its state survives tab switches. After recreation these point at the restored fragments.
     */
    private var homeFragment = HomeFragment()
    private var tasksFragment = TasksFragment()
    private var redeemFragment = RedeemFragment()
    private var profileFragment = ProfileFragment()
    /**
     * switchFragment uses this to know which fragment to hide. It starts as home because home is
     * the only fragment added without hide().
     */
    private var activeFragment: Fragment = homeFragment
    
    companion object {
        /**
         * Matched in onRequestPermissionsResult to recognise the answer to this request.
         */
        private const val REQUEST_NOTIFICATION_PERMISSION = 1001
        private const val TAG = "MainActivity"
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        preferenceManager = PreferenceManager(this)
        adManager = AdManager(this)
        apiManager = ApiManager(this)
        
        // Request notification permission and get FCM token
        requestNotificationPermissionAndToken()
        
        adManager.loadRewardedAd()
        setupBottomNavigation()
        
        // Fragments are added only on first creation; after recreation the fragment manager
        // restores the ones already added, and the fields and activeFragment take them over.
        if (savedInstanceState == null) {
            // Home is added last and left visible while the others are hidden, so exactly one
            // fragment is shown after the commit. Each fragment gets a tag so it can be found
            // again after recreation.
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, profileFragment, "profile").hide(profileFragment)
                .add(R.id.fragmentContainer, redeemFragment, "redeem").hide(redeemFragment)
                .add(R.id.fragmentContainer, tasksFragment, "tasks").hide(tasksFragment)
                .add(R.id.fragmentContainer, homeFragment, "home")
                .commit()
        } else {
            homeFragment = supportFragmentManager.findFragmentByTag("home") as HomeFragment
            tasksFragment = supportFragmentManager.findFragmentByTag("tasks") as TasksFragment
            redeemFragment = supportFragmentManager.findFragmentByTag("redeem") as RedeemFragment
            profileFragment = supportFragmentManager.findFragmentByTag("profile") as ProfileFragment
            // This relies on exactly one restored fragment being visible, which paired hide and
            // show calls keep true; first() throws if no match exists.
            activeFragment = supportFragmentManager.fragments.first { !it.isHidden }
        }
    }
    
    private fun setupBottomNavigation() {
        binding.bottomNavigation.setOnItemSelectedListener { item ->
            when (item.itemId) {
                // Returning true lets the bottom navigation mark the item selected. Returning
                // false for an unknown id leaves the selection unchanged.
                R.id.nav_home -> { switchFragment(homeFragment); true }
                R.id.nav_tasks -> { switchFragment(tasksFragment); true }
                R.id.nav_redeem -> { switchFragment(redeemFragment); true }
                R.id.nav_profile -> { switchFragment(profileFragment); true }
                else -> false
            }
        }
    }
    
    private fun switchFragment(fragment: Fragment) {
        // Only visibility changes, so the fragments are not destroyed on a switch. If the target
        // is already active, hiding and showing it in one transaction leaves it visible.
        supportFragmentManager.beginTransaction().hide(activeFragment).show(fragment).commit()
        activeFragment = fragment
    }
    
    fun navigateToTasks() {
        // Setting selectedItemId triggers the item listener above, so this switch goes through the
        // same path as a tap.
        binding.bottomNavigation.selectedItemId = R.id.nav_tasks
    }
    
    /**
     * Request notification permission and get FCM token
     */
    private fun requestNotificationPermissionAndToken() {
        // Request notification permission for Android 13+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) 
                != PackageManager.PERMISSION_GRANTED) {
                // On this branch the token is not fetched now; it is fetched only after the user
                // answers, in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    REQUEST_NOTIFICATION_PERMISSION
                )
            } else {
                // Permission already granted, get token
                getFCMToken()
            }
        } else {
            // Below Android 13, permission granted by default
            getFCMToken()
        }
    }
    
    /**
     * Get FCM token and send to backend
     */
    private fun getFCMToken() {
        // The token request is asynchronous, and the listener runs later. A failed request is only
        // logged and is not retried here.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w(TAG, "Fetching FCM registration token failed", task.exception)
                return@addOnCompleteListener
            }
            
            val token = task.result
            Log.d(TAG, "FCM Token received")
            
            // Send token to backend
            val userId = preferenceManager.userId
            // With an empty stored user id, the token is dropped, and nothing here sends it later.
            if (userId.isNotEmpty()) {
                apiManager.updateFCMToken(userId, token, 
                    {
                        Log.d(TAG, "FCM token sent to backend")
                    },
                    { error ->
                        Log.e(TAG, "Failed to send FCM token: $error")
                    }
                )
            }
        }
    }
    
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Fragments are refreshed below whatever the request code is, after any permission answer.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        
        if (requestCode == REQUEST_NOTIFICATION_PERMISSION) {
            // The token is fetched only on a grant. A denial, or an empty result when the request
            // is cancelled, skips it.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getFCMToken()
            }
        }
        
        // Refresh UI
        refreshAllFragments()
    }
    
    /**
     * Fragments are only hidden and shown, never resumed, so screens that show the balance, totals
     * or name are redrawn here after a change made on another one.
     */
    fun refreshAllFragments() {
        // isAdded skips a fragment that is not attached yet. The tasks fragment is not refreshed
        // here.
        if (homeFragment.isAdded) homeFragment.refreshUI()
        if (redeemFragment.isAdded) redeemFragment.refreshUI()
        if (profileFragment.isAdded) profileFragment.refreshUI()
    }
}
