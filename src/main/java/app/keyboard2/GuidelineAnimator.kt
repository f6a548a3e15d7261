/*
 * Runs at most one animator set per view id and cancels the previous set when a new one starts for
 * the same view. Callers pass a function that fills the set, such as GuidelineMoveAnimation, which
 * builds its float animator through createGuidelineAnimator. On each frame, that animator writes
 * the rounded value as the guideline's begin offset. The map of running sets is shared by all
 * views animated through one instance.
 */
package app.keyboard2

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.constraintlayout.widget.Guideline
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class GuidelineAnimator {

  private var animators = LinkedHashMap<Int, Animator>()
  private val interpolator = AccelerateDecelerateInterpolator()

  fun startAnimation(view: View, durationMs: Long, defineAnimation: (AnimatorSet) -> Unit) {
    // The old set is cancelled before the new one is stored, so two sets never drive the same view
    // at once.
    animators[view.id]?.cancel()

    val set = AnimatorSet()
    set.duration = durationMs
    set.interpolator = interpolator
    defineAnimation(set)
    // The adapter's callback drops the map entry for this view id.
    set.addListener(AnimationEndAdapter { animators.remove(view.id) })
    set.start()
    animators[view.id] = set
  }

  fun createGuidelineAnimator(guideline: Guideline, from: Float, to: Float) =
      ValueAnimator.ofFloat(from, to).apply {
        addUpdateListener {
          updateGuidelineBegin(guideline, it)
        }
      }

  companion object {
    /**
     * This is 300 ms, because converting milliseconds to milliseconds leaves the value unchanged.
     */
    val DURATION_MS = TimeUnit.MILLISECONDS.toMillis(300)

    fun animateGuideline(animator: GuidelineAnimator, guideline: Guideline, targetBegin: Float) {
      animator.startAnimation(guideline, DURATION_MS, GuidelineMoveAnimation(animator, guideline, targetBegin))
    }

    fun updateGuidelineBegin(
        guideline: Guideline,
        animator: ValueAnimator
    ) {
      val value = animator.animatedValue as Float
      // Pixel offsets are whole numbers, so an animated value of 120.6 becomes 121.
      guideline.setGuidelineBegin(value.roundToInt())
      guideline.invalidate()
    }

    const val DEFAULT_FLAG = 0
  }

  open class CancelAwareListener : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {
      (this as AnimationEndAdapter).endCallback?.invoke()
    }

    override fun onAnimationStart(animation: Animator) {}
  }
}
