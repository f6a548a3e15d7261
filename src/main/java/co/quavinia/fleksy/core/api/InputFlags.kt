package co.quavinia.fleksy.core.api

import com.sylato.fleksy.api.FLEnums

/**
 * What the current text field allows, as derived from its EditorInfo, handed to the engine in one
 * piece.
 */
data class InputFlags(
    val textFieldType: FLEnums.FLTextFieldType,
    val correctionMode: FLEnums.FLCorrectionMode,
    val fieldAction: FLEnums.FLFieldAction,
    val punctuationSpaceMode: FLEnums.FLPunctuationSpaceMode,
    val capitalizationMode: FLEnums.FLCapitalizationMode
)
