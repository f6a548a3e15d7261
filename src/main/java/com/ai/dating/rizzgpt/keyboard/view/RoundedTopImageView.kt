/*
 * Draws an image with its top-left and top-right corners rounded and its bottom corners square.
 * The radius is read once from the cornerSize styled attribute and can be changed later through
 * setCornerSize. Each draw clips the canvas to a rounded path before the image is drawn.
 */
package com.ai.dating.rizzgpt.keyboard.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.ai.dating.rizzgpt.R

class RoundedTopImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * Radius in pixels, because getDimension converts the attribute's units.
     */
    private var cornerSize = 15f
    private val path = Path()

    init {
        context.obtainStyledAttributes(
            attrs,
            R.styleable.RoundedTopImageView
        ).apply {
            // The 15f default is kept when the attribute is absent.
            cornerSize = getDimension(R.styleable.RoundedTopImageView_cornerSize, cornerSize)
            recycle()
        }
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    fun setCornerSize(cornerSize: Float) {
        this.cornerSize = cornerSize
        // Redraws so that the new radius takes effect at once.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val width = width.toFloat()
        val height = height.toFloat()

        path.reset()
        // The eight values are x/y radius pairs in clockwise order from the top-left, so only the
        // two top corners are rounded; with 15 those corners get a 15px radius.
        path.addRoundRect(
            RectF(0f, 0f, width, height), floatArrayOf(
                cornerSize, cornerSize, cornerSize, cornerSize,
                0f, 0f, 0f, 0f
            ), Path.Direction.CW
        )
        path.close()


        // Restoring after super.onDraw keeps the clip from affecting anything drawn on this canvas
        // later.
        canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restore()
    }

}
