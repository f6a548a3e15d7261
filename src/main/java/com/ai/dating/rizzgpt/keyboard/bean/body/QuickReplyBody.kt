/*
 * Request body for the quick reply call, carrying the message; templateIds is sent under the JSON
 * key "template_ids".
 */
package com.ai.dating.rizzgpt.keyboard.bean.body

import com.google.gson.annotations.SerializedName

data class QuickReplyBody(
    @SerializedName("template_ids")
    val templateIds: List<String>,
    val gender: Int,
    val message: String
) {
}
