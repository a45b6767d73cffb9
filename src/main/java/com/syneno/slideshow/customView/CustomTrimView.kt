/*
 * setDuration resets both handles to the full range, and onDraw maps times to pixels with xOf.
 * onTouchEvent picks a handle on ACTION_DOWN, moves it through timeAt on ACTION_MOVE, and reports
 * the range on ACTION_UP or ACTION_CANCEL. Between those events, dragStart holds which handle is
 * moving, or null when no drag is under way.
 */
package com.syneno.slideshow.customView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * A bar over a song's length in seconds with a start and an end handle. Dragging the nearer handle
 * moves it, keeping 0 <= timeStart < timeEnd <= duration; onTrim fires when the drag ends.
 */
class CustomTrimView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    interface OnTrimListener {
        fun onTrim(start: Int, end: Int)
    }

    var timeStart = 0
        private set
    var timeEnd = 0
        private set
    private var duration = 0
    private var listener: OnTrimListener? = null
    private var dragStart: Boolean? = null

    private val radius = 10 * resources.displayMetrics.density
    private val paintBar = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.LTGRAY
        strokeWidth = radius / 2
        strokeCap = Paint.Cap.ROUND
    }
    private val paintRange = Paint(paintBar).apply { color = Color.RED }
    private val paintHandle = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    fun setDuration(sec: Int) {
        duration = sec
        timeStart = 0
        timeEnd = sec
        invalidate()
    }

    fun setOnTrimListener(listener: OnTrimListener) {
        this.listener = listener
    }

    /**
     * Leaves one radius of space at each end so the handles are fully drawn, and coerceAtLeast(1)
     * avoids dividing by zero before setDuration. With width 220, radius 10 and duration 100, time
     * 50 maps to 10 + 200*50/100 = 110.
     */
    private fun xOf(time: Int) = radius + (width - 2 * radius) * time / duration.coerceAtLeast(1)

    /**
     * Inverse of xOf, rounded to whole seconds and clamped to the duration. With the same numbers,
     * x = 115 gives 105/200*100 = 52.5, which rounds to 53.
     */
    private fun timeAt(x: Float) =
        ((x - radius) / (width - 2 * radius) * duration).roundToInt().coerceIn(0, duration)

    /**
     * Desired height is three handle radii so the circles fit, while width follows the parent's
     * spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((radius * 3).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        canvas.drawLine(radius, y, width - radius, y, paintBar)
        canvas.drawLine(xOf(timeStart), y, xOf(timeEnd), y, paintRange)
        canvas.drawCircle(xOf(timeStart), y, radius, paintHandle)
        canvas.drawCircle(xOf(timeEnd), y, radius, paintHandle)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (duration < 1) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val toStart = abs(event.x - xOf(timeStart))
                val toEnd = abs(event.x - xOf(timeEnd))
                // On an exact tie, a touch left of the start handle drags the start, and a touch
                // midway between the handles drags the end.
                dragStart = toStart < toEnd || (toStart == toEnd && event.x < xOf(timeStart))
            }
            MotionEvent.ACTION_MOVE -> {
                val time = timeAt(event.x)
                when (dragStart) {
                    // Clamped to one second short of the other handle so start stays below end.
                    // With end 30, dragging the start to 45 leaves it at 29.
                    true -> timeStart = time.coerceAtMost(timeEnd - 1)
                    false -> timeEnd = time.coerceAtLeast(timeStart + 1)
                    null -> return false
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragStart == null) return false
                // Cleared before notifying, so a later MOVE without a new DOWN returns false at
                // the null branch.
                dragStart = null
                listener?.onTrim(timeStart, timeEnd)
            }
        }
        return true
    }
}
