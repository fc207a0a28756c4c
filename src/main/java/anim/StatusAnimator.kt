package anim

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View

/**
 * Animates a profile header's online status: scales the status icon and fades its label, together
 * and over the same duration. The listener hears the animation as a whole.
 */
class StatusAnimator(context: Context?, variant: Int) {

    fun animate(
        image: View?,
        scale: Float,
        text: View?,
        alpha: Float,
        duration: Long,
        listener: Animator.AnimatorListener?
    ) {
        val animators = ArrayList<Animator>()
        image?.let {
            animators.add(ObjectAnimator.ofFloat(it, View.SCALE_X, scale))
            animators.add(ObjectAnimator.ofFloat(it, View.SCALE_Y, scale))
        }
        text?.let { animators.add(ObjectAnimator.ofFloat(it, View.ALPHA, alpha)) }
        val set = AnimatorSet()
        set.playTogether(animators)
        set.duration = duration
        listener?.let { set.addListener(it) }
        set.start()
    }
}
