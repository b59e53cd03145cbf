/*
 * Inflates content_notifications or binds an existing view with a CoordinatorLayout root, holding
 * an included content view bound as a ListItemBinding and a UOToolbar. bind resolves content
 * first, then toolbar, and throws naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.UOToolbar;

public final class ToolbarContainerBinding2 {

	@NonNull private final CoordinatorLayout rootView;

	@NonNull public final ListItemBinding contentBinding;

	@NonNull public final UOToolbar toolbar;

	private ToolbarContainerBinding2(@NonNull CoordinatorLayout rootView,
			@NonNull ListItemBinding contentBinding, @NonNull UOToolbar toolbar) {
		this.rootView = rootView;
		this.contentBinding = contentBinding;
		this.toolbar = toolbar;
	}

	@NonNull
	public CoordinatorLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ToolbarContainerBinding2 inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ToolbarContainerBinding2 inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Inflated against parent without attaching, then added by hand when attachToParent is
		// true; parent must be non-null in that case.
		View root = inflater.inflate(R.layout.content_notifications, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ToolbarContainerBinding2 bind(@NonNull View rootView) {
		// Leaves the block with the id of the first view that is missing.
		int id;
		missingId: {
			id = R.id.content;
			View content = ViewBindings.findChildViewById(rootView, id);
			if (content == null) {
				break missingId;
			}
			// Binding the content view here runs ListItemBinding's eight lookups; any view missing
			// there throws from that call, before toolbar is checked.
			ListItemBinding binding_content = ListItemBinding.bind(content);

			id = R.id.toolbar;
			UOToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
			if (toolbar == null) {
				break missingId;
			}

			// The root cast runs last, after both children are found.
			return new ToolbarContainerBinding2((CoordinatorLayout) rootView, binding_content,
					toolbar);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
