/*
 * Binds the coordinator_toolbar layout, whose root must be a CoordinatorLayout, and exposes its
 * single Toolbar. inflate parses the layout detached, optionally adds it to parent, then hands it
 * to bind, which throws if the toolbar id is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.obnelia.appmail.R;

import androidx.viewbinding.ViewBindings;

public final class CoordinatorToolbarBinding3 {
  private final CoordinatorLayout rootView;

  public final Toolbar toolbar;

  private CoordinatorToolbarBinding3(CoordinatorLayout rootView,
      Toolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static CoordinatorToolbarBinding3 inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CoordinatorToolbarBinding3 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below rather than by the inflater. With attachToParent
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.coordinator_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CoordinatorToolbarBinding3 bind(View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here, even though the toolbar was found.
      return new CoordinatorToolbarBinding3((CoordinatorLayout) rootView, toolbar);
    }
    // With one lookup, id here is always R.id.toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
