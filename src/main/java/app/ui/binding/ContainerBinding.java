/*
 * Binds a ConstraintLayout root holding a single included view, empty_state, and exposes it
 * through a nested DetailPanelsBinding; bind throws a NullPointerException naming the id if that
 * view is missing.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;

public final class ContainerBinding {

	@NonNull private final ConstraintLayout rootView;

	@NonNull public final DetailPanelsBinding emptyState;

	private ContainerBinding(@NonNull ConstraintLayout rootView,
			@NonNull DetailPanelsBinding emptyState) {
		this.rootView = rootView;
		this.emptyState = emptyState;
	}

	@NonNull
	public static ContainerBinding bind(@NonNull View rootView) {
		// Leaves the block with the id of the first view that is missing.
		int id;
		missingId: {
			id = R.id.empty_state;
			View emptyState = ViewBindings.findChildViewById(rootView, id);
			if (emptyState == null) {
				break missingId;
			}
			DetailPanelsBinding binding_emptyState = DetailPanelsBinding.bind(emptyState);

			// The root cast happens only after the lookup succeeds, so a missing child is reported
			// before a root of the wrong type would raise ClassCastException.
			return new ContainerBinding((ConstraintLayout) rootView, binding_emptyState);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
