/*
 * Binds a ConstraintLayout whose only required child is content_recycler_view, exposing the root,
 * the same root again as layout, and that list.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;

public final class RecyclerContentBinding {

	@NonNull private final ConstraintLayout rootView;

	@NonNull public final ConstraintLayout layout;

	@NonNull public final RecyclerView recyclerView;

	private RecyclerContentBinding(@NonNull ConstraintLayout rootView,
			@NonNull ConstraintLayout layout, @NonNull RecyclerView recyclerView) {
		this.rootView = rootView;
		this.layout = layout;
		this.recyclerView = recyclerView;
	}

	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static RecyclerContentBinding bind(@NonNull View rootView) {
		// Leaves the block with the id of the first view that is missing.
		int id;
		missingId: {
			// layout is the root itself, so layout and rootView are the same object; this cast
			// runs before any lookup, so a root of another type throws ClassCastException before
			// the missing-child check.
			ConstraintLayout layout = (ConstraintLayout) rootView;

			id = R.id.content_recycler_view;
			RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
			if (recyclerView == null) {
				break missingId;
			}

			// Cast again here; it cannot fail once the cast above has succeeded.
			return new RecyclerContentBinding((ConstraintLayout) rootView, layout, recyclerView);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
