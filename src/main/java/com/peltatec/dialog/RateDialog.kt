/*
 * Shows a five-star rating dialog whose stars fade and pop in one after another, after which the
 * last star shakes, and reports the chosen rating to a listener. onCreate inflates the layout and
 * routes every star, confirm and close through the single onClick handler. It hides the stars,
 * then animateStars staggers their animations. Each star's StarAnimatorListener swaps its icon as
 * its animation runs, and only the last star's listener resets all icons to unfilled and calls
 * rotateView. Tapping a star stores rating, updates the label, dismisses the dialog and passes the
 * value to the callback set through setCallback.
 */
package com.peltatec.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.peltatec.commonwidget.R
import com.google.android.material.button.MaterialButton

/**
 * The dialog is its own click listener, so every clickable child is told apart by view id inside
 * onClick.
 */
class RateDialog(context: Context) : BaseDialog(context), View.OnClickListener {
    /**
     * These and starContent are assigned in onCreate, and reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var star1: AppCompatImageView
    lateinit var star2: AppCompatImageView
    lateinit var star3: AppCompatImageView
    lateinit var star4: AppCompatImageView
    lateinit var star5: AppCompatImageView
    lateinit var starContent: AppCompatTextView
    /**
     * If setCallback is never called, results are dropped by the safe calls.
     */
    private var callback: OnRatingListener? = null

    /**
     * 0 means no star has been tapped yet, and a star tap sets it to a value from 1 to 5.
     */
    private var rating = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_rate, null)
        setContentView(view)
        super.onCreate(savedInstanceState)
        val root = findViewById<ConstraintLayout>(R.id.root)
        // The infix and binds tighter than ==, so the night bits are masked before comparing:
        // night mode picks toast_bg, anything else picks dialog_bg.
        val bgDrawable = if (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
            R.drawable.toast_bg
        } else {
            R.drawable.dialog_bg
        }
        root.background = context.getDrawable(bgDrawable)
        starContent = findViewById(R.id.content)
        star1 = findViewById(R.id.star_1)
        star1.setOnClickListener(this)
        // Stars start fully transparent so they stay hidden until their staggered animation raises
        // alpha to 1.
        star1.alpha = 0f
        star2 = findViewById(R.id.star_2)
        star2.setOnClickListener(this)
        star2.alpha = 0f
        star3 = findViewById(R.id.star_3)
        star3.setOnClickListener(this)
        star3.alpha = 0f
        star4 = findViewById(R.id.star_4)
        star4.setOnClickListener(this)
        star4.alpha = 0f
        star5 = findViewById(R.id.star_5)
        star5.setOnClickListener(this)
        star5.alpha = 0f
        findViewById<MaterialButton>(R.id.confirm).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.close).setOnClickListener(this)

        // 添加星星动画
        val stars = listOf(star1, star2, star3, star4, star5)
        // This list is read by the same index as stars, so both lists must keep the same length
        // and order.
        val circleViews = listOf(
            findViewById<View>(R.id.star_circle_1),
            findViewById<View>(R.id.star_circle_2),
            findViewById<View>(R.id.star_circle_3),
            findViewById<View>(R.id.star_circle_4),
            findViewById<View>(R.id.star_circle_5)
        )

        // 依次显示星星
        animateStars(stars, circleViews)
    }

    private fun animateStars(stars: List<AppCompatImageView>, circleViews: List<View>) {
        // Each star and its circle animate together for 800 ms, and each start is 800 / stars.size
        // later than the previous one. With five stars that is 160 ms, so starts fall at 0, 160,
        // 320, 480 and 640 ms and the last star finishes at 1440 ms.
        var delay = 0L
        stars.forEachIndexed { index, star ->
            val scaleX = ObjectAnimator.ofFloat(star, View.SCALE_X, 0f, 1.5f, 1.2f, 1f)
            val scaleY = ObjectAnimator.ofFloat(star, View.SCALE_Y, 0f, 1.5f, 1.2f, 1f)
            val alpha = ObjectAnimator.ofFloat(star, View.ALPHA, 0f, 0.3f, 0.8f, 1f)

            val circleView = circleViews[index]
            val circleScaleX = ObjectAnimator.ofFloat(circleView, View.SCALE_X, 0f, 0.6f, 0.8f)
            val circleScaleY = ObjectAnimator.ofFloat(circleView, View.SCALE_Y, 0f, 0.6f, 0.8f)
            // The circle's alpha returns to 0 while its scale stays at 0.8, so it flashes once and
            // vanishes.
            val circleAlpha = ObjectAnimator.ofFloat(circleView, View.ALPHA, 0f, 0.8f, 0f)

            val animatorSet = AnimatorSet().apply {
                duration = 800
                interpolator = AccelerateDecelerateInterpolator()
                playTogether(scaleX, scaleY, alpha, circleScaleX, circleScaleY, circleAlpha)
                startDelay = delay

                // The listener receives the index so that it can recognise the last star.
                addListener(StarAnimatorListener(star, index, stars, this@RateDialog))
            }
            animatorSet.start()
            delay += 800 / stars.size
        }
    }

    fun setCallback(callback: OnRatingListener) {
        this.callback = callback
    }

    override fun onClick(v: View) {
        val id = v.id
        // Cancel and close only dismiss the dialog and never call back.
        if (id == R.id.cancel) {
            dismiss()
            return
        } else if (id == R.id.close) {
            dismiss()
            return
        } else if (id == R.id.confirm) {
            if (rating > 3) {
                dismiss()
                callback?.onRatingSelected(rating)
            } else if (rating == 0) {
                dismiss()
                callback?.onRatingSelected(rating)
                return
            } else {
                // Ratings from 1 to 3 get the feedback toast before the dialog closes.
                Toast.makeText(context, R.string.feedback_welcome, Toast.LENGTH_SHORT).show()
            }
            dismiss()
            callback?.onRatingSelected(rating)
            return
        }

        // Any other click is a star: tapping star N selects stars 1 through N. For example, star_3
        // selects star1 to star3 and clears star4 and star5, and star1 is selected for every tap.
        star1.isSelected = true
        star2.isSelected = (id == R.id.star_2 || id == R.id.star_3 || id == R.id.star_4 || id == R.id.star_5)
        star3.isSelected = (id == R.id.star_3 || id == R.id.star_4 || id == R.id.star_5)
        star4.isSelected = (id == R.id.star_4 || id == R.id.star_5)
        star5.isSelected = (id == R.id.star_5)

        // Each id matches at most one branch, which sets both rating and the label text.
        if (v.id == R.id.star_1) {
            rating = 1
            starContent.setText(R.string.bad)
        }
        if (v.id == R.id.star_2) {
            rating = 2
            starContent.setText(R.string.not_good)
        }
        if (v.id == R.id.star_3) {
            rating = 3
            starContent.setText(R.string.good)
        }
        if (v.id == R.id.star_4) {
            rating = 4
            starContent.setText(R.string.excellent)
        }
        if (v.id == R.id.star_5) {
            rating = 5
            starContent.setText(R.string.great)
        }

        // A star tap closes the dialog at once, with no confirm step. Ratings below 4 also show
        // the feedback toast, so tapping star_2 shows the toast and then reports 2.
        if (rating >= 4) {
            dismiss()
            callback?.onRatingSelected(rating)
        } else {
            dismiss()
            Toast.makeText(context, R.string.feedback_welcome, Toast.LENGTH_SHORT).show()
            callback?.onRatingSelected(rating)
        }
    }

    private class StarAnimatorListener(
        private val view: AppCompatImageView,
        private val index: Int,
        private val views: List<AppCompatImageView>,
        private val dialog: RateDialog
    ) : Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator) {
            // The centre icon shows while the star grows in, and onAnimationEnd replaces it with
            // the filled icon.
            view.setImageResource(R.drawable.ic_star_center)
        }

        override fun onAnimationEnd(animation: Animator) {
            view.setImageResource(R.drawable.ic_star_fill_color)
            // Waits 250 ms after this star's animation before the final reset check.
            view.postDelayed({
                finishStarAnimation(index, views, dialog, view)
            }, 250)
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}

        companion object {
            // After the last star has appeared, reset all stars and shake the last one
            private fun finishStarAnimation(index: Int, views: List<AppCompatImageView>, 
                                           dialog: RateDialog, view: AppCompatImageView) {
                // Only the last star's listener passes this check, so the reset runs once. With
                // five stars that happens about 1690 ms after the start (1440 + 250).
                if (index == views.size - 1) {
                    views.forEach { star ->
                        star.setImageResource(R.drawable.ic_star_nofill_color)
                    }
                    // Only the last star shakes, while the others just return to the unfilled
                    // icon.
                    rotateView(view)
                }
            }
        }
    }

    /**
     * rating is 0 when confirmed without a star, otherwise from 1 to 5.
     */
    interface OnRatingListener {
        fun onRatingSelected(rating: Int)
    }

    companion object {
        /**
         * JvmStatic lets Java call RateDialog.rotateView without going through Companion.
         */
        @JvmStatic
        fun rotateView(view: View) {
            // Builds a sequential chain: tilt from 0 to -45 in 250 ms, swing to 45 and back to -45
            // in 500 ms each, then return to 0 in 250 ms, 1500 ms in all.
            val animatorSet = AnimatorSet()
            val animators: MutableList<Animator> = ArrayList()
            
            // 第一次蓄力
            var rotationAnim = ObjectAnimator.ofFloat(view, "rotation", 0f, -45f).apply {
                duration = 250
                interpolator = AccelerateDecelerateInterpolator()
            }
            animators.add(rotationAnim)
            
            // 来回晃动
            for (i in 0..0) {
                rotationAnim = ObjectAnimator.ofFloat(view, "rotation", -45f, 45f).apply {
                    duration = 500
                    interpolator = AccelerateDecelerateInterpolator()
                }
                val rotationAnim2 = ObjectAnimator.ofFloat(view, "rotation", 45f, -45f).apply {
                    duration = 500
                    interpolator = AccelerateDecelerateInterpolator()
                }
                animators.addAll(listOf(rotationAnim, rotationAnim2))
            }
            
            // 恢复原位
            rotationAnim = ObjectAnimator.ofFloat(view, "rotation", -45f, 0f).apply {
                duration = 250
                interpolator = AccelerateDecelerateInterpolator()
            }
            animators.add(rotationAnim)
            
            // playSequentially starts each rotation only after the previous one ends, so every
            // step begins at the angle the last one left.
            animatorSet.playSequentially(animators.toList())
            animatorSet.start()
        }
    }
}
