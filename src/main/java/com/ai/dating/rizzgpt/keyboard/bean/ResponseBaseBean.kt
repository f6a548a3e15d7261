/*
 * Wraps each server reply; a reply counts as success only when code equals ResponseCode.SUCCESS,
 * and data may be null.
 */
package com.ai.dating.rizzgpt.keyboard.bean

import com.ai.dating.rizzgpt.keyboard.http.ResponseCode

data class ResponseBaseBean<T>(
    val code: Int,
    val message: String,
    val data: T?
) {

    fun isSuccess(): Boolean {
        return code == ResponseCode.SUCCESS
    }

}
