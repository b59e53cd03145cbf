/*
 * Binds the included_toolbar layout: a CoordinatorLayout root holding a toolbar and an included
 * panel wrapped as RecyclerContainerBinding2. bind checks the panel first and the toolbar second,
 * so when both are missing the error names included_panel. inflate without a parent inflates
 * detached and never attaches.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.UOToolbar;

import androidx.viewbinding.ViewBindings;

public final class IncludedToolbarBinding {
  private final CoordinatorLayout rootView;

  public final RecyclerContainerBinding2 includedPanel;

  public final UOToolbar toolbar;

  private IncludedToolbarBinding(CoordinatorLayout rootView,
      RecyclerContainerBinding2 includedPanel, UOToolbar toolbar) {
    this.rootView = rootView;
    this.includedPanel = includedPanel;
    this.toolbar = toolbar;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static IncludedToolbarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static IncludedToolbarBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with false and attached afterwards, so parent gives layout params either way.
    // attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.included_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static IncludedToolbarBinding bind(View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.included_panel;
      View includedPanel = ViewBindings.findChildViewById(rootView, id);
      if (includedPanel == null) {
        break missingId;
      }
      // The nested bind runs before the toolbar lookup, so a fault inside the panel throws before
      // the toolbar is checked.
      RecyclerContainerBinding2 binding_includedPanel = RecyclerContainerBinding2.bind(includedPanel);

      id = R.id.toolbar;
      UOToolbar toolbar = (UOToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout throws ClassCastException here.
      return new IncludedToolbarBinding((CoordinatorLayout) rootView, binding_includedPanel,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
