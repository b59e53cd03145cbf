/*
 * Open subclass of the shapeimageview RoundedImageView that adds no behaviour and offers only the
 * constructor used for XML inflation.
 */
package br.com.obnelia.appmail.custom

import android.content.Context
import android.util.AttributeSet
import com.github.siyamed.shapeimageview.RoundedImageView

open class UORoundedImageView(context: Context, attrs: AttributeSet?) : RoundedImageView(context, attrs)
