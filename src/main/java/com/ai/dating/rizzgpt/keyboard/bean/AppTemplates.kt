/*
 * Groups three template sets, with Gson mapping the two icebreaker fields from snake_case JSON
 * keys.
 */
package com.ai.dating.rizzgpt.keyboard.bean

import com.google.gson.annotations.SerializedName

data class AppTemplates(
    val screenshot: TemplateGroup,
    @SerializedName("icebreaker_keyword")
    val icebreakerKeyword: TemplateGroup,
    @SerializedName("icebreaker_scene")
    val icebreakerScene: TemplateGroup
)
