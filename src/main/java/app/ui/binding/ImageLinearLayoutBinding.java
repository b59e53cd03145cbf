/*
 * Binds a LinearLayout row with an icon, a footer LinearLayout and a title text, and keeps the
 * root itself as the content field. inflate takes a parent and an attach flag; the parent may be
 * null when attachToParent is false. bind checks the icon, footer and title ids in that order and
 * stops at the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class ImageLinearLayoutBinding {
  private final LinearLayout rootView;

  public final ImageView icon;

  public final LinearLayout content;

  public final LinearLayout footer;

  public final UOTextRegular title;

  private ImageLinearLayoutBinding(LinearLayout rootView, ImageView icon,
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

  public static ImageLinearLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558513, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ImageLinearLayoutBinding bind(View rootView) {
    // Each lookup records its id first, so a missing view breaks out with that id.
    int id;
    missingId: {
      id = 2131362413;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // There is no lookup here, because the root doubles as content; getRoot and content return
      // the same LinearLayout.
      LinearLayout content = (LinearLayout) rootView;

      // The footer and title ids match those in ImageRowLayoutBinding. That class has the same
      // fields but a different icon id and layout resource.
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

      return new ImageLinearLayoutBinding((LinearLayout) rootView, icon, content, footer, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
