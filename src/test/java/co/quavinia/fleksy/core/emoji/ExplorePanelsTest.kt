package co.quavinia.fleksy.core.emoji

import android.graphics.PointF
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.trackpad.TrackPadPanel
import com.ai.dating.rizzgpt.keyboard.KeyboardHarness
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExplorePanelsTest {
    fun KeyboardHarness.drag(view: View, pts: List<PointF>, stepMs: Long = 16, holdFirst: Long = 0) {
        val down = SystemClock.uptimeMillis()
        fun ev(a: Int, p: PointF) = MotionEvent.obtain(down, SystemClock.uptimeMillis(), a, p.x, p.y, 0)
        view.dispatchTouchEvent(ev(0, pts[0])); idle(holdFirst)
        pts.drop(1).forEach { idle(stepMs); view.dispatchTouchEvent(ev(2, it)) }
        idle(stepMs); view.dispatchTouchEvent(ev(1, pts.last())); idle(50)
    }

    @Test
    fun emoji() {
        val kb = KeyboardHarness()
        val p = kb.inputView.findViewById<EmojiPanel>(R.id.emojiPanel)
        kb.type("abc")
        kb.tap("☺"); kb.layOut()
        val navY = p.getNavigationArea().centerY()
        val w = p.emojiWidth.toFloat()
        // backspace tap
        kb.touch(p, p.navigationItemWidth * 11.5f, navY)
        println("after bs tap: [${kb.text}]")
        // backspace hold 1s
        kb.touch(p, p.navigationItemWidth * 11.5f, navY, holdMillis = 1000)
        println("after bs hold: [${kb.text}]")
        // horizontal drag left on page (to next page)
        kb.touch(p, p.navigationItemWidth * 2.5f, navY); kb.idle(500)
        kb.drag(p, (0..8).map { PointF(250f - it * 25f, 60f) })
        kb.idle(500)
        kb.touch(p, w / 2, w / 2)
        println("after hdrag pick: [${kb.text}]")
        // swipe down to close
        kb.touch(p, p.navigationItemWidth * 1.5f, navY); kb.idle(500)
        kb.drag(p, (0..8).map { PointF(100f, 10f + it * 15f) })
        kb.idle(600); kb.layOut()
        println("after swipe down: panel=${p.visibility} frame=${kb.inputView.findViewById<View>(R.id.keyboardFrame).visibility} translationY=${p.translationY} alpha=${p.alpha}")
    }

    @Test
    fun trackpad() {
        val kb = KeyboardHarness(); kb.attach()
        val pad = kb.inputView.findViewById<TrackPadPanel>(R.id.trackPadPanel)
        kb.type("hello"); kb.tap(" ")
        kb.editText.setSelection(2); kb.idle()
        val space = kb.key(" ")
        val padAt = IntArray(2).also(pad::getLocationInWindow); val panelAt = IntArray(2).also(kb.panel::getLocationInWindow)
        val pill = PointF(pad.width / 2f, padAt[1] - panelAt[1] + 20f)
        kb.drag(kb.panel, listOf(PointF(space.x, space.y), PointF(space.x, space.y), pill, pill, PointF(space.x, space.y), PointF(space.x, space.y)), 30, 800)
        println("after pill on/off: sel=${kb.editText.selectionStart},${kb.editText.selectionEnd}")
        // edge repeat
        kb.drag(kb.panel, listOf(PointF(space.x, space.y), PointF(space.x, space.y), PointF(300f, space.y), PointF(310f, space.y), PointF(310f, space.y)), 100, 800)
        println("after edge: sel=${kb.editText.selectionStart},${kb.editText.selectionEnd}")
    }
}
