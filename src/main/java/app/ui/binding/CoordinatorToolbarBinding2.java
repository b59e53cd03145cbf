/*
 * Binds a layout whose root is a CoordinatorLayout holding a required UOToolbar. inflate without a
 * parent delegates to the full form, which inflates, attaches on request and binds. bind needs
 * only the single toolbar lookup.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.UOToolbar;

public final class CoordinatorToolbarBinding2 {
  private final CoordinatorLayout rootView;

  /**
   * This is the same object as the root, because bind stores the root view under this name as
   * well.
   */
  public final CoordinatorLayout content;

  public final UOToolbar toolbar;

  private CoordinatorToolbarBinding2(CoordinatorLayout rootView,
      CoordinatorLayout content, UOToolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.toolbar = toolbar;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static CoordinatorToolbarBinding2 inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CoordinatorToolbarBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558451, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CoordinatorToolbarBinding2 bind(View rootView) {
    // Each lookup records its id first, so a missing view breaks out with that id.
    int id;
    missingId: {
      // The root itself serves as content, so no lookup or id is needed. If the root is not a
      // CoordinatorLayout, this cast throws before any id is recorded.
      CoordinatorLayout content = (CoordinatorLayout) rootView;

      id = 2131362964;
      UOToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new CoordinatorToolbarBinding2((CoordinatorLayout) rootView, content, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
