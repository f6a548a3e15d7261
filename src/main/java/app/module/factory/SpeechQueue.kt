package app.module.factory

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener

import java.util.LinkedList
import java.util.Locale
import java.util.UUID

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SpeechQueue @Inject constructor(
    val context: Context
) : TextToSpeech.OnInitListener {

    var tts: TextToSpeech? = null
    var locale: Locale? = null
    private var speaking = false

    private val queue = LinkedList<String>()

    var queueLimit = 1

    /**
     * Starts the text-to-speech engine for a language tag such as "en-US". The language is set in
     * onInit, once the engine is ready.
     */
    fun startup(locale: String) {
        this.locale = Locale.forLanguageTag(locale)
        tts = TextToSpeech(context, this)
    }

    @Synchronized
    fun enqueue(word: String, queued: Boolean){
        if(speaking){
            if(!queued){
                // With a queueLimit of 1, an unqueued word first drops the oldest pending word
                // once two are waiting, so unqueued calls keep at most two pending. Queued words
                // are always appended with no limit.
                if(queue.size > queueLimit){
                    queue.poll()
                }
            }
            queue.add(word)
        }
        else {
            speakNow(word)
        }
    }

    @Synchronized
    fun clearQueue() {
        queue.clear()
        speaking = false
    }

    @Synchronized
    fun speakNow(word: String){
        try {
            speaking = true
            // QUEUE_FLUSH drops whatever the engine is saying, so the order of words comes only
            // from this class's queue. A word the engine does not take (no engine yet, or one not
            // ready) brings no completion callback, so the queue is cleared as on an error.
            if (tts?.speak(
                word,
                TextToSpeech.QUEUE_FLUSH,
                null,
                UUID.randomUUID().toString()
            ) != TextToSpeech.SUCCESS) clearQueue()
        }catch (e: Exception){
            clearQueue()
        }
    }

    override fun onInit(status: Int) {
        if(status == TextToSpeech.SUCCESS){
            tts?.let { tts ->
                locale?.let {
                    when(tts.isLanguageAvailable(it)) {
                        TextToSpeech.LANG_AVAILABLE,
                        TextToSpeech.LANG_COUNTRY_AVAILABLE,
                        TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE -> this.tts?.setLanguage(it)
                        else -> shutdown()
                    }
                }
                // Registered with or without a locale. After shutdown() tts is null, so this call
                // does nothing.
                this.tts?.setOnUtteranceProgressListener(utteranceListener)
            }
        }
    }

    fun shutdown() {
        tts?.stop()
        tts?.shutdown()
        tts = null
        locale = null

        clearQueue()
    }

    private val utteranceListener = object : UtteranceProgressListener(){
        override fun onStart(utteranceId: String?) {
        }
        override fun onError(utteranceId: String?) {
            clearQueue()
        }
        override fun onDone(utteranceId: String?) {
            // Clearing the flag before speakNow lets the next pending word play, and speakNow sets
            // it again. When the queue is empty, the flag stays false so the next enqueue speaks
            // at once. The engine calls this on its own thread, hence the lock.
            synchronized(this@SpeechQueue) {
                speaking = false
                queue.poll()?.let { word ->
                    speakNow(word)
                }
            }
        }
    }

}
