/*
 * Binds a CoordinatorLayout root with a nested header block and a UOToolbar. The header view is
 * found by id and handed to ToolbarBinding.bind, so its own children are checked before the
 * toolbar lookup runs. A failure at any step ends in an exception naming the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.UOToolbar;

public final class CoordinatorToolbarHeaderBinding {
  private final CoordinatorLayout rootView;

  public final ToolbarBinding header;

  public final UOToolbar toolbar;

  private CoordinatorToolbarHeaderBinding(CoordinatorLayout rootView,
      ToolbarBinding header, UOToolbar toolbar) {
    this.rootView = rootView;
    this.header = header;
    this.toolbar = toolbar;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static CoordinatorToolbarHeaderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CoordinatorToolbarHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558446, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CoordinatorToolbarHeaderBinding bind(View rootView) {
    // Each lookup records its id first, so a missing view breaks out with that id.
    int id;
    missingId: {
      id = 2131362103;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // This runs before the toolbar lookup. A header with incomplete children therefore throws
      // from ToolbarBinding even when the toolbar is also missing.
      ToolbarBinding binding_header = ToolbarBinding.bind(header);

      // This is the same toolbar id as in CoordinatorToolbarBinding2. Because the search is
      // confined to this root, the two layouts do not interfere.
      id = 2131362964;
      UOToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new CoordinatorToolbarHeaderBinding((CoordinatorLayout) rootView, binding_header, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
