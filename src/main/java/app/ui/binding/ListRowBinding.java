/*
 * Binds a list row layout made of an icon, a row container and a label under a LinearLayout root.
 * bind resolves the icon, reuses the root as contentLayout, then resolves the row and the label,
 * throwing with the first absent ID. inflate creates the tree from resources and ends in the same
 * call.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class ListRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconImage;

  /**
   * Same LinearLayout as the root, so changes made through either reference affect one view.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout rowLayout;

  @NonNull
  public final UOTextRegular labelText;

  private ListRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconImage,
      @NonNull LinearLayout contentLayout, @NonNull LinearLayout rowLayout,
      @NonNull UOTextRegular labelText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.contentLayout = contentLayout;
    this.rowLayout = rowLayout;
    this.labelText = labelText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout params here; the inflater never attaches, and a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.include_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListRowBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // Placed after the icon lookup, so a root that is not a LinearLayout is reported as a
      // ClassCastException only when the icon exists.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.rowLayout;
      LinearLayout rowLayout = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout == null) {
        break missingId;
      }

      id = R.id.listRowLabelText;
      UOTextRegular labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      return new ListRowBinding((LinearLayout) rootView, iconImage, contentLayout, rowLayout,
          labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
