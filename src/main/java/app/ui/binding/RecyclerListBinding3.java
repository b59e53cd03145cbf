/*
 * Binds a ConstraintLayout root holding one RecyclerView with id recycler_view, and gives the root
 * back through getRoot and the list through the recyclerView field.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;

public final class RecyclerListBinding3 {

	@NonNull private final ConstraintLayout rootView;

	@NonNull public final RecyclerView recyclerView;

	private RecyclerListBinding3(@NonNull ConstraintLayout rootView,
			@NonNull RecyclerView recyclerView) {
		this.rootView = rootView;
		this.recyclerView = recyclerView;
	}

	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static RecyclerListBinding3 bind(@NonNull View rootView) {
		// Leaves the block with the id of the first view that is missing.
		int id;
		missingId: {
			// With a single lookup, the only id the exception can name is recycler_view; the root
			// cast runs after it, so a missing list is reported before a wrong root type.
			id = R.id.recycler_view;
			RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
			if (recyclerView == null) {
				break missingId;
			}

			return new RecyclerListBinding3((ConstraintLayout) rootView, recyclerView);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
