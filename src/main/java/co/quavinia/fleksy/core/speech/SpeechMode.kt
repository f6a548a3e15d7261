package co.quavinia.fleksy.core.speech

/**
 * How the microphone key takes speech: by switching to the system's voice input method, or with
 * the keyboard's own speech panel and Android's speech recognizer.
 */
enum class SpeechMode {
    /**
     * SystemIME switches away from this keyboard; Recognizer keeps it showing its own panel.
     */
    SystemIME,
    Recognizer
}
