/*
 * Binds a LinearLayout row with an icon, a footer and a title, keeping the root as both the root
 * and the content field. It mirrors ImageLinearLayoutBinding field for field. The two differ in
 * the layout resource inflated and in the icon id, so a change to one does not carry over to the
 * other.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class ImageRowLayoutBinding {
  private final LinearLayout rootView;

  public final ImageView icon;

  public final LinearLayout content;

  public final LinearLayout footer;

  public final UOTextRegular title;

  private ImageRowLayoutBinding(LinearLayout rootView, ImageView icon,
      LinearLayout content, LinearLayout footer,
      UOTextRegular title) {
    this.rootView = rootView;
    this.icon = icon;
    this.content = content;
    this.footer = footer;
    this.title = title;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ImageRowLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558515, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ImageRowLayoutBinding bind(View rootView) {
    // Each lookup records its id first, so a missing view breaks out with that id.
    int id;
    missingId: {
      id = 2131362435;
      // A null result means the tree lacks this id. bind then reports the icon id even if footer
      // and title are also absent, because lookups stop at the first failure.
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      LinearLayout content = (LinearLayout) rootView;

      id = 2131362558;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = 2131363037;
      UOTextRegular title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ImageRowLayoutBinding((LinearLayout) rootView, icon, content, footer, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
