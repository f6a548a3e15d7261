/*
 * Codes the server sends are positive; the negative codes are set on the client by
 * ApiException.build when no usable reply arrives.
 */
package com.ai.dating.rizzgpt.keyboard.http

object ResponseCode {

    const val SUCCESS = 200

    const val IMAGE_UNRECOGNIZED = 3001
    const val OUT_OF_QUOTA = 2002

    const val CLIENT_NET_ERROR = -1003
    const val CLIENT_REQUEST_TIMEOUT = -1001
    const val CLIENT_UNKNOWN_HOST = -1002
    const val CLIENT_NET_IO_ERROR = -1004
    const val CLIENT_JSON_PARSE_ERROR = -1005
    const val CLIENT_UNKNOWN = -1000

}
