/*
 * Wraps a layout whose root is a ConstraintLayout and gives typed, final references to five of its
 * views, one of them an included header wrapped in its own ItemHeaderBinding. The static bind
 * method looks each view up by id in a fixed order, stops at the first one that is absent and
 * reports it by resource name. The private constructor runs only when every lookup has succeeded,
 * so each field is non-null once an instance exists.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;

import com.google.android.material.chip.ChipGroup;

public final class ChipListBinding {

	/**
	 * Kept private and returned by getRoot; it is the same view passed to bind, cast to
	 * ConstraintLayout.
	 */
	@NonNull private final ConstraintLayout rootView;

	@NonNull public final ChipGroup chipGroup;

	@NonNull public final ConstraintLayout filterLayout;

	@NonNull public final ConstraintLayout resultsLayout;

	@NonNull public final RecyclerView recyclerView;

	@NonNull public final ItemHeaderBinding headerBinding;

	private ChipListBinding(@NonNull ConstraintLayout rootView, @NonNull ChipGroup chipGroup,
			@NonNull ConstraintLayout filterLayout, @NonNull ConstraintLayout resultsLayout,
			@NonNull RecyclerView recyclerView, @NonNull ItemHeaderBinding headerBinding) {
		this.rootView = rootView;
		this.chipGroup = chipGroup;
		this.filterLayout = filterLayout;
		this.resultsLayout = resultsLayout;
		this.recyclerView = recyclerView;
		this.headerBinding = headerBinding;
	}

	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ChipListBinding bind(@NonNull View rootView) {
		// Leaves the block with the id of the first view that is missing.
		int id;
		// id is reassigned before every lookup so that on break it still names the view just
		// tried; if chip_group and chip_filter_layout are found but results_layout is not, the
		// message ends with the resource name of results_layout.
		missingId: {
			id = R.id.chip_group;
			ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
			if (chipGroup == null) {
				break missingId;
			}

			id = R.id.chip_filter_layout;
			ConstraintLayout filterLayout = ViewBindings.findChildViewById(rootView, id);
			if (filterLayout == null) {
				break missingId;
			}

			id = R.id.results_layout;
			ConstraintLayout resultsLayout = ViewBindings.findChildViewById(rootView, id);
			if (resultsLayout == null) {
				break missingId;
			}

			id = R.id.chip_recycler_view;
			RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
			if (recyclerView == null) {
				break missingId;
			}

			id = R.id.item_header;
			View headerBinding = ViewBindings.findChildViewById(rootView, id);
			if (headerBinding == null) {
				break missingId;
			}
			// The included header gets its own binding; if a view that ItemHeaderBinding needs is
			// absent, its exception propagates from here and this method's own throw is not
			// reached.
			ItemHeaderBinding binding_headerBinding = ItemHeaderBinding.bind(headerBinding);

			return new ChipListBinding((ConstraintLayout) rootView, chipGroup, filterLayout,
					resultsLayout, recyclerView, binding_headerBinding);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
