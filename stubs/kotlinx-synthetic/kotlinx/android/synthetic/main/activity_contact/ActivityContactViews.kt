// Stand-in for kotlinx.android.synthetic (Kotlin Android Extensions, not served) for ContactActivity's views, written from its calls: each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_contact

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import br.com.obnelia.appmail.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

/**
 * Each read calls findViewById again, whereas Kotlin Android Extensions caches every view after
 * its first lookup.
 */
val Activity.rcContact: FastScrollRecyclerView
    get() = findViewById(R.id.rcContact)

val Activity.searchView: MaterialSearchView
    get() = findViewById(R.id.searchView)

val Activity.toolbar: Toolbar
    get() = findViewById(R.id.toolbar)

val Activity.fab: FloatingActionButton
    get() = findViewById(R.id.fab)
