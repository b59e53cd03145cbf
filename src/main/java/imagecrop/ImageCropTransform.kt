/*
 * Serves as a Picasso transformation. transform cuts one rectangle out of the bitmap, and key
 * names the crop so cached results of different crops stay apart.
 */
package imagecrop

import android.graphics.Bitmap
import com.squareup.picasso.Transformation

/**
 * Crops a bitmap to the given fractions of its width and height, placed by the alignments
 * (1f, 0.4f, CENTER, TOP keeps the whole width and the top 40%).
 */
class ImageCropTransform(
    private val widthRatio: Float,
    private val heightRatio: Float,
    private val horizontalAlign: HorizontalAlign,
    private val verticalAlign: VerticalAlign,
) : Transformation {

    enum class HorizontalAlign { LEFT, CENTER, RIGHT }

    enum class VerticalAlign { TOP, CENTER, BOTTOM }

    override fun transform(source: Bitmap): Bitmap {
        // Sizes are clamped to between 1 pixel and the full side. For example, a 1000x500 bitmap
        // at 1f and 0.4f keeps 1000x200, and CENTER vertical would start it at y 150.
        val width = (source.width * widthRatio).toInt().coerceIn(1, source.width)
        val height = (source.height * heightRatio).toInt().coerceIn(1, source.height)
        val x = when (horizontalAlign) {
            HorizontalAlign.LEFT -> 0
            HorizontalAlign.CENTER -> (source.width - width) / 2
            HorizontalAlign.RIGHT -> source.width - width
        }
        val y = when (verticalAlign) {
            VerticalAlign.TOP -> 0
            VerticalAlign.CENTER -> (source.height - height) / 2
            VerticalAlign.BOTTOM -> source.height - height
        }
        // A crop the size of the source returns the source untouched. Otherwise the source is
        // recycled after copying, as Picasso expects when a new bitmap is returned.
        if (width == source.width && height == source.height) return source
        val cropped = Bitmap.createBitmap(source, x, y, width, height)
        source.recycle()
        return cropped
    }

    override fun key(): String = "crop($widthRatio,$heightRatio,$horizontalAlign,$verticalAlign)"
}
