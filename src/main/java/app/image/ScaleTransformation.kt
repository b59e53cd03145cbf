/*
 * Picasso transformation that scales a bitmap to one target dimension while keeping its aspect
 * ratio: wide images take targetWidth, all others take targetHeight.
 */
package app.image

import android.graphics.Bitmap
import com.squareup.picasso.Transformation

class ScaleTransformation(
    private val targetWidth: Int,
    private val targetHeight: Int
) : Transformation {

    override
    fun transform(source: Bitmap): Bitmap {
        val isLandscape = source
            .width > source
            .height

        val width: Int
        val height: Int

        // Square images count as not landscape. Example: 4000x3000 with targetWidth 800 gives
        // 800x600, and 3000x4000 with targetHeight 600 gives 450x600. toInt truncates any
        // fraction.
        if (isLandscape) {
            width = targetWidth

            height = (width * (source
                .height
                .toDouble() / source
                .width)
            ).let { n -> return@let n.toInt() }

        } else {
            height = targetHeight

            width = (height * (source
                .width
                .toDouble() / source
                .height)
            ).let { n -> return@let n.toInt() }

        }

        val result = Bitmap
            .createScaledBitmap(
                source,
                width,
                height,
                false
            )

        // Picasso expects the source to be recycled only when a different bitmap is returned.
        if (result != source) {

            source
                .recycle()
        }

        return result
    }

    override
    /**
     * The key holds both targets, so results for different sizes are cached apart.
     */
    fun key(): String {
        return "$targetWidth x $targetHeight"
    }
}
