package co.quavinia.fleksy.core.suggestions

import android.animation.Animator

// Runs the scroll back to the selected suggestion once the status scroll has ended
class ScrollEndListener(val panel: SuggestionsPanel) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animator: Animator) {    }

    /**
     * Cleared before the new scroll starts so that scroll's own end does not start another one.
     */
    override fun onAnimationEnd(animator: Animator) {
        if (panel.pendingScroll) {
            panel.pendingScroll = false
            // The 300 ms delay keeps the status message visible before scrolling back.
            panel.animateScroll(panel.selectedIndex, 300)
        }
    }

    override fun onAnimationCancel(animator: Animator) {    }

    override fun onAnimationStart(animator: Animator) {    }
}
