/*
 * Inflates or wraps the app_bar_toolbar layout and holds typed references to its app bar, its
 * toolbar and an included section bound through ScrollWebBinding. Callers get an instance only
 * from inflate or bind. bind resolves every view before it constructs the binding, so all public
 * fields are non-null once an instance exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.UOToolbar;

import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

public final class AppBarToolbarBinding {
  private final ConstraintLayout rootView;

  public final AppBarLayout appBar;

  public final ScrollWebBinding includedToolbar;

  public final UOToolbar toolbar;

  private AppBarToolbarBinding(ConstraintLayout rootView, AppBarLayout appBar,
      ScrollWebBinding includedToolbar, UOToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.includedToolbar = includedToolbar;
    this.toolbar = toolbar;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static AppBarToolbarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AppBarToolbarBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the view by hand afterwards, so parent still
    // supplies layout params. Passing true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.app_bar_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AppBarToolbarBinding bind(View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.included_toolbar;
      View includedToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includedToolbar == null) {
        break missingId;
      }
      // The nested binding checks its own views too, so a missing view inside the included section
      // throws from ScrollWebBinding.bind rather than below.
      ScrollWebBinding binding_includedToolbar = ScrollWebBinding.bind(includedToolbar);

      id = R.id.toolbar;
      UOToolbar toolbar = (UOToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new AppBarToolbarBinding((ConstraintLayout) rootView, appBar,
          binding_includedToolbar, toolbar);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
