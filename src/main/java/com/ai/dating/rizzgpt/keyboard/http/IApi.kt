/*
 * Declares the three server endpoints. Quick reply and icebreaker each post a body and return a
 * QueryResponseBean, and getAiRes fetches a result by id.
 */
package com.ai.dating.rizzgpt.keyboard.http

import com.ai.dating.rizzgpt.keyboard.bean.AiResponseBean
import com.ai.dating.rizzgpt.keyboard.bean.QueryResponseBean
import com.ai.dating.rizzgpt.keyboard.bean.ResponseBaseBean
import com.ai.dating.rizzgpt.keyboard.bean.body.IceBreakerBody
import com.ai.dating.rizzgpt.keyboard.bean.body.QuickReplyBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface IApi {

    @POST("api/chat_complete/quick_reply")
    suspend fun getCopyContentReply(@Body body: QuickReplyBody):
            ResponseBaseBean<QueryResponseBean>

    @POST("api/chat_complete/icebreaker")
    suspend fun getIceBreaker(@Body body: IceBreakerBody):
            ResponseBaseBean<QueryResponseBean>

    /**
     * The leading slash makes this path resolve from the host root, which drops any path that the
     * base URL carries.
     */
    @GET("/api/chat_complete/result/{id}")
    suspend fun getAiRes(@Path("id") id: String):
            ResponseBaseBean<AiResponseBean>

}
