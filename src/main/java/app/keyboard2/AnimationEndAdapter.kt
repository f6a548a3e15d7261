package app.keyboard2

import android.animation.Animator
import r0.SimpleAnimatorListener

/**
 * Null callback makes the animation end a no-op.
 */
class AnimationEndAdapter(private val endCallback: (() -> Unit)?): SimpleAnimatorListener() {
    override fun onAnimationEnd(animation: Animator) {
        endCallback?.invoke()
    }
}
