package com.ai.dating.rizzgpt.keyboard.bean

import com.google.gson.annotations.SerializedName

/**
 * Answer to a generation request: the id that its results are polled by.
 */
data class QueryResponseBean(
    @SerializedName("id")
    val id: String
)
