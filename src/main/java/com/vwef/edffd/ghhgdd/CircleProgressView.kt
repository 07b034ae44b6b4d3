/*
 * setMax and setProgress change two values and invalidate, and onDraw turns progress / max into a
 * sweep over a full-circle track. The animated path runs a ValueAnimator that rewrites progress on
 * every frame, and onDraw reads that field each time it draws.
 */
package com.vwef.edffd.ghhgdd

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring: a grey track with an arc from the top, clockwise, covering progress / max of the circle.
 */
class CircleProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    private var max = 100f
    private var progress = 0f
    private var animator: ValueAnimator? = null
    /**
     * Ring thickness is 12 dp in pixels, for example 24 px at density 2.
     */
    private val stroke = 12 * resources.displayMetrics.density
    private val oval = RectF()

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        color = Color.parseColor("#E6E6E6")
    }
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#2E8BF4")
    }

    fun setMax(value: Float) {
        max = value
        invalidate()
    }

    // With animate, the arc grows from its current value to the new one.
    fun setProgress(value: Float, animate: Boolean) {
        // Any running animation is stopped first, so it cannot keep overwriting progress after a
        // new value is set.
        animator?.cancel()
        if (animate) {
            animator = ValueAnimator.ofFloat(progress, value).apply {
                duration = 800
                addUpdateListener {
                    progress = it.animatedValue as Float
                    invalidate()
                }
                start()
            }
        } else {
            progress = value
            invalidate()
        }
    }

    fun setProgress(value: Int) = setProgress(value.toFloat(), false)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is centred on the path, so insetting the oval by half its width keeps the
        // ring inside the view: a 24 px stroke gives a 12 px inset.
        val half = stroke / 2
        oval.set(half, half, width - half, height - half)
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        // A max of 0 or less draws no arc.
        if (max > 0) {
            // For example, progress 25 with max 100 gives a 90° sweep, a quarter of the ring from
            // the top; values above max are clamped to a full ring and negative ones to none.
            canvas.drawArc(oval, -90f, 360f * (progress / max).coerceIn(0f, 1f), false, arcPaint)
        }
    }
}
