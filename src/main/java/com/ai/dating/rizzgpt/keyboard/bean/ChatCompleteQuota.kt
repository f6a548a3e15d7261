/*
 * Holds a quota count with an Int timestamp, and both values are required.
 */
package com.ai.dating.rizzgpt.keyboard.bean

data class ChatCompleteQuota (

  val timestamp   : Int,
  val quota       : Int

)
