/*
 * Controls the floating ball: a switch starts or stops FloatingBallService, and a slider stores
 * the ball size and forwards changes to a running service. Turning the switch on without overlay
 * permission sets it back off and opens the system overlay setting. On return, the result launcher
 * rechecks the permission and starts the service if it is now granted.
 * MainActivity.isServiceRunning records the state and gates size updates.
 */
package com.example.simpleai

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.slider.Slider

class SettingsFragment : Fragment() {

    /**
     * lazy defers requireContext until first use in onViewCreated, when the fragment is attached.
     */
    private val prefs by lazy {
        requireContext().getSharedPreferences("simple_ai_prefs", Context.MODE_PRIVATE)
    }

    private lateinit var switchFloatingBall: MaterialSwitch
    private lateinit var sliderBallSize: Slider
    private lateinit var tvBallSize: TextView

    /**
     * Registered as a property initializer because the Activity Result API needs registration
     * before the fragment starts; the result code is ignored, and the permission is checked
     * directly.
     */
    private val overlayPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (hasOverlayPermission()) {
            startBall()
            switchFloatingBall.isChecked = true
        } else {
            // Leaves the switch off when the user returns without granting the permission.
            switchFloatingBall.isChecked = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        switchFloatingBall = view.findViewById(R.id.switchFloatingBall)
        sliderBallSize     = view.findViewById(R.id.sliderBallSize)
        tvBallSize         = view.findViewById(R.id.tvBallSize)

        // 悬浮球开关
        switchFloatingBall.isChecked = hasOverlayPermission() && MainActivity.isServiceRunning
        // The initial state is set before this listener is attached, so restoring it neither
        // starts nor stops the service.
        switchFloatingBall.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                if (hasOverlayPermission()) {
                    startBall()
                } else {
                    // Reverting the switch also runs this listener with false, which reaches the
                    // stopBall branch before the permission screen opens.
                    switchFloatingBall.isChecked = false
                    requestOverlayPermission()
                }
            } else {
                stopBall()
            }
        }

        // 悬浮球大小滑块
        val savedSize = prefs.getInt("ball_size", FloatingBallService.DEFAULT_SIZE_DP)
        // Clamped to the slider's 40 to 100 range because a Slider rejects values outside its
        // bounds; a stored 120 is shown as 100.
        sliderBallSize.value = savedSize.toFloat().coerceIn(40f, 100f)
        tvBallSize.text = "${savedSize}dp"

        sliderBallSize.addOnChangeListener { _, value, fromUser ->
            tvBallSize.text = "${value.toInt()}dp"
            // Only changes made by the user are saved and sent to the service.
            if (fromUser) {
                // apply writes asynchronously, keeping the UI thread free while dragging.
                prefs.edit().putInt("ball_size", value.toInt()).apply()
                updateBallSize(value.toInt())
            }
        }
    }

    /**
     * Checked live each time because the user can revoke the permission in system settings.
     */
    private fun hasOverlayPermission(): Boolean =
        Settings.canDrawOverlays(requireContext())

    private fun requestOverlayPermission() {
        // The package: URI opens the overlay setting for this app rather than the full app list.
        val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:${requireContext().packageName}")
        )
        overlayPermissionLauncher.launch(intent)
    }

    private fun startBall() {
        val intent = Intent(requireContext(), FloatingBallService::class.java)
        // startForegroundService obliges the service to call startForeground shortly after
        // starting on versions that enforce it.
        ContextCompat.startForegroundService(requireContext(), intent)
        MainActivity.isServiceRunning = true
    }

    private fun stopBall() {
        requireContext().stopService(
            Intent(requireContext(), FloatingBallService::class.java)
        )
        MainActivity.isServiceRunning = false
    }

    private fun updateBallSize(sizeDp: Int) {
        // Size changes reach the service only while the flag says it runs, so dragging the slider
        // never starts it.
        if (!MainActivity.isServiceRunning) return
        val intent = Intent(requireContext(), FloatingBallService::class.java).apply {
            action = "com.example.simpleai.UPDATE_SIZE"
            putExtra("size_dp", sizeDp)
        }
        // Delivers the UPDATE_SIZE action and the size_dp extra to the running service through its
        // start command.
        requireContext().startService(intent)
    }
}
