/*
 * Runs the optional callback when an animation ends, ignoring a null callback.
 */
package app.keyboard2

import android.animation.Animator

class AnimationEndAdapter(val endCallback: (() -> Unit)?): GuidelineAnimator.CancelAwareListener() {
    override fun onAnimationEnd(animation: Animator) {
        endCallback?.invoke()
    }
}
