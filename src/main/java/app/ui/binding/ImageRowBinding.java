/*
 * Binds the image_row layout, which has the same shape as the image_linear_row binding: a
 * LinearLayout root, an ImageView exposed as leftIcon, an inner LinearLayout and a UOTextRegular.
 * inflate creates the tree, and bind resolves the children in order, throwing on the first one
 * absent.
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

public final class ImageRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final UOTextRegular title;

  private ImageRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView leftIcon,
      @NonNull LinearLayout root, @NonNull LinearLayout textContainer,
      @NonNull UOTextRegular title) {
    this.rootView = rootView;
    this.leftIcon = leftIcon;
    this.root = root;
    this.textContainer = textContainer;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, so inflate returns it rather than parent. When attachToParent
    // is true, addView attaches it, and parent must be non-null.
    View root = inflater.inflate(R.layout.image_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id looked up is image, not leftIcon, so a missing-view message for this field names
      // image.
      id = R.id.image;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      // root and rootView end up as the same LinearLayout instance.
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

      return new ImageRowBinding((LinearLayout) rootView, leftIcon, root, textContainer, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
