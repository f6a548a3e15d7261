package com.ai.dating.rizzgpt.keyboard.bean

/**
 * Values equal their names, so renaming a constant should keep its string stable.
 */
object LogEventName {
    // 键盘展现
    const val KEYBOARD_SHOW = "KEYBOARD_SHOW"

    // Keyboard 生成成功
    const val KEYBOARD_RESULT_SUCCESS = "KEYBOARD_RESULT_SUCCESS"

    /**
     * Logged when a generated result is chosen.
     */
    const val KEYBOARD_RESULT_SELECT = "KEYBOARD_RESULT_SELECT"

    // 使用 Keyboard Letter 功能
    const val KEYBOARD_LETTER_USE = "KEYBOARD_LETTER_USE"

    // Keyboard 生成结果发送
    const val KEYBOARD_RESULT_SEND = "KEYBOARD_RESULT_SEND"
}
