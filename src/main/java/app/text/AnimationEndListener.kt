/*
 * Runs the given callback when an animation ends; the start, repeat and cancel callbacks do
 * nothing themselves.
 */
package app.text

import android.animation.Animator

class AnimationEndListener(val callback: () -> Unit) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animator: Animator) = Unit

    override fun onAnimationEnd(animator: Animator) {
        callback()
    }

    override fun onAnimationCancel(animator: Animator) = Unit

    override fun onAnimationStart(animator: Animator) = Unit
}
