/*
 * Binds the included_panel layout, exposing a button panel included in a ConstraintLayout root and
 * wrapped as ButtonPanelBinding. Both inflate overloads end in bind, which fails with
 * NullPointerException naming the id when the panel is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.appmail.R;

import androidx.viewbinding.ViewBindings;

public final class IncludedPanelBinding {
  private final ConstraintLayout rootView;

  /**
   * Found under R.id.button_panel, not under an id that matches the field name.
   */
  public final ButtonPanelBinding included;

  private IncludedPanelBinding(ConstraintLayout rootView,
      ButtonPanelBinding included) {
    this.rootView = rootView;
    this.included = included;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static IncludedPanelBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static IncludedPanelBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured by addView below rather than by the inflater, so parent must be
    // non-null when it is true.
    View root = inflater.inflate(R.layout.included_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static IncludedPanelBinding bind(View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.button_panel;
      View included = ViewBindings.findChildViewById(rootView, id);
      if (included == null) {
        break missingId;
      }
      // Missing views inside the panel surface from ButtonPanelBinding.bind with that binding's
      // own message.
      ButtonPanelBinding binding_included = ButtonPanelBinding.bind(included);

      return new IncludedPanelBinding((ConstraintLayout) rootView, binding_included);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
