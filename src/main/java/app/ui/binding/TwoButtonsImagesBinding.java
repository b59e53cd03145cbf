/*
 * Binds the two_buttons_images layout, a RelativeLayout root with two bold buttons and two images.
 * bind looks up first_button, second_button, first_image and second_image in that order. It builds
 * the binding only when all four exist and otherwise throws NullPointerException naming the first
 * id not found. inflate always routes through bind, so inflated views and existing views get the
 * same checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.fonts.UOButtonBold;

import androidx.viewbinding.ViewBindings;

public final class TwoButtonsImagesBinding {
  private final RelativeLayout rootView;

  public final UOButtonBold firstButton;

  public final UOButtonBold secondButton;

  public final ImageView firstImage;

  public final ImageView secondImage;

  private TwoButtonsImagesBinding(RelativeLayout rootView,
      UOButtonBold firstButton, UOButtonBold secondButton,
      ImageView firstImage, ImageView secondImage) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static TwoButtonsImagesBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TwoButtonsImagesBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView afterwards keeps parent's layout params. A null parent
    // only works with attachToParent false.
    View root = inflater.inflate(R.layout.two_buttons_images, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The view must already contain all four ids. For example, a layout lacking both images fails
   * naming first_image and never checks second_image.
   */
  public static TwoButtonsImagesBinding bind(View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.first_button;
      UOButtonBold firstButton = (UOButtonBold) ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.second_button;
      UOButtonBold secondButton = (UOButtonBold) ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.first_image;
      ImageView firstImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.second_image;
      ImageView secondImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      // A root of any type other than RelativeLayout throws ClassCastException here.
      return new TwoButtonsImagesBinding((RelativeLayout) rootView, firstButton, secondButton,
          firstImage, secondImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the resource name from getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
