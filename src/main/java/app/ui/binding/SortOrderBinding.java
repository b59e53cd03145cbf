/*
 * Binds the sort_order sheet: inflate builds the layout and passes its root to bind, which finds
 * the four order rows and the close button below a ConstraintLayout root and throws with the
 * resource name of the first one missing. Fields are final and set only through the private
 * constructor, so each instance holds all five views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;

/**
 * Typed handles to sort_order, the mail list's sort sheet: one row per order, each holding a radio
 * button tagged "radioButton", and a close button.
 */
public final class SortOrderBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout recentsFirstOption;

  @NonNull
  public final LinearLayout olderFirstOption;

  @NonNull
  public final LinearLayout aToZOption;

  @NonNull
  public final LinearLayout zToAOption;

  @NonNull
  public final ImageButton closeButton;

  private SortOrderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout recentsFirstOption,
      @NonNull LinearLayout olderFirstOption,
      @NonNull LinearLayout aToZOption,
      @NonNull LinearLayout zToAOption,
      @NonNull ImageButton closeButton) {
    this.rootView = rootView;
    this.recentsFirstOption = recentsFirstOption;
    this.olderFirstOption = olderFirstOption;
    this.aToZOption = aToZOption;
    this.zToAOption = zToAOption;
    this.closeButton = closeButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false and then adds the view itself, so bind receives the layout's
   * root, not the parent; passing the parent still lets the inflater build layout params for it.
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static SortOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sort_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SortOrderBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the ID of the first missing view.
    int id;
    // The order of lookups decides which ID is reported: with both a_to_z_option and close_button
    // absent, the break happens at a_to_z_option and only that name appears.
    missingId: {
      id = R.id.recents_first_option;
      LinearLayout recentsFirstOption = ViewBindings.findChildViewById(rootView, id);
      if (recentsFirstOption == null) {
        break missingId;
      }

      id = R.id.older_first_option;
      LinearLayout olderFirstOption = ViewBindings.findChildViewById(rootView, id);
      if (olderFirstOption == null) {
        break missingId;
      }

      id = R.id.a_to_z_option;
      LinearLayout aToZOption = ViewBindings.findChildViewById(rootView, id);
      if (aToZOption == null) {
        break missingId;
      }

      id = R.id.z_to_a_option;
      LinearLayout zToAOption = ViewBindings.findChildViewById(rootView, id);
      if (zToAOption == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // Runs only when all five views were found; the root must be a ConstraintLayout or this cast
      // throws.
      return new SortOrderBinding((ConstraintLayout) rootView, recentsFirstOption, olderFirstOption, aToZOption, zToAOption, closeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
