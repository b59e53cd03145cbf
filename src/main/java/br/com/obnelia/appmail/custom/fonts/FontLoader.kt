/*
 * Loads typefaces from the app's font assets and caches each style's Typeface in a process-wide
 * map. Repeated requests for one style create it only once and return the same instance.
 */
package br.com.obnelia.appmail.custom.fonts

import android.content.Context
import android.graphics.Typeface

object FontLoader {
    private val typefaceCache: MutableMap<FontStyle, Typeface> = mutableMapOf()
    fun loadTypeface(context: Context, font: FontStyle): Typeface {
        if (!typefaceCache.containsKey(font)) {
            // The asset path is "fonts/" followed by the style's file name.
            typefaceCache[font] = Typeface.createFromAsset(context.assets, "fonts/" + font.fileName)
        }
        return typefaceCache[font]!!
    }

    enum class FontStyle(val fileName: String) {
        BOLD(
            fileName = "uol-text-bold.ttf"
        ),
        BOLDER(
            fileName = "uol-text-bolder.ttf"
        ),
        LIGHT(
            fileName = "uol-text-light.ttf"
        ),
        LIGHTER(
            fileName = "uol-text-lighter.ttf"
        ),
        REGULAR(
            fileName = "uol-text-regular.ttf"
        );

    }

}
