/*
 * Holds two lists of templates, which Gson reads from the JSON keys "M" and "F".
 */
package com.ai.dating.rizzgpt.keyboard.bean

import com.google.gson.annotations.SerializedName

data class TemplateGroup(
    @SerializedName("M")
    val male: List<String>,
    @SerializedName("F")
    val female: List<String>
) {
}
