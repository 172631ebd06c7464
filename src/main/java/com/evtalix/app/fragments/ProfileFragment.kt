/*
 * Shows the profile tab: the name, join date and earned, redeemed and task totals, all read from
 * the PreferenceManager shared by MainActivity. refreshUI alone copies those values into the
 * views. It runs on view creation, on resume, after a name edit and when MainActivity asks.
 * Renaming goes through a dialog that writes the trimmed name back to the shared store. It then
 * asks MainActivity to refresh every fragment so other tabs show the new name. The binding is set
 * in onCreateView and cleared in onDestroyView.
 */
package com.evtalix.app.fragments

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.evtalix.app.activities.MainActivity
import com.evtalix.app.databinding.FragmentProfileBinding
import com.evtalix.app.utils.PreferenceManager

class ProfileFragment : Fragment() {

    private var _binding: FragmentProfileBinding? = null
    /**
     * Throws outside the view's lifetime, which is why refreshUI checks _binding first.
     */
    private val binding get() = _binding!!

    private lateinit var preferenceManager: PreferenceManager

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mainActivity =  requireActivity() as MainActivity
        // Because this is MainActivity's instance, a name saved here is the value the home tab
        // reads.
        preferenceManager = mainActivity.preferenceManager

        setupUI()
        setupClickListeners()
    }

    private fun setupUI() {
        refreshUI()
    }

    /**
     * Public so MainActivity can redraw this tab; it returns early without a view. The totals are
     * abbreviated by formatNumber, while tasksCompleted is shown in full.
     */
    fun refreshUI() {
        if (_binding == null) return

        binding.profileName.text = preferenceManager.userName
        binding.memberSince.text = "Member since ${preferenceManager.memberSince}"
        binding.totalEarned.text = formatNumber(preferenceManager.totalEarned)
        binding.totalRedeemed.text = formatNumber(preferenceManager.totalRedeemed)
        binding.tasksCompleted.text = preferenceManager.tasksCompleted.toString()
    }

    private fun setupClickListeners() {
        binding.helpCard.setOnClickListener {
            // Shows the contact details as a long toast and opens no screen.
            Toast.makeText(context, "Contact: support@app.example", Toast.LENGTH_LONG).show()
        }

        binding.shareCard.setOnClickListener {
            // Unlike the home tab's invite, this share text carries no referral link.
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT,
                    "\uD83C\uDFAE Earn FREE Mobile Legends Diamonds with ZoQuests!\n\n" +
                    "Complete simple tasks and redeem real ML diamonds!\n\n" +
                    "Download now: https://play.google.com/store/apps/details?id=com.evtalix.app"
                )
            }
            startActivity(Intent.createChooser(shareIntent, "Share ZoQuests"))
        }

        binding.rateCard.setOnClickListener {
            Toast.makeText(context, "Thank you for your support! \u2B50", Toast.LENGTH_SHORT).show()
        }

        binding.profileName.setOnClickListener {
            showEditNameDialog()
        }
    }

    private fun showEditNameDialog() {
        // The field starts with the current name; setPadding values are in pixels.
        val input = EditText(requireContext()).apply {
            setText(preferenceManager.userName)
            setTextColor(resources.getColor(android.R.color.black, null))
            setPadding(48, 32, 48, 32)
        }

        AlertDialog.Builder(requireContext())
            .setTitle("Edit Name")
            .setView(input)
            .setPositiveButton("Save") { _, _ ->
                val newName = input.text.toString().trim()
                // Trimmed input that is empty, such as only spaces, is ignored: the dialog closes
                // and the old name stays.
                if (newName.isNotEmpty()) {
                    preferenceManager.userName = newName
                    // Redraws this tab first, then every fragment through MainActivity so the home
                    // greeting shows the new name.
                    refreshUI()
                    (requireActivity() as MainActivity).refreshAllFragments()
                    Toast.makeText(context, "Name updated!", Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Same rule as the home tab: one decimal with K from 1_000 and M from 1_000_000, e.g. 45_600
     * becomes 45.6K, while smaller or negative values stay plain digits. The decimal separator
     * follows the default locale.
     */
    private fun formatNumber(number: Int): String {
        return when {
            number >= 1_000_000 -> "%.1fM".format(number / 1_000_000.0)
            number >= 1_000 -> "%.1fK".format(number / 1_000.0)
            else -> number.toString()
        }
    }

    override fun onResume() {
        super.onResume()
        // Redraws from stored values each time the tab is shown, since other tabs may have changed
        // the totals.
        refreshUI()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the destroyed view; later refreshUI calls then return early.
        _binding = null
    }
}
