/*
 * Binds the image_text_row2 layout, a LinearLayout root holding an image, a right-hand
 * LinearLayout and a text label. The root doubles as the container field. bind checks the three
 * child ids in the order image, right_layout, title and throws on the first that is missing.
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

public final class ImageTextRowBinding2 {
  private final LinearLayout rootView;

  /**
   * Looked up under R.id.image, not R.id.icon.
   */
  public final ImageView icon;

  public final LinearLayout container;

  public final LinearLayout rightLayout;

  /**
   * Looked up under R.id.title.
   */
  public final UOTextRegular label;

  private ImageTextRowBinding2(LinearLayout rootView, ImageView icon,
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

  public static ImageTextRowBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached by hand; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.image_text_row2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ImageTextRowBinding2 bind(View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.image;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // Taken from the root by cast, not by lookup, so it never triggers the missing-id error. A
      // root of another type throws ClassCastException instead.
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

      // Root and container are the same view.
      return new ImageTextRowBinding2(container, icon, container, rightLayout, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
