/*
 * Binds a ConstraintLayout row with an action button, an icon, title and subtitle text, a body
 * text view of type UOTextRegular, a progress bar and two inner layouts. bind looks up the eight
 * children by id in a fixed order and either returns a fully populated instance or throws naming
 * the first absent id. ToolbarContainerBinding2 uses it for its included content view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class ListItemBinding {

	@NonNull private final ConstraintLayout rootView;

	@NonNull public final Button actionButton;

	@NonNull public final ConstraintLayout contentLayout;

	@NonNull public final ImageView iconView;

	@NonNull public final ConstraintLayout detailsLayout;

	@NonNull public final TextView titleText;

	@NonNull public final TextView subtitleText;

	@NonNull public final UOTextRegular bodyText;

	@NonNull public final ProgressBar progressBar;

	private ListItemBinding(@NonNull ConstraintLayout rootView, @NonNull Button actionButton,
			@NonNull ConstraintLayout contentLayout, @NonNull ImageView iconView,
			@NonNull ConstraintLayout detailsLayout, @NonNull TextView titleText,
			@NonNull TextView subtitleText, @NonNull UOTextRegular bodyText,
			@NonNull ProgressBar progressBar) {
		this.rootView = rootView;
		this.actionButton = actionButton;
		this.contentLayout = contentLayout;
		this.iconView = iconView;
		this.detailsLayout = detailsLayout;
		this.titleText = titleText;
		this.subtitleText = subtitleText;
		this.bodyText = bodyText;
		this.progressBar = progressBar;
	}

	/**
	 * The declared local types are checked on assignment through the generic return of
	 * findChildViewById, so an id present on a view of another class, such as body_text on a plain
	 * TextView, raises ClassCastException instead of the missing-view error.
	 */
	@NonNull
	public static ListItemBinding bind(@NonNull View rootView) {
		// Leaves the block with the id of the first view that is missing.
		int id;
		// If title_text is found but subtitle_text is not, the break leaves id equal to
		// R.id.subtitle_text and the exception names that entry; body_text and progress_bar are
		// then never looked up.
		missingId: {
			id = R.id.action_button;
			Button actionButton = ViewBindings.findChildViewById(rootView, id);
			if (actionButton == null) {
				break missingId;
			}

			id = R.id.content_layout;
			ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
			if (contentLayout == null) {
				break missingId;
			}

			id = R.id.icon_view;
			ImageView iconView = ViewBindings.findChildViewById(rootView, id);
			if (iconView == null) {
				break missingId;
			}

			id = R.id.details_layout;
			ConstraintLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
			if (detailsLayout == null) {
				break missingId;
			}

			id = R.id.title_text;
			TextView titleText = ViewBindings.findChildViewById(rootView, id);
			if (titleText == null) {
				break missingId;
			}

			id = R.id.subtitle_text;
			TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
			if (subtitleText == null) {
				break missingId;
			}

			id = R.id.body_text;
			UOTextRegular bodyText = ViewBindings.findChildViewById(rootView, id);
			if (bodyText == null) {
				break missingId;
			}

			id = R.id.progress_bar;
			ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
			if (progressBar == null) {
				break missingId;
			}

			// The root cast runs only after all eight lookups succeed.
			return new ListItemBinding((ConstraintLayout) rootView, actionButton, contentLayout,
					iconView, detailsLayout, titleText, subtitleText, bodyText, progressBar);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
