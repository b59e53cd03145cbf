/*
 * Binds the pager_toolbar layout, a CoordinatorLayout root containing a ViewPager and a toolbar.
 * The root is exposed twice, through getRoot and the container field. bind requires the pager and
 * toolbar ids and checks them in that order.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.UOToolbar;

import androidx.viewbinding.ViewBindings;

public final class PagerToolbarBinding {
  private final CoordinatorLayout rootView;

  /**
   * Same object as rootView.
   */
  public final CoordinatorLayout container;

  public final ViewPager pager;

  public final UOToolbar toolbar;

  private PagerToolbarBinding(CoordinatorLayout rootView,
      CoordinatorLayout container, ViewPager pager, UOToolbar toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.pager = pager;
    this.toolbar = toolbar;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static PagerToolbarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PagerToolbarBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation is detached and the optional attach happens by addView, so a null parent only
    // works with attachToParent false.
    View root = inflater.inflate(R.layout.pager_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PagerToolbarBinding bind(View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another type throws ClassCastException at
      // once, before id is assigned or any child is checked.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      id = R.id.pager;
      ViewPager pager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.toolbar;
      UOToolbar toolbar = (UOToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Passes the one CoordinatorLayout as both rootView and container.
      return new PagerToolbarBinding(container, container, pager, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
