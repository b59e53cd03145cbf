/*
 * Binds the icon_text_row layout: an icon image, a right-hand LinearLayout and a text label,
 * inside a LinearLayout root that is also exposed as container. Only the three-argument inflate
 * exists, so callers pass parent and attachToParent even when those are null and false.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

import androidx.viewbinding.ViewBindings;

public final class IconTextRowBinding {
  private final LinearLayout rootView;

  public final ImageView icon;

  /**
   * Same object as rootView; bind takes it from the root, not from a lookup.
   */
  public final LinearLayout container;

  public final LinearLayout rightLayout;

  /**
   * Bound from R.id.title, so the field name and the layout id differ.
   */
  public final UOTextRegular label;

  private IconTextRowBinding(LinearLayout rootView, ImageView icon,
      LinearLayout container, LinearLayout rightLayout,
      UOTextRegular label) {
    this.rootView = rootView;
    this.icon = icon;
    this.container = container;
    this.rightLayout = rightLayout;
    this.label = label;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static IconTextRowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.icon_text_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static IconTextRowBinding bind(View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The root is cast directly instead of searched for, so no id is set and this step cannot
      // reach the missing-view message. A non-LinearLayout root throws ClassCastException.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.right_layout;
      LinearLayout rightLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.title;
      UOTextRegular label = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // container is passed twice, once as the root and once as the container field.
      return new IconTextRowBinding(container, icon, container, rightLayout, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
