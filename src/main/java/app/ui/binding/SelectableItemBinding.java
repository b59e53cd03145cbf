/*
 * Binds a selectable item layout made of a container, a checkbox and two texts, one bold and one
 * regular. bind is the only entry point; it resolves the four child IDs in order and throws,
 * naming the first absent one. The root is stored privately, and callers reach the views through
 * the public fields.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class SelectableItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by ID below the root, so it is a different view from the root even though both are
   * ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final AppCompatCheckBox checkBox;

  @NonNull
  public final UOTextBold boldText;

  @NonNull
  public final UOTextRegular regularText;

  private SelectableItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerLayout, @NonNull AppCompatCheckBox checkBox,
      @NonNull UOTextBold boldText, @NonNull UOTextRegular regularText) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.checkBox = checkBox;
    this.boldText = boldText;
    this.regularText = regularText;
  }

  @NonNull
  public static SelectableItemBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.containerLayout;
      ConstraintLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      // Typed as AppCompatCheckBox; a view under this ID of any other class fails with a
      // ClassCastException at this assignment.
      id = R.id.checkBox;
      AppCompatCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.boldText;
      UOTextBold boldText = ViewBindings.findChildViewById(rootView, id);
      if (boldText == null) {
        break missingId;
      }

      id = R.id.regularText;
      UOTextRegular regularText = ViewBindings.findChildViewById(rootView, id);
      if (regularText == null) {
        break missingId;
      }

      return new SelectableItemBinding((ConstraintLayout) rootView, containerLayout, checkBox,
          boldText, regularText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
