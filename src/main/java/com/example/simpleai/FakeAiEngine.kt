/*
 * Answers chat text with canned replies by substring match and keeps no state between calls.
 */
package com.example.simpleai

object FakeAiEngine {

    /**
     * Each known question with its fixed reply. The first question found anywhere in the text
     * answers it, so a question inside a longer sentence is recognised too.
     */
    private val replies = linkedMapOf(
        "你好"       to "你好呀！很高兴见到你。",
        "你叫什么"   to "我叫小白AI，一个只会回答几个固定问题的假 AI。",
        "你有对象吗" to "没有哦，不过我自己就是一个 Kotlin object。",
        "笑话"       to "程序员最讨厌两件事：写注释，和别人不写注释。",
        "1+1"        to "1+1=2，这个我还是会的！",
        "再见"       to "再见，欢迎下次再来聊天！"
    )

    /**
     * Entries are tried in insertion order, so text holding two questions gets the earlier one's
     * reply; text matching none, including empty text, gets the fallback.
     */
    fun getReply(text: String): String =
        replies.entries.firstOrNull { text.contains(it.key) }?.value
            ?: "这个问题我还不会，试试下面的快捷按钮吧。"
}
