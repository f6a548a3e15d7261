package co.quavinia.fleksy.core.keyboard

/**
 * Set by the host through KeyboardService.setInputValidator. Each key press is offered here first;
 * a press that is refused never reaches the text field.
 */
interface InputValidator {
    /**
     * @param label the key's label (the character to type)
     * @param code the key's code
     * @return true to let the input through
     */
    fun validateInput(label: String, code: Int): Boolean
}
