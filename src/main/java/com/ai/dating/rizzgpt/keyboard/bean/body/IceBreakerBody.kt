/*
 * Request body for the icebreaker call; Gson writes templateIds under the JSON key "template_ids".
 */
package com.ai.dating.rizzgpt.keyboard.bean.body

import com.google.gson.annotations.SerializedName

data class IceBreakerBody(
    val scene: KeyValueBody,
    @SerializedName("template_ids")
    val templateIds: List<String>,
    val gender:Int
) {
}
