/*
 * Tests the settings tab's floating-ball switch and size slider against the overlay permission,
 * which ShadowSettings sets for each test. Service starts and stops and the permission request are
 * read from the shadows of the application and activity rather than run. Each test begins on the
 * settings tab with the switch off.
 */
package com.example.simpleai

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.widget.TextView

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.slider.Slider

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    /**
     * Idled after selecting so the settings fragment's views exist for the lookups below.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        it.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_settings
        shadowOf(Looper.getMainLooper()).idle()
    }
    private val app = shadowOf(activity.application)
    private val switchFloatingBall = activity.findViewById<MaterialSwitch>(R.id.switchFloatingBall)

    @After
    fun resetProcessWideFlag() {
        // isServiceRunning lives on MainActivity's companion and outlives each test's activity, so
        // it is reset after every test.
        MainActivity.isServiceRunning = false
    }

    @Test
    fun withPermissionTheSwitchStartsAndStopsTheService() {
        ShadowSettings.setCanDrawOverlays(true)
        switchFloatingBall.performClick()
        // With permission, one click starts the service and the next one stops it.
        assertEquals(FloatingBallService::class.java.name, app.nextStartedService.component!!.className)

        switchFloatingBall.performClick()
        assertEquals(FloatingBallService::class.java.name, app.nextStoppedService.component!!.className)
    }

    @Test
    fun withoutPermissionTheSwitchAsksForItAndStartsOnlyOnceGiven() {
        ShadowSettings.setCanDrawOverlays(false)
        switchFloatingBall.performClick()
        // Without permission, the click starts the overlay-settings screen for a result, aimed at
        // this package.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.action)
        assertEquals("package:com.example.simpleai", request.dataString)
        // While the request is open, the switch stays off and no service starts.
        assertFalse(switchFloatingBall.isChecked)
        assertNull(app.nextStartedService)

        // Coming back still without permission leaves both unchanged.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null)
        assertFalse(switchFloatingBall.isChecked)
        assertNull(app.nextStartedService)

        switchFloatingBall.performClick()
        ShadowSettings.setCanDrawOverlays(true)
        // The result code is ignored: the switch turns on and the service starts because
        // canDrawOverlays is true when the result arrives, even with RESULT_CANCELED.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertTrue(switchFloatingBall.isChecked)
        assertEquals(FloatingBallService::class.java.name, app.nextStartedService.component!!.className)
    }

    @Test
    fun movingTheSliderSavesTheSizeShowsItAndSendsItToTheRunningService() {
        ShadowSettings.setCanDrawOverlays(true)
        switchFloatingBall.performClick()
        // Drops the start caused by the switch so nextStartedService below is the resize intent.
        app.clearStartedServices()

        val slider = activity.findViewById<Slider>(R.id.sliderBallSize)
        // 58dp is the default size, the same as DEFAULT_SIZE_DP.
        assertEquals("58dp", activity.findViewById<TextView>(R.id.tvBallSize).text.toString())
        // One right-arrow press moves the slider one step, from 58 to 59.
        slider.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))

        assertEquals("59dp", activity.findViewById<TextView>(R.id.tvBallSize).text.toString())
        val prefs = activity.getSharedPreferences("simple_ai_prefs", Context.MODE_PRIVATE)
        assertEquals(59, prefs.getInt("ball_size", 0))
        // Since the service is running, the new size is also sent to it as an UPDATE_SIZE start
        // with size_dp 59.
        val update = app.nextStartedService
        assertEquals("com.example.simpleai.UPDATE_SIZE", update.action)
        assertEquals(59, update.getIntExtra("size_dp", 0))
    }
}
