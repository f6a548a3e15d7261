/*
 * Fills an animator set with a translationY animation that runs from the view's current offset to
 * translationTo. Because the start is read when the set is filled, a slide cut off by a new one
 * continues from where it stopped.
 */
package app.keyboard2

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

class SlideToAnimation(
  private val animator: GuidelineAnimator,
  private val view: View,
  private val translationTo: Float
) : (AnimatorSet) -> Unit {

  override fun invoke(set: AnimatorSet) {
    with(view) {
      val translationY = translationY
      set.play(ObjectAnimator.ofFloat(this, "translationY", translationY, translationTo))
    }
  }
}
