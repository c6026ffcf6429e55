/*
 * Binds chat messages to bubble rows in a RecyclerView and lets its owner append or clear them.
 * Every change goes to the shared list first and is then reported with a narrow notify call, so
 * only the touched rows are redrawn. getItemCount reads that same list, so the list and each
 * notice must stay in step or the RecyclerView's count goes out of sync.
 */
package com.example.simpleai

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the list it is given and changes that same list, so its owner always sees the current
 * conversation.
 */
class ChatAdapter(private val messages: MutableList<Message>) : RecyclerView.Adapter<ChatAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvMessage: TextView = view.findViewById(R.id.tvMessage)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val message = messages[position]
        holder.tvMessage.text = message.content
        // Background and gravity are both set on every bind, in both branches, because a recycled
        // holder may still carry the other speaker's look.
        holder.tvMessage.setBackgroundResource(if (message.isUser) R.drawable.bg_bubble_user else R.drawable.bg_bubble_ai)
        // User messages sit on the end side, AI messages on the start side.
        holder.tvMessage.layoutParams = (holder.tvMessage.layoutParams as FrameLayout.LayoutParams).apply {
            gravity = if (message.isUser) Gravity.END else Gravity.START
        }
    }

    override fun getItemCount(): Int = messages.size

    fun addMessage(message: Message) {
        messages.add(message)
        // The new message is last, so its index is size minus one after the add: with one message
        // already there, row 1 is reported inserted.
        notifyItemInserted(messages.size - 1)
    }

    fun clear() {
        // The count must be taken before clear, since afterwards size is 0 and the notice would
        // cover no rows; with 3 messages it reports rows 0 to 2 removed.
        val count = messages.size
        messages.clear()
        notifyItemRangeRemoved(0, count)
    }
}
