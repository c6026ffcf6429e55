/*
 * Checks FakeAiEngine's reply table as a whole rather than reply by reply.
 */
package com.example.simpleai

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FakeAiEngineTest {

    private val questions = listOf("你好", "你叫什么", "你有对象吗", "笑话", "1+1", "再见")
    /**
     * Any sentence holding none of the six keys yields the fallback.
     */
    private val fallback = FakeAiEngine.getReply("今天星期几")

    @Test
    fun answersEachQuestionAlsoInsideLongerTextAndFallsBackOtherwise() {
        val replies = questions.map(FakeAiEngine::getReply)
        // Six replies plus the fallback must give seven distinct strings, so no two questions
        // share a reply and none equals the fallback.
        assertEquals("each question has a reply of its own", questions.size + 1, (replies + fallback).toSet().size)
        // Wrapping each question in longer text checks that matching is by substring.
        questions.forEachIndexed { i, question ->
            assertEquals(replies[i], FakeAiEngine.getReply("请问，${question}？"))
        }
        assertTrue("the fallback points to the quick buttons", fallback.contains("快捷按钮"))
    }
}
