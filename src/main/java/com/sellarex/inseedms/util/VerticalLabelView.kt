package com.sellarex.inseedms.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

/**
 * A label whose text reads from bottom to top, used for the status strip of a list row.
 */
class VerticalLabelView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textBounds = Rect()
    private var text = ""

    init {
        textPaint.color = Color.WHITE
        textPaint.textAlign = Paint.Align.CENTER
        setTextSize(14)
    }

    fun setText(text: String) {
        this.text = text
        requestLayout()
        invalidate()
    }

    /**
     * The size is in sp.
     */
    fun setTextSize(size: Int) {
        textPaint.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, size.toFloat(), resources.displayMetrics
        )
        requestLayout()
        invalidate()
    }

    fun setPadding(padding: Int) {
        setPadding(padding, padding, padding, padding)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        // Turned on its side, the text's height gives the width and its length the height.
        val width = paddingLeft + paddingRight + textBounds.height()
        val height = paddingTop + paddingBottom + textBounds.width()
        setMeasuredDimension(
            resolveSize(width, widthMeasureSpec),
            resolveSize(height, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        canvas.translate(width / 2f, height / 2f)
        canvas.rotate(-90f)
        canvas.drawText(text, 0f, -(textPaint.ascent() + textPaint.descent()) / 2f, textPaint)
        canvas.restore()
    }
}
