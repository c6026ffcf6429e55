/*
 * Holds one chat line with its sender and creation time in milliseconds.
 */
package com.example.simpleai

data class Message(
    val content: String,
    val isUser: Boolean,
    val timestamp: Long = System.currentTimeMillis()
)
