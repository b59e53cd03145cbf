/*
 * Gives typed access to a checkbox row layout made of a bold label and a checkbox. Callers either
 * inflate the row, optionally attaching it to a parent, or bind an existing root. Both paths end
 * in bind, which requires both child IDs to be present and the root to be a ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.fonts.UOTextBold;

public final class CheckboxRowBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final UOTextBold labelText;

  @NonNull
  public final CheckBox selectBox;

  private CheckboxRowBinding(@NonNull ConstraintLayout rootView, @NonNull UOTextBold labelText,
      @NonNull CheckBox selectBox) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.selectBox = selectBox;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckboxRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches the root, so the attach decision lives only in the check
    // below.
    View root = inflater.inflate(R.layout.include_checkbox_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckboxRowBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.labelText;
      UOTextBold labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // Reached only when the label was found; if both views are absent, the label's ID is the one
      // reported because it is checked first.
      id = R.id.selectBox;
      CheckBox selectBox = ViewBindings.findChildViewById(rootView, id);
      if (selectBox == null) {
        break missingId;
      }

      return new CheckboxRowBinding((ConstraintLayout) rootView, labelText, selectBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
