/*
 * Fills an animator set with a translationY animation that runs from the view's current offset
 * back to 0, so an interrupted slide continues smoothly.
 */
package app.keyboard2

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

class SlideInAnimation(
  private val animator: GuidelineAnimator,
  private val view: View
) : (AnimatorSet) -> Unit {

  override fun invoke(set: AnimatorSet) {
    with(view) {
      val translationY = translationY
      set.play(ObjectAnimator.ofFloat(this, "translationY", translationY, 0f))
    }
  }
}
