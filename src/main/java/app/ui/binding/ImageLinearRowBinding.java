/*
 * Binds the image_linear_row layout, which has a LinearLayout root, an ImageView, an inner
 * LinearLayout and a UOTextRegular. inflate creates the tree, and bind resolves the three children
 * in order. The root is exposed twice, through getRoot() and through the root field.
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

public final class ImageLinearRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final UOTextRegular title;

  private ImageLinearRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull LinearLayout root, @NonNull LinearLayout textContainer,
      @NonNull UOTextRegular title) {
    this.rootView = rootView;
    this.image = image;
    this.root = root;
    this.textContainer = textContainer;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageLinearRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the layout's own root, which bind casts.
    // addView attaches it afterwards and needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.image_linear_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageLinearRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // root is the cast root view, not a lookup, so it sits between the image and textContainer
      // checks without changing id. A root that is not a LinearLayout throws ClassCastException
      // here, after the image check has passed.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.textContainer;
      LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.title;
      UOTextRegular title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ImageLinearRowBinding((LinearLayout) rootView, image, root, textContainer,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
