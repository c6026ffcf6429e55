/*
 * Tests the chat screen on MainActivity's home tab: sending by button and keyboard, the
 * quick-question chips and clearing. The main looper is paused under Robolectric, so each test
 * moves time forward with advance to release the delayed AI reply. rows reads what the
 * RecyclerView has laid out, so each check is on what is on screen, not on the backing list.
 */
package com.example.simpleai

import android.os.Looper
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh activity and an
     * empty chat.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val etInput = activity.findViewById<EditText>(R.id.etInput)
    /**
     * The chat opens with this line, so tests expect it as the first row.
     */
    private val greeting = "你好！我是小白AI，只会回答几个固定问题。点下面的快捷按钮，或直接输入吧。"

    /**
     * idleFor runs only the main-looper tasks due within that time, so the reply delay can be
     * stepped through.
     */
    private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The rows on screen, as text, with "me:" before the user's. */
    private fun rows(): List<String> {
        val rvChat = activity.findViewById<RecyclerView>(R.id.rvChat)
        return (0 until rvChat.childCount).map { i ->
            val tvMessage = rvChat.getChildAt(i).findViewById<TextView>(R.id.tvMessage)
            // The speaker is read back from the gravity ChatAdapter sets: END for the user.
            val isUser = (tvMessage.layoutParams as FrameLayout.LayoutParams).gravity == Gravity.END
            (if (isUser) "me:" else "") + tvMessage.text
        }
    }

    @Test
    fun sendShowsTheTrimmedTextAndTheReplyHalfASecondLater() {
        // Runs work already pending so the greeting is shown before sending.
        advance(0)
        etInput.setText("  你好  ")
        activity.findViewById<TextView>(R.id.btnSend).performClick()

        // The input is emptied at once, before the reply comes.
        assertEquals("", etInput.text.toString())
        // At 499 ms only the user's row is there and at 500 the reply appears, so the delay is
        // exactly half a second.
        advance(499)
        assertEquals(listOf(greeting, "me:你好"), rows())
        advance(1)
        assertEquals(listOf(greeting, "me:你好", FakeAiEngine.getReply("你好")), rows())
    }

    @Test
    fun keyboardSendSendsAndBlankInputSendsNothing() {
        etInput.setText("   ")
        activity.findViewById<TextView>(R.id.btnSend).performClick()
        // Both the button and the keyboard action are tried on blank input, and neither adds a
        // row.
        etInput.onEditorAction(EditorInfo.IME_ACTION_SEND)
        advance(500)
        assertEquals(listOf(greeting), rows())

        etInput.setText("1+1")
        etInput.onEditorAction(EditorInfo.IME_ACTION_SEND)
        advance(500)
        assertEquals(listOf(greeting, "me:1+1", FakeAiEngine.getReply("1+1")), rows())
    }

    @Test
    fun eachChipSendsItsQuestion() {
        // Pairs each chip id with the question it must send; the ids' names do not always match
        // the question, so this map is what counts.
        val chips = mapOf(
            R.id.chipHello to "你好", R.id.chipName to "你叫什么", R.id.chipWeather to "你有对象吗",
            R.id.chipJoke to "笑话", R.id.chipMath to "1+1", R.id.chipBye to "再见"
        )
        chips.forEach { (chipId, question) ->
            activity.findViewById<TextView>(chipId).performClick()
            advance(500)
            // Rows pile up across chips, so only the last two are compared.
            assertEquals(listOf("me:$question", FakeAiEngine.getReply(question)), rows().takeLast(2))
        }
        // Chips send directly and leave the input field empty.
        assertEquals("", etInput.text.toString())
    }

    @Test
    fun clearLeavesOnlyTheRestartLine() {
        etInput.setText("笑话")
        activity.findViewById<TextView>(R.id.btnSend).performClick()
        advance(500)
        activity.findViewById<TextView>(R.id.btnClear).performClick()
        advance(500)
        // Clearing removes the greeting too; the extra wait checks that nothing delayed shows up
        // afterwards.
        assertEquals(listOf("对话已清空，我们重新开始吧！"), rows())
    }
}
