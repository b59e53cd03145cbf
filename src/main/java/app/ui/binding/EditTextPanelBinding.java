/*
 * Gives typed access to a layout holding a UOEditTextRegular, an item_content include wrapped in
 * SelectableItemBinding, and an edit_panel ConstraintLayout. bind resolves them in that order,
 * binding the include as soon as it is found. It returns a complete instance or throws a
 * NullPointerException naming the first missing ID.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.fonts.UOEditTextRegular;

public final class EditTextPanelBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final UOEditTextRegular editText;

  @NonNull
  public final SelectableItemBinding content;

  @NonNull
  public final ConstraintLayout panel;

  private EditTextPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull UOEditTextRegular editText, @NonNull SelectableItemBinding content,
      @NonNull ConstraintLayout panel) {
    this.rootView = rootView;
    this.editText = editText;
    this.content = content;
    this.panel = panel;
  }

  @NonNull
  public static EditTextPanelBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the missing view's ID in id.
    int id;
    missingId: {
      id = R.id.edit_text;
      UOEditTextRegular editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.item_content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // SelectableItemBinding.bind runs before edit_panel is searched, so it is reached even if
      // edit_panel turns out to be absent.
      SelectableItemBinding binding_content = SelectableItemBinding.bind(content);

      // edit_panel is found among the descendants, so it is a ConstraintLayout separate from the
      // root.
      id = R.id.edit_panel;
      ConstraintLayout panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout for this cast to succeed.
      return new EditTextPanelBinding((ConstraintLayout) rootView, editText, binding_content,
          panel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
