/*
 * Holds the server base address and the name of the header that carries the auth token.
 */
package com.ai.dating.rizzgpt.keyboard.http

object HttpConfig {

    const val BASE_URL = "https://api.chat-helper.example/"

    const val AUTH_TOKEN_KEY = "YOUR_AUTH_TOKEN_KEY"
    const val HTTP_CERT_PASSWORD = "YOUR_HTTP_CERT_PASSWORD"

}
