/*
 * Maps a thrown error to one of the client codes in ResponseCode and wraps it as a failed
 * ResponseBaseBean. build picks the code, and toResponse carries that code and message with null
 * data.
 */
package com.ai.dating.rizzgpt.keyboard.http

import com.ai.dating.rizzgpt.keyboard.bean.ResponseBaseBean
import com.google.gson.JsonParseException
import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONException
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ApiException(code: Int, message: String, cause: Throwable? = null) :
    RuntimeException(message, cause) {

    private val code = code

    override val message: String = message
    override val cause: Throwable? = cause

    companion object {

        fun build(e: Throwable): ApiException {
            // Order matters: UnknownHostException and SocketTimeoutException are IOException
            // subtypes, so they must be checked before the IOException branch or they would fall
            // into it.
            val code = when (e) {
                is HttpException -> ResponseCode.CLIENT_NET_ERROR
                is UnknownHostException -> ResponseCode.CLIENT_UNKNOWN_HOST
                is ConnectTimeoutException, is SocketTimeoutException ->
                    ResponseCode.CLIENT_REQUEST_TIMEOUT
                is IOException -> ResponseCode.CLIENT_NET_IO_ERROR
                is JsonParseException, is JSONException -> ResponseCode.CLIENT_JSON_PARSE_ERROR
                else -> ResponseCode.CLIENT_UNKNOWN
            }
            // For example, a socket timeout yields "Internal error (-1001)"; the original
            // exception is not kept as the cause.
            val message = "Internal error ($code)"
            return ApiException(code, message)
        }
    }

    fun <T> toResponse(): ResponseBaseBean<T> {
        return ResponseBaseBean(code, message, null)
    }

}
