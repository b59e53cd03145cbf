/*
 * A Picasso transformation that paints the source through a clamped shader into a new bitmap, so
 * only a rounded rectangle stays opaque.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

/** Rounds the corners of a loaded image by [radius] pixels, inset by [margin]. */
class ImageCropTransform(private val radius: Int, private val margin: Int) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        // The image is not scaled. With margin 4 on a 100×80 source, the rect runs from 4,4 to
        // 96,76 and the outer 4-pixel band stays transparent.
        val rect = RectF(margin.toFloat(), margin.toFloat(), (source.width - margin).toFloat(), (source.height - margin).toFloat())
        Canvas(output).drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        if (output != source) source.recycle()
        return output
    }

    /**
     * Picasso caches results by this key, so it has to change with radius and margin.
     */
    override fun key() = "rounded(radius=$radius, margin=$margin)"
}
