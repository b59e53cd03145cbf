/*
 * Applies the app's text colours, hint colour and regular typeface to an AppCompat SearchView or a
 * MaterialSearchView. Colours and typeface are resolved once in the constructor from the given
 * context and reused for every view styled later.
 */
package app.ui.search

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import br.com.obnelia.appmail.custom.fonts.FontLoader
import com.miguelcatalan.materialsearchview.MaterialSearchView
import br.com.obnelia.appmail.R

class SearchViewStyler(context: Context) {

    private val textColor: Int = resolveColor(R.color.text_primary_color, context)
    private val hintColor: Int = resolveColor(R.color.text_tertiary_color, context)
    private val typeface: Typeface = FontLoader.loadTypeface(context, FontLoader.FontStyle.REGULAR)

    private fun resolveColor(colorRes: Int, context: Context): Int {
        return ContextCompat.getColor(context, colorRes)
    }

    /**
     * Views that are missing or are not ImageViews are skipped by the safe cast instead of
     * throwing.
     */
    private fun tintImageView(v: View, @IdRes id: Int) {
        val imageView = v.findViewById<View>(id) as? ImageView
        imageView?.setColorFilter(textColor)
    }

    fun styleSearchView(searchView: SearchView, hint: String?) {
        // Int.MAX_VALUE lets the search view expand to any width its parent offers.
        searchView.maxWidth = Int.MAX_VALUE
        searchView.setQueryRefinementEnabled(true)

        // The inner text field is found by its AppCompat id, and the safe cast skips styling if
        // the layout lacks it.
        val searchEditText = searchView.findViewById<View>(androidx.appcompat.R.id.search_src_text) as? EditText
        searchEditText?.let {
            it.setTextColor(textColor)
            it.setHintTextColor(hintColor)
            it.typeface = typeface
            it.hint = hint
        }

        tintImageView(searchView, androidx.appcompat.R.id.search_close_btn)
        tintImageView(searchView, androidx.appcompat.R.id.search_button)
    }

    fun styleMaterialSearchView(searchView: MaterialSearchView, hint: String?) {
        searchView.setTextColor(textColor)
        searchView.setHintTextColor(hintColor)
        searchView.setHint(hint)

        // The MaterialSearchView calls used here set colours and hint only, so the typeface goes
        // on its inner text view, found by id.
        val searchEditText = searchView.findViewById<View>(R.id.searchTextView) as? TextView
        searchEditText?.typeface = typeface

        tintImageView(searchView, R.id.voice_search_button)
        tintImageView(searchView, R.id.right_voice_view_button)
        tintImageView(searchView, R.id.close)
    }
}
