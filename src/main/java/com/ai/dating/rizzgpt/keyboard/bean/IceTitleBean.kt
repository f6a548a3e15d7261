/*
 * Key and value title entry whose mutable select flag starts false.
 */
package com.ai.dating.rizzgpt.keyboard.bean

data class IceTitleBean(
    val key: String,
    val value: String,
    var select: Boolean = false
)
