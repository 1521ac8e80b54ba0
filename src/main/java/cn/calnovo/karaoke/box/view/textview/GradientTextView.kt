/*
 * Draws its text itself, centred in the view and filled with a horizontal two-colour gradient that
 * spans the full measured width.
 */
package cn.calnovo.karaoke.box.view.textview

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.calnovo.karaoke.box.xiaomi.R

class GradientTextView : TextView {
    private var width: Int = 0
    private var textBounds = Rect()
    private val gradientColors = intArrayOf(
        ContextCompat.getColor(context, R.color.color_f03141),
        ContextCompat.getColor(context, R.color.color_fc6b0d)
    )


    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    /**
     * super.onDraw is not called, so TextView's normal text layout is not drawn; only this single
     * line is drawn. The shader is rebuilt on every draw so it follows changes in width.
     */
    override fun onDraw(canvas: Canvas) {
        width = measuredWidth
        val paint = paint
        val textString = text.toString()
        paint.getTextBounds(textString, 0, textString.length, textBounds)
        val gradient = LinearGradient(
            0f, 0f,
            width.toFloat(), 0f, gradientColors, null,
            Shader.TileMode.REPEAT
        )
        paint.shader = gradient
        // Centres the text bounds in the view. With a width of 200 and text 80 wide, x is 100 - 40
        // = 60. For y, half the bound height is added to mid-height, so the baseline sits below
        // the centre.
        val x = measuredWidth / 2f - textBounds.width() / 2f
        val y = measuredHeight / 2f + textBounds.height() / 2f
        canvas.drawText(textString, x, y, paint)
    }
}
