/*
 * Login and registration screen. If a user is already stored, it forwards straight to
 * MainActivity. Otherwise the two tabs switch between two forms, and each form validates its
 * fields locally before calling ApiManager. On success, the returned user's id, name, diamonds and
 * referral code are saved through PreferenceManager, a toast is shown, and this activity replaces
 * itself with MainActivity. On failure, the server's error text is shown as a toast and the form
 * stays open.
 */
package com.evtalix.app.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.evtalix.app.R
import com.evtalix.app.databinding.ActivityAuthBinding
import com.evtalix.app.utils.ApiManager
import com.evtalix.app.utils.PreferenceManager

class AuthActivity : AppCompatActivity() {
    
    private lateinit var binding: ActivityAuthBinding
    private lateinit var apiManager: ApiManager
    private lateinit var preferenceManager: PreferenceManager
    private var isLoginMode = true
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAuthBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        apiManager = ApiManager(this)
        preferenceManager = PreferenceManager(this)
        
        // This check runs before any listener is wired. The return stops onCreate, so a logged-in
        // user never sees the forms.
        if (preferenceManager.isLoggedIn) {
            goToMain()
            return
        }
        
        setupClickListeners()
    }
    
    private fun setupClickListeners() {
        binding.loginTab.setOnClickListener { switchToLogin() }
        binding.registerTab.setOnClickListener { switchToRegister() }
        binding.loginButton.setOnClickListener { performLogin() }
        binding.registerButton.setOnClickListener { performRegister() }
    }
    
    /**
     * switchToLogin and switchToRegister mirror each other. The chosen tab gets the selected
     * drawable and white text, and the other tab gets a transparent background and secondary text.
     * Only the matching form stays visible; GONE means the hidden one also takes no layout space.
     */
    private fun switchToLogin() {
        isLoginMode = true
        binding.loginTab.setBackgroundResource(R.drawable.tab_selected)
        binding.loginTab.setTextColor(resources.getColor(R.color.white, null))
        binding.registerTab.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        binding.registerTab.setTextColor(resources.getColor(R.color.text_secondary, null))
        binding.loginForm.visibility = View.VISIBLE
        binding.registerForm.visibility = View.GONE
    }
    
    private fun switchToRegister() {
        isLoginMode = false
        binding.registerTab.setBackgroundResource(R.drawable.tab_selected)
        binding.registerTab.setTextColor(resources.getColor(R.color.white, null))
        binding.loginTab.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        binding.loginTab.setTextColor(resources.getColor(R.color.text_secondary, null))
        binding.loginForm.visibility = View.GONE
        binding.registerForm.visibility = View.VISIBLE
    }
    
    /**
     * Validation stops at the first failing field and marks it with an error, so only one message
     * shows at a time. The username is trimmed, but the password is sent exactly as typed, spaces
     * included.
     */
    private fun performLogin() {
        val username = binding.loginUsername.text.toString().trim()
        val password = binding.loginPassword.text.toString()
        
        if (username.isEmpty()) {
            binding.loginUsername.error = "Enter username"
            return
        }
        if (password.isEmpty()) {
            binding.loginPassword.error = "Enter password"
            return
        }
        
        showLoading(true)
        
        apiManager.login(username, password, { user ->
            showLoading(false)
            // The username stored is the one typed, not one from the response. Diamonds and the
            // referral code come from the server's user object, and the code is saved only when it
            // is non-null.
            preferenceManager.saveUser(user.id, user.name, username)
            preferenceManager.diamonds = user.diamonds
            // Save referral code
            user.referral_code?.let { preferenceManager.saveReferralCode(it) }
            Toast.makeText(this, "Welcome back, ${user.name}!", Toast.LENGTH_SHORT).show()
            goToMain()
        }, { error ->
            showLoading(false)
            Toast.makeText(this, error, Toast.LENGTH_LONG).show()
        })
    }
    
    /**
     * Checks run in a fixed order: name, username, username length of at least 3, password,
     * password length of at least 6, then confirmation match. For example, a username of "ab"
     * passes the empty check but fails the length check.
     */
    private fun performRegister() {
        val name = binding.registerName.text.toString().trim()
        val username = binding.registerUsername.text.toString().trim()
        val password = binding.registerPassword.text.toString()
        val confirmPassword = binding.registerConfirmPassword.text.toString()
        // The code is trimmed and upper-cased, so " abc12 " is sent as "ABC12". A blank field
        // becomes null at refCode rather than an empty string.
        val referralCodeInput = binding.registerReferralCode.text.toString().trim().uppercase()
        
        if (name.isEmpty()) {
            binding.registerName.error = "Enter your name"
            return
        }
        if (username.isEmpty()) {
            binding.registerUsername.error = "Enter username"
            return
        }
        if (username.length < 3) {
            binding.registerUsername.error = "Username must be at least 3 characters"
            return
        }
        if (password.isEmpty()) {
            binding.registerPassword.error = "Enter password"
            return
        }
        if (password.length < 6) {
            binding.registerPassword.error = "Password must be at least 6 characters"
            return
        }
        if (password != confirmPassword) {
            binding.registerConfirmPassword.error = "Passwords don't match"
            return
        }
        
        showLoading(true)
        
        val refCode = if (referralCodeInput.isNotEmpty()) referralCodeInput else null
        
        apiManager.register(name, username, password, refCode, { user, bonusInfo ->
            showLoading(false)
            preferenceManager.saveUser(user.id, user.name, username)
            preferenceManager.diamonds = user.diamonds
            // Save referral code
            user.referral_code?.let { preferenceManager.saveReferralCode(it) }
            // When the server returns bonusInfo, it is appended to the greeting; otherwise a fixed
            // welcome line is used.
            val message = if (bonusInfo != null) {
                "Welcome, ${user.name}! $bonusInfo"
            } else {
                "Welcome to ZoQuests, ${user.name}!"
            }
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
            goToMain()
        }, { error ->
            showLoading(false)
            Toast.makeText(this, error, Toast.LENGTH_LONG).show()
        })
    }
    
    /**
     * Called with true before each request and with false in both callbacks. While loading, both
     * buttons stay disabled, so a second tap cannot start a duplicate request.
     */
    private fun showLoading(show: Boolean) {
        binding.loadingProgress.visibility = if (show) View.VISIBLE else View.GONE
        binding.loginButton.isEnabled = !show
        binding.registerButton.isEnabled = !show
    }
    
    /**
     * finish() removes this screen from the back stack, so pressing Back in MainActivity does not
     * return to the login forms.
     */
    private fun goToMain() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }
}
