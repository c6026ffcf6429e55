/*
 * Runs a foreground service that keeps a small overlay window on the screen's end edge, centred
 * vertically. onCreate posts the notification, reads the stored size, inflates the ball and adds
 * it to the window manager; onStartCommand only resizes that same view, and onDestroy removes it.
 * ballView links the three calls, and every size passes through ballLayoutParams, which turns dp
 * into square pixel bounds.
 */
package com.example.simpleai

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.os.IBinder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

/**
 * Shows the floating ball as an overlay window while it runs in the foreground. Its size comes
 * from ball_size in simple_ai_prefs, and UPDATE_SIZE with size_dp changes it.
 */
class FloatingBallService : Service() {

    private lateinit var windowManager: WindowManager
    /**
     * Set only after addView succeeds and cleared on destroy; the null checks stop a resize or
     * removal from touching a view the window manager does not hold.
     */
    private var ballView: View? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // The notification is posted before any window work in onCreate.
        startForeground(NOTIFICATION_ID, buildNotification())

        windowManager = getSystemService(WindowManager::class.java)
        val sizeDp = getSharedPreferences("simple_ai_prefs", MODE_PRIVATE).getInt("ball_size", DEFAULT_SIZE_DP)
        // Inflated with no parent because the window manager becomes its container; the layout's
        // root params are dropped and ballLayoutParams alone decides the size.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_floating_ball, null)
        // A tap brings the app to the front; the service is not an activity, so it needs a new task.
        view.findViewById<View>(R.id.floatingBall).setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        windowManager.addView(view, ballLayoutParams(sizeDp))
        ballView = view
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_UPDATE_SIZE) {
            // A missing size_dp falls back to 58 dp. The new size is not saved to prefs here, so a
            // newly created service reads ball_size again.
            ballView?.let { windowManager.updateViewLayout(it, ballLayoutParams(intent.getIntExtra("size_dp", DEFAULT_SIZE_DP))) }
        }
        // If the process is killed, the system does not recreate the service on its own.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        ballView?.let { windowManager.removeView(it) }
        ballView = null
        super.onDestroy()
    }

    private fun ballLayoutParams(sizeDp: Int): WindowManager.LayoutParams {
        // Truncates toward zero: 58 dp at density 2.75 is 159.5, so 159 px; the same value is used
        // for width and height, giving a square window.
        val sizePx = (sizeDp * resources.displayMetrics.density).toInt()
        // Not focusable, so key and keyboard input keep going to the app underneath; translucent,
        // so transparent parts of the ball show through.
        return WindowManager.LayoutParams(
            sizePx, sizePx,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply { gravity = Gravity.END or Gravity.CENTER_VERTICAL }
    }

    private fun buildNotification(): Notification {
        // Calling this again with the same id leaves the existing channel in place; low importance
        // keeps the notification silent.
        getSystemService(NotificationManager::class.java).createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "悬浮球", NotificationManager.IMPORTANCE_LOW)
        )
        return Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.floating_icon)
            .setContentTitle(getString(R.string.app_name))
            .setContentText("悬浮球运行中")
            .build()
    }

    companion object {
        const val ACTION_UPDATE_SIZE = "com.example.simpleai.UPDATE_SIZE"
        /** The ball's size when none is stored; SettingsFragment shows the same default. */
        const val DEFAULT_SIZE_DP = 58
        private const val CHANNEL_ID = "floating_ball"
        private const val NOTIFICATION_ID = 1
    }
}
