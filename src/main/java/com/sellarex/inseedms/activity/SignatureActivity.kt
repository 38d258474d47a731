package com.sellarex.inseedms.activity

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import com.sellarex.inseedms.R

/**
 * A pad to sign on with a finger. The signature is only drawn: nothing is stored or sent.
 */
class SignatureActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signature)
        val signaturePad = findViewById<SignaturePadView>(R.id.signaturePad)
        findViewById<Button>(R.id.btnClearSignature).setOnClickListener { signaturePad.clear() }
        findViewById<Button>(R.id.btnCloseSignature).setOnClickListener { finish() }
    }
}

/**
 * Keeps each stroke of the finger as its points and draws it as joined lines.
 */
class SignaturePadView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    val strokes = mutableListOf<MutableList<PointF>>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        strokeWidth = 6f
    }

    fun clear() {
        strokes.clear()
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A touch starts a new stroke; every later point of the gesture extends it.
        if (event.action == MotionEvent.ACTION_DOWN || strokes.isEmpty()) {
            strokes.add(mutableListOf())
        }
        strokes.last().add(PointF(event.x, event.y))
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (stroke in strokes) {
            for (i in 1 until stroke.size) {
                canvas.drawLine(stroke[i - 1].x, stroke[i - 1].y, stroke[i].x, stroke[i].y, paint)
            }
        }
    }
}
