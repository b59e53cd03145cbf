/*
 * Binds a large ConstraintLayout screen made of seven divider views, eight container layouts and
 * eight included sections, each included section wrapped in the nested binding class for its own
 * layout. bind walks the ids in a fixed sequence, so the first absent id in that sequence is the
 * one reported. Nested bind calls run as soon as their view is found, before any later lookup. All
 * references are gathered into locals and handed to the private constructor in one call, so no
 * partly filled instance can exist.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;

public final class DetailLayoutBinding {

	@NonNull private final ConstraintLayout rootView;

	/**
	 * viewOne through viewSeven hold, in order, divider_1 and divider_10 to divider_15; they are
	 * plain Views, so no narrower type is checked for them.
	 */
	@NonNull public final View viewOne;

	@NonNull public final View viewTwo;

	@NonNull public final View viewThree;

	@NonNull public final View viewFour;

	@NonNull public final View viewFive;

	@NonNull public final View viewSix;

	@NonNull public final View viewSeven;

	/**
	 * Letters do not follow the id names: layoutA holds footer_layout, layoutB error_layout,
	 * layoutC list_layout, layoutD main_layout, layoutE header_layout, layoutF filter_layout,
	 * layoutG snackbar_layout and layoutH state_layout, as assigned in bind.
	 */
	@NonNull public final ConstraintLayout layoutA;

	/**
	 * Each nested binding field wraps the included view with the matching id, such as stateBinding
	 * from state_binding; the binding type decides which child ids that included view must
	 * contain.
	 */
	@NonNull public final ConstraintHeaderBinding stateBinding;

	@NonNull public final ConstraintLayout layoutB;

	@NonNull public final EditTextBinding errorBinding;

	@NonNull public final RecyclerContentBinding listBinding;

	@NonNull public final ConstraintLayout layoutC;

	@NonNull public final ConstraintLayout layoutD;

	@NonNull public final CardBinding footerBinding;

	@NonNull public final ConstraintLayout layoutE;

	@NonNull public final SettingsListBinding headerBinding;

	@NonNull public final ConstraintLayout layoutF;

	@NonNull public final EditTextFormBinding filterBinding;

	@NonNull public final ConstraintLayout layoutG;

	@NonNull public final SwitchSettingsBinding bottomBinding;

	@NonNull public final ConstraintLayout layoutH;

	@NonNull public final ConstraintRowBinding snackbarBinding;

	/**
	 * Only bind calls this, with every argument already found, so the constructor makes no checks;
	 * a new view needs both a parameter here and its lookup in bind.
	 */
	private DetailLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull View viewOne,
			@NonNull View viewTwo, @NonNull View viewThree, @NonNull View viewFour,
			@NonNull View viewFive, @NonNull View viewSix, @NonNull View viewSeven,
			@NonNull ConstraintLayout layoutA, @NonNull ConstraintHeaderBinding stateBinding,
			@NonNull ConstraintLayout layoutB, @NonNull EditTextBinding errorBinding,
			@NonNull RecyclerContentBinding listBinding, @NonNull ConstraintLayout layoutC,
			@NonNull ConstraintLayout layoutD, @NonNull CardBinding footerBinding,
			@NonNull ConstraintLayout layoutE, @NonNull SettingsListBinding headerBinding,
			@NonNull ConstraintLayout layoutF, @NonNull EditTextFormBinding filterBinding,
			@NonNull ConstraintLayout layoutG, @NonNull SwitchSettingsBinding bottomBinding,
			@NonNull ConstraintLayout layoutH, @NonNull ConstraintRowBinding snackbarBinding) {
		this.rootView = rootView;
		this.viewOne = viewOne;
		this.viewTwo = viewTwo;
		this.viewThree = viewThree;
		this.viewFour = viewFour;
		this.viewFive = viewFive;
		this.viewSix = viewSix;
		this.viewSeven = viewSeven;
		this.layoutA = layoutA;
		this.stateBinding = stateBinding;
		this.layoutB = layoutB;
		this.errorBinding = errorBinding;
		this.listBinding = listBinding;
		this.layoutC = layoutC;
		this.layoutD = layoutD;
		this.footerBinding = footerBinding;
		this.layoutE = layoutE;
		this.headerBinding = headerBinding;
		this.layoutF = layoutF;
		this.filterBinding = filterBinding;
		this.layoutG = layoutG;
		this.bottomBinding = bottomBinding;
		this.layoutH = layoutH;
		this.snackbarBinding = snackbarBinding;
	}

	@NonNull
	public static DetailLayoutBinding bind(@NonNull View rootView) {
		// Leaves the block with the id of the first view that is missing.
		int id;
		// Each step sets id first, then looks it up; a null result breaks out with id still naming
		// that view. If all seven dividers are found but footer_layout is missing, the message
		// names footer_layout and nothing after it is looked up.
		missingId: {
			id = R.id.divider_1;
			View viewOne = ViewBindings.findChildViewById(rootView, id);
			if (viewOne == null) {
				break missingId;
			}

			id = R.id.divider_10;
			View viewTwo = ViewBindings.findChildViewById(rootView, id);
			if (viewTwo == null) {
				break missingId;
			}

			id = R.id.divider_11;
			View viewThree = ViewBindings.findChildViewById(rootView, id);
			if (viewThree == null) {
				break missingId;
			}

			id = R.id.divider_12;
			View viewFour = ViewBindings.findChildViewById(rootView, id);
			if (viewFour == null) {
				break missingId;
			}

			id = R.id.divider_13;
			View viewFive = ViewBindings.findChildViewById(rootView, id);
			if (viewFive == null) {
				break missingId;
			}

			id = R.id.divider_14;
			View viewSix = ViewBindings.findChildViewById(rootView, id);
			if (viewSix == null) {
				break missingId;
			}

			id = R.id.divider_15;
			View viewSeven = ViewBindings.findChildViewById(rootView, id);
			if (viewSeven == null) {
				break missingId;
			}

			id = R.id.footer_layout;
			ConstraintLayout layoutA = ViewBindings.findChildViewById(rootView, id);
			if (layoutA == null) {
				break missingId;
			}

			id = R.id.state_binding;
			View stateBinding = ViewBindings.findChildViewById(rootView, id);
			if (stateBinding == null) {
				break missingId;
			}
			// Binding the included section right away means a view missing inside it surfaces as
			// ConstraintHeaderBinding's own exception, ahead of any check on error_layout and the
			// later ids.
			ConstraintHeaderBinding binding_stateBinding = ConstraintHeaderBinding.bind(stateBinding);

			id = R.id.error_layout;
			ConstraintLayout layoutB = ViewBindings.findChildViewById(rootView, id);
			if (layoutB == null) {
				break missingId;
			}

			id = R.id.error_binding;
			View errorBinding = ViewBindings.findChildViewById(rootView, id);
			if (errorBinding == null) {
				break missingId;
			}
			EditTextBinding binding_errorBinding = EditTextBinding.bind(errorBinding);

			id = R.id.list_binding;
			View listBinding = ViewBindings.findChildViewById(rootView, id);
			if (listBinding == null) {
				break missingId;
			}
			RecyclerContentBinding binding_listBinding = RecyclerContentBinding.bind(listBinding);

			id = R.id.list_layout;
			ConstraintLayout layoutC = ViewBindings.findChildViewById(rootView, id);
			if (layoutC == null) {
				break missingId;
			}

			id = R.id.main_layout;
			ConstraintLayout layoutD = ViewBindings.findChildViewById(rootView, id);
			if (layoutD == null) {
				break missingId;
			}

			id = R.id.footer_binding;
			View footerBinding = ViewBindings.findChildViewById(rootView, id);
			if (footerBinding == null) {
				break missingId;
			}
			CardBinding binding_footerBinding = CardBinding.bind(footerBinding);

			id = R.id.header_layout;
			ConstraintLayout layoutE = ViewBindings.findChildViewById(rootView, id);
			if (layoutE == null) {
				break missingId;
			}

			id = R.id.header_binding;
			View headerBinding = ViewBindings.findChildViewById(rootView, id);
			if (headerBinding == null) {
				break missingId;
			}
			// headerBinding is built from header_binding, a different view from header_layout
			// stored in layoutE; both must exist.
			SettingsListBinding binding_headerBinding = SettingsListBinding.bind(headerBinding);

			id = R.id.filter_layout;
			ConstraintLayout layoutF = ViewBindings.findChildViewById(rootView, id);
			if (layoutF == null) {
				break missingId;
			}

			id = R.id.filter_binding;
			View filterBinding = ViewBindings.findChildViewById(rootView, id);
			if (filterBinding == null) {
				break missingId;
			}
			EditTextFormBinding binding_filterBinding = EditTextFormBinding.bind(filterBinding);

			id = R.id.snackbar_layout;
			ConstraintLayout layoutG = ViewBindings.findChildViewById(rootView, id);
			if (layoutG == null) {
				break missingId;
			}

			id = R.id.bottom_binding;
			View bottomBinding = ViewBindings.findChildViewById(rootView, id);
			if (bottomBinding == null) {
				break missingId;
			}
			SwitchSettingsBinding binding_bottomBinding = SwitchSettingsBinding.bind(bottomBinding);

			id = R.id.state_layout;
			ConstraintLayout layoutH = ViewBindings.findChildViewById(rootView, id);
			if (layoutH == null) {
				break missingId;
			}

			id = R.id.snackbar_binding;
			View snackbarBinding = ViewBindings.findChildViewById(rootView, id);
			if (snackbarBinding == null) {
				break missingId;
			}
			ConstraintRowBinding binding_snackbarBinding = ConstraintRowBinding.bind(snackbarBinding);

			// The cast to ConstraintLayout comes last, so a root of another type fails with
			// ClassCastException only after every child has been found.
			return new DetailLayoutBinding((ConstraintLayout) rootView, viewOne, viewTwo, viewThree,
					viewFour, viewFive, viewSix, viewSeven, layoutA, binding_stateBinding, layoutB,
					binding_errorBinding, binding_listBinding, layoutC, layoutD,
					binding_footerBinding, layoutE, binding_headerBinding, layoutF,
					binding_filterBinding, layoutG, binding_bottomBinding, layoutH,
					binding_snackbarBinding);
		}
		// getResourceName turns the numeric id into its full resource name, so the message carries
		// a readable id rather than a number.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
