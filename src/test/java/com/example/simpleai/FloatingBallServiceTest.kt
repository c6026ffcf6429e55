/*
 * Drives FloatingBallService through its whole life under Robolectric and reads the overlay
 * windows from the shadow window manager.
 */
package com.example.simpleai

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class FloatingBallServiceTest {

    @Test
    fun showsTheBallInTheForegroundResizesItOpensTheAppAndRemovesItWhenDestroyed() {
        val context = RuntimeEnvironment.getApplication()
        // commit writes before returning, so the size is stored before onCreate reads it; 70
        // differs from the default 58, proving the stored value is used.
        context.getSharedPreferences("simple_ai_prefs", Context.MODE_PRIVATE).edit().putInt("ball_size", 70).commit()
        // This first startCommand has no action, so only onCreate's window exists.
        val controller = Robolectric.buildService(FloatingBallService::class.java).create().startCommand(0, 1)
        val service = controller.get()
        val density = service.resources.displayMetrics.density

        assertNotNull(shadowOf(service).lastForegroundNotification)
        val windows = Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(WindowManager::class.java))
        val ball = windows.views.single()
        // The expected values use the same Int truncation as the service, so they match at any
        // test density.
        assertEquals((70 * density).toInt(), ball.layoutParams.width)
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, (ball.layoutParams as WindowManager.LayoutParams).type)

        // single() also checks that the resize updated the existing view rather than adding a
        // second window.
        controller.withIntent(Intent("com.example.simpleai.UPDATE_SIZE").putExtra("size_dp", 90)).startCommand(0, 2)
        assertEquals((90 * density).toInt(), windows.views.single().layoutParams.height)

        ball.findViewById<View>(R.id.floatingBall).performClick()
        // The ball's click handler must open MainActivity; the start is read from the
        // application's shadow.
        assertEquals(MainActivity::class.java.name, shadowOf(service.application).nextStartedActivity.component!!.className)

        controller.destroy()
        // After destroy, no overlay window remains.
        assertEquals(0, windows.views.size)
    }
}
