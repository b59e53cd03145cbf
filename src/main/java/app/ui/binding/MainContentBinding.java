/*
 * Binds a ConstraintLayout screen holding a CoordinatorLayout, a fragment container, a ViewPager,
 * a bottom bar, a progress bar, an empty-state layout with its message text and a floating action
 * button. bind resolves the ten children by id in sequence, stops at the first absent one and
 * throws with its resource name. The root is cast only once every child is present. Callers pass
 * an already inflated view, since this class has no inflate method.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class MainContentBinding {

	@NonNull private final ConstraintLayout rootView;

	@NonNull public final CoordinatorLayout coordinator;

	@NonNull public final View dividerView;

	/**
	 * Filled from main_action_button, an id distinct from the action_button used by
	 * ListItemBinding.
	 */
	@NonNull public final Button actionButton;

	@NonNull public final FrameLayout fragmentContainer;

	@NonNull public final LinearLayout bottomBar;

	@NonNull public final ViewPager viewPager;

	/**
	 * Filled from main_progress_bar, distinct from the progress_bar id used by ListItemBinding.
	 */
	@NonNull public final ProgressBar progressBar;

	@NonNull public final ConstraintLayout emptyLayout;

	@NonNull public final UOTextRegular messageText;

	@NonNull public final FloatingActionButton floatingButton;

	private MainContentBinding(@NonNull ConstraintLayout rootView,
			@NonNull CoordinatorLayout coordinator, @NonNull View dividerView,
			@NonNull Button actionButton, @NonNull FrameLayout fragmentContainer,
			@NonNull LinearLayout bottomBar, @NonNull ViewPager viewPager,
			@NonNull ProgressBar progressBar, @NonNull ConstraintLayout emptyLayout,
			@NonNull UOTextRegular messageText, @NonNull FloatingActionButton floatingButton) {
		this.rootView = rootView;
		this.coordinator = coordinator;
		this.dividerView = dividerView;
		this.actionButton = actionButton;
		this.fragmentContainer = fragmentContainer;
		this.bottomBar = bottomBar;
		this.viewPager = viewPager;
		this.progressBar = progressBar;
		this.emptyLayout = emptyLayout;
		this.messageText = messageText;
		this.floatingButton = floatingButton;
	}

	@NonNull
	public static MainContentBinding bind(@NonNull View rootView) {
		// Leaves the block with the id of the first view that is missing.
		int id;
		// Lookup order decides which absence is reported: if both view_pager and empty_layout were
		// missing, only view_pager would be named, since the break happens at the first null.
		missingId: {
			id = R.id.coordinator;
			CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
			if (coordinator == null) {
				break missingId;
			}

			id = R.id.divider_view;
			View dividerView = ViewBindings.findChildViewById(rootView, id);
			if (dividerView == null) {
				break missingId;
			}

			id = R.id.main_action_button;
			Button actionButton = ViewBindings.findChildViewById(rootView, id);
			if (actionButton == null) {
				break missingId;
			}

			// fragmentContainer is requested as a FrameLayout; a view with this id of another
			// class throws ClassCastException at this assignment rather than taking the missing-id
			// path.
			id = R.id.fragment_container;
			FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
			if (fragmentContainer == null) {
				break missingId;
			}

			id = R.id.bottom_bar;
			LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
			if (bottomBar == null) {
				break missingId;
			}

			id = R.id.view_pager;
			ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
			if (viewPager == null) {
				break missingId;
			}

			id = R.id.main_progress_bar;
			ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
			if (progressBar == null) {
				break missingId;
			}

			id = R.id.empty_layout;
			ConstraintLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
			if (emptyLayout == null) {
				break missingId;
			}

			id = R.id.message_text;
			UOTextRegular messageText = ViewBindings.findChildViewById(rootView, id);
			if (messageText == null) {
				break missingId;
			}

			id = R.id.floating_button;
			FloatingActionButton floatingButton = ViewBindings.findChildViewById(rootView, id);
			if (floatingButton == null) {
				break missingId;
			}

			return new MainContentBinding((ConstraintLayout) rootView, coordinator, dividerView,
					actionButton, fragmentContainer, bottomBar, viewPager, progressBar, emptyLayout,
					messageText, floatingButton);
		}
		// Reached only by a break; id then holds the value set just before the failing lookup,
		// which getResourceName turns into its readable name.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
