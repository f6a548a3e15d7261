/*
 * Checks theme resolution on the running keyboard when no theme capability is granted. Whatever
 * theme a host configures or the helper requests, the locked light or dark theme is shown, chosen
 * by the night-mode qualifier, with its flat colour and background image. The watermark instead
 * follows the host configuration and ThemesHelper.setWatermark. A last test parses a theme file
 * with Gson and checks that empty colour strings fall back to the given defaults.
 */
package co.quavinia.fleksy.core.themes

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import app.keyboard2.KeyboardController
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration.StyleConfiguration
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration.WatermarkConfiguration
import co.quavinia.fleksy.core.themes.models.Theme
import com.ai.dating.rizzgpt.keyboard.KeyboardHarness
import com.ai.dating.rizzgpt.keyboard.SdkKeyboardService
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The licence stand-in refuses and no key is configured, so no THEMES capability is granted: the
 * locked themes are the expected result of every theme choice.
 */
@RunWith(RobolectricTestRunner::class)
class ThemesTest {

    /** A host that asks for its own themes (keys, a forced chameleon theme) and a watermark. */
    class Host : SdkKeyboardService() {
        /**
         * Light key, dark key and a forced custom theme, all of which the locked theme must still
         * override.
         */
        override fun createConfiguration() = KeyboardConfiguration(
            style = StyleConfiguration(themeKey = "gradient", darkThemeKey = "timelapse", forceTheme = chameleon),
            watermark = WatermarkConfiguration(true, watermark))

        companion object {
            val watermark = ColorDrawable(Color.GREEN)
            val chameleon = KeyboardTheme(key = "mine", background = Color.BLUE, keyLetters = Color.WHITE,
                extras = ThemeExtras(chameleon = true))
        }
    }

    @Test
    fun theLockedLightAndDarkThemesFollowTheNightMode() {
        val kb = KeyboardHarness()
        // The light drawable is kept so that the dark check can wait for a different image to
        // replace it.
        val light = assertLocked(kb, "locked-light", Color.rgb(251, 249, 246), "default_background_light.jpg")

        RuntimeEnvironment.setQualifiers("+night")
        // The service is told of the night configuration directly, and idle lets the theme switch
        // finish.
        kb.service.onConfigurationChanged(kb.service.resources.configuration)
        kb.idle()
        assertLocked(kb, "locked-dark", Color.rgb(18, 18, 18), "default_background_dark.jpg", light)
    }

    @Test
    fun customForcedAndKeyedThemesShowTheLockedThemeAndTheWatermarkFollowsTheHelper() {
        val kb = KeyboardHarness(serviceClass = Host::class.java)
        assertLocked(kb, "locked-light", Color.rgb(251, 249, 246), "default_background_light.jpg")

        ThemesHelper.changeTheme("gradient", "timelapse")
        // The dark variant is the same theme with a new key and a time-lapse extra; neither it nor
        // the colour update below may take effect.
        ThemesHelper.changeTheme(Host.chameleon, Host.chameleon.copy(key = "mine-dark", extras = ThemeExtras(timeLapse = true)))
        ThemesHelper.updateKeyboardColors(Host.chameleon)
        kb.idle()
        assertLocked(kb, "locked-light", Color.rgb(251, 249, 246), "default_background_light.jpg")
        // The theme manager's active theme must agree with the helper's current theme.
        assertEquals("locked-light", KeyboardController.instance!!.themeManager.activeTheme.key)

        val watermark = kb.inputView.findViewById<ImageView>(R.id.backgroundImageWatermark)
        assertEquals(View.VISIBLE, watermark.visibility)
        assertSame(Host.watermark, watermark.drawable)
        ThemesHelper.setWatermark(false)
        kb.idle()
        assertEquals(View.GONE, watermark.visibility)
        // Hiding the watermark also clears its drawable, and showing it again puts back the host's
        // same instance.
        assertNull(watermark.drawable)
        ThemesHelper.setWatermark(true)
        kb.idle()
        assertSame(Host.watermark, watermark.drawable)
    }

    @Test
    fun emptyColoursInAThemeFileFallBackAsMissingOnesDo() {
        // Letters are empty and the gradient's only stop is empty, so the first two colour
        // arguments are used instead: black for the letters, white for the background.
        val theme = Gson().fromJson("""{"colors": {"key_letters": ""}, "background": {"gradient": [""]}}""", Theme::class.java)
            .toKeyboardTheme("empty", Color.BLACK, Color.WHITE, null, null)
        assertEquals(Color.BLACK, theme.keyLetters)
        assertEquals(Color.WHITE, theme.background)
    }

    /** The theme in force, its flat background colour, and its image shown once loaded (in place of a former one). */
    private fun assertLocked(kb: KeyboardHarness, key: String, background: Int, image: String, former: Drawable? = null): Drawable {
        val theme = ThemesHelper.currentTheme!!
        assertEquals(key, theme.key)
        assertEquals(image, theme.image!!.name)
        assertEquals(background, (kb.inputView.findViewById<View>(R.id.imageContainer).background as ColorDrawable).color)
        val shown = kb.inputView.findViewById<ImageView>(R.id.backgroundImage)
        // The image arrives later, so this waits for a non-null drawable that is not the former
        // one; with no former image, any loaded drawable passes.
        kb.idleUntil { shown.drawable.let { it != null && it !== former } }
        return shown.drawable
    }
}
