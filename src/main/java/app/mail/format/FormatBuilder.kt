/*
 * Maps the toolbar's ItemTextFormatting types to the editor's FormatType and FormatValue and back.
 * A FormatType's defaultValue type decides whether it takes a Boolean toggle or a String colour,
 * and colours go out as hex strings without alpha.
 */
package app.mail.format

import app.calendar.util.parseColorOrNull
import br.com.obnelia.appmail.model.recyclerview.ItemTextFormatting
import compose.webview.FormatType
import compose.webview.FormatValue

/**
 * Converts between the toolbar items and the editor's format values.
 */
class FormatBuilder {

    /**
     * Item types other than these five map to null, so every build call for such an item returns
     * null.
     */
    private fun formatType(type: ItemTextFormatting.Type): FormatType? = when (type) {
        ItemTextFormatting.Type.BOLD -> FormatType.BOLD
        ItemTextFormatting.Type.ITALIC -> FormatType.ITALIC
        ItemTextFormatting.Type.UNDERLINE -> FormatType.UNDERLINE
        ItemTextFormatting.Type.TEXT_COLOR -> FormatType.TEXT_COLOR
        ItemTextFormatting.Type.BACKGROUND_COLOR -> FormatType.BACKGROUND_COLOR
        else -> null
    }

    /**
     * This when has no else, so it must cover every FormatType; adding a new FormatType fails to
     * compile until it is mapped here.
     */
    private fun itemType(type: FormatType): ItemTextFormatting.Type = when (type) {
        FormatType.BOLD -> ItemTextFormatting.Type.BOLD
        FormatType.ITALIC -> ItemTextFormatting.Type.ITALIC
        FormatType.UNDERLINE -> ItemTextFormatting.Type.UNDERLINE
        FormatType.TEXT_COLOR -> ItemTextFormatting.Type.TEXT_COLOR
        FormatType.BACKGROUND_COLOR -> ItemTextFormatting.Type.BACKGROUND_COLOR
    }

    /** The toggle format of a bold, italic or underline item; null for other items. */
    fun build(item: ItemTextFormatting, active: Boolean): FormatValue? =
        formatType(item.type)?.takeIf { it.defaultValue is Boolean }?.let { FormatValue(it, active) }

    /** The colour format of a text or background colour item; null for other items. */
    fun build(item: ItemTextFormatting, value: String): FormatValue? =
        formatType(item.type)?.takeIf { it.defaultValue is String }?.let { FormatValue(it, value) }

    /** The toolbar states of the formats the editor reported. */
    fun build(formats: List<FormatValue>): List<ItemTextFormatting> = formats.map { format ->
        val value = format.value
        if (value is Boolean) {
            ItemTextFormatting(itemType(format.type), value)
        } else {
            // A colour format is active exactly when its string parses. A parsable string gives an
            // active item with colorValue set; an unparsable one gives an inactive item with a
            // null colour.
            val color = value.toString().parseColorOrNull()
            ItemTextFormatting(itemType(format.type), color != null).apply { colorValue = color }
        }
    }

    /**
     * Alpha is dropped and the value is padded to six digits: 0xFF336699 gives #336699, and
     * 0xFF0000FF gives #0000FF.
     */
    fun colorToString(color: Int): String = String.format("#%06X", color and 0xFFFFFF)
}
