/*
 * Fills an animator set with one animator that moves a guideline from its current begin offset to
 * the target offset.
 */
package app.keyboard2

import android.animation.AnimatorSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

class GuidelineMoveAnimation(
  private val animator: GuidelineAnimator,
  private val guideline: Guideline,
  private val targetBegin: Float
) : (AnimatorSet) -> Unit {

  override fun invoke(set: AnimatorSet) {
    // The start is read when the set is filled, so an interrupted move continues from where the
    // guideline stopped. The guideline must sit in a ConstraintLayout.
    val guideBegin = (guideline.layoutParams as ConstraintLayout.LayoutParams).guideBegin
    set.play(
        animator.createGuidelineAnimator(
            guideline,
            guideBegin.toFloat(),
            targetBegin
        )
    )
  }
}
