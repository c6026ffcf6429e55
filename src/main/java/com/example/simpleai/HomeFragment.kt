/*
 * Runs a small chat screen where typed text, or a quick chip's preset text, becomes a user
 * Message. After 500 ms on the main-thread handler, the reply from FakeAiEngine.getReply is
 * appended as a non-user Message. The messages list belongs to the fragment and is passed to
 * ChatAdapter, and every message goes in through adapter.addMessage. Views are bound in
 * onViewCreated before any listener can run, and pending replies are dropped in onDestroyView.
 */
package com.example.simpleai

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip

class HomeFragment : Fragment() {

    /**
     * Held by the fragment rather than its view, so it outlives a view rebuild; onViewCreated then
     * skips the greeting when messages are already present.
     */
    private val messages = mutableListOf<Message>()
    private lateinit var adapter: ChatAdapter
    private lateinit var rvChat: RecyclerView
    private lateinit var etInput: EditText
    private lateinit var btnSend: MaterialButton
    private lateinit var btnClear: TextView
    /**
     * Bound to the main looper so delayed replies run on the UI thread and may touch views.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rvChat    = view.findViewById(R.id.rvChat)
        etInput   = view.findViewById(R.id.etInput)
        btnSend   = view.findViewById(R.id.btnSend)
        btnClear  = view.findViewById(R.id.btnClear)

        adapter = ChatAdapter(messages)
        // stackFromEnd keeps a short conversation pinned to the bottom, as a chat reads.
        rvChat.layoutManager = LinearLayoutManager(requireContext()).apply { stackFromEnd = true }
        rvChat.adapter = adapter

        // Greeting only an empty list keeps a rebuilt view from adding a second greeting.
        if (messages.isEmpty()) {
            addAiMessage("你好！我是小白AI，只会回答几个固定问题。点下面的快捷按钮，或直接输入吧。")
        }

        btnSend.setOnClickListener { sendMessage() }
        // The keyboard's send action submits too; returning true consumes it, and other actions
        // fall through.
        etInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) { sendMessage(); true } else false
        }

        btnClear.setOnClickListener {
            adapter.clear()
            addAiMessage("对话已清空，我们重新开始吧！")
        }

        setupQuickChips(view)
    }

    private fun setupQuickChips(root: View) {
        val chipMap = mapOf(
            R.id.chipHello   to "你好",
            R.id.chipName    to "你叫什么",
            R.id.chipWeather to "你有对象吗",
            R.id.chipJoke    to "笑话",
            R.id.chipMath    to "1+1",
            R.id.chipBye     to "再见"
        )
        // Chips fill the input and go through sendMessage, so they share its trimming, echo and
        // delayed reply.
        chipMap.forEach { (chipId, text) ->
            root.findViewById<Chip>(chipId).setOnClickListener {
                etInput.setText(text)
                sendMessage()
            }
        }
    }

    private fun sendMessage() {
        // Trimming makes whitespace-only input count as empty, so it is ignored.
        val text = etInput.text.toString().trim()
        if (text.isEmpty()) return

        adapter.addMessage(Message(content = text, isUser = true))
        // The reply answers the captured text, so clearing the field first changes nothing.
        etInput.text.clear()
        scrollToBottom()

        // 模拟 AI 思考延迟 500ms
        handler.postDelayed({
            // Skips the reply if the fragment is no longer attached when the delay ends.
            if (!isAdded) return@postDelayed
            addAiMessage(FakeAiEngine.getReply(text))
        }, 500)
    }

    private fun addAiMessage(text: String) {
        adapter.addMessage(Message(content = text, isUser = false))
        scrollToBottom()
    }

    private fun scrollToBottom() {
        // The guard keeps the index at 0 or above; with 3 messages it scrolls to position 2.
        if (messages.isNotEmpty()) rvChat.smoothScrollToPosition(messages.size - 1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A null token removes every pending reply posted by this handler, so none runs against
        // destroyed views.
        handler.removeCallbacksAndMessages(null)
    }
}
