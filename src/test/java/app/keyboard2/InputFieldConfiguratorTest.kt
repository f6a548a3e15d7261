/*
 * Applies EditorInfo objects to a fresh InputFieldConfigurator and checks the field action and
 * capitalization mode it derives.
 */
package app.keyboard2

import android.text.InputType
import android.view.inputmethod.EditorInfo
import com.sylato.fleksy.api.FLEnums.FLCapitalizationMode
import com.sylato.fleksy.api.FLEnums.FLFieldAction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InputFieldConfiguratorTest {
    /**
     * Each call builds a plain text field with the given options, so no state carries over from an
     * earlier case.
     */
    private fun actionFor(imeOptions: Int, privateImeOptions: String? = null) = InputFieldConfigurator().run {
        applyEditorInfo(EditorInfo().also {
            it.inputType = InputType.TYPE_CLASS_TEXT
            it.imeOptions = imeOptions
            it.privateImeOptions = privateImeOptions
        })
        fieldAction
    }

    @Test
    fun theFieldActionFollowsTheEditorsActionUnlessEnterMustNotRunIt() {
        assertEquals(FLFieldAction.FLFieldAction_GO, actionFor(EditorInfo.IME_ACTION_GO))
        // The NO_EXTRACT_UI flag shares the int with the action but leaves DONE unchanged.
        assertEquals(FLFieldAction.FLFieldAction_DONE, actionFor(EditorInfo.IME_ACTION_DONE or EditorInfo.IME_FLAG_NO_EXTRACT_UI))
        // IME_FLAG_NO_ENTER_ACTION wins over SEND, so enter gives a new line.
        assertEquals(FLFieldAction.FLFieldAction_NEW_LINE, actionFor(EditorInfo.IME_ACTION_SEND or EditorInfo.IME_FLAG_NO_ENTER_ACTION))
        // With no editor action, the "extensionInputView" private option alone yields SEARCH.
        assertEquals(FLFieldAction.FLFieldAction_SEARCH, actionFor(EditorInfo.IME_ACTION_NONE, "extensionInputView"))
    }

    @Test
    fun anEmailAddressFieldGetsNoCapitals() {
        val configurator = InputFieldConfigurator()
        configurator.applyEditorInfo(EditorInfo().also { it.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS })
        assertEquals(FLCapitalizationMode.FLCapitalizationMode_CAP_OFF, configurator.capitalizationMode)
    }
}
