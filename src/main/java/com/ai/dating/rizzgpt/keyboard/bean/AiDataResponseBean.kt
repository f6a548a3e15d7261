/*
 * Holds one generated reply with its template id, which Gson reads from the template_id JSON key.
 */
package com.ai.dating.rizzgpt.keyboard.bean

import com.google.gson.annotations.SerializedName

data class AiDataResponseBean(
    @SerializedName("template_id")
    val templateId: String,
    val content: String
)
