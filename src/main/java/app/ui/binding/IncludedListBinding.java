/*
 * Binds the included_list layout, a ConstraintLayout root whose one required child is an included
 * section wrapped as LabelPairBinding. Only the three-argument inflate exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.appmail.R;

import androidx.viewbinding.ViewBindings;

public final class IncludedListBinding {
  private final ConstraintLayout rootView;

  public final LabelPairBinding included;

  private IncludedListBinding(ConstraintLayout rootView, LabelPairBinding included) {
    this.rootView = rootView;
    this.included = included;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static IncludedListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Detached inflation followed by a manual addView. A null parent is accepted only with
    // attachToParent false.
    View root = inflater.inflate(R.layout.included_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static IncludedListBinding bind(View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.included;
      View included = ViewBindings.findChildViewById(rootView, id);
      if (included == null) {
        break missingId;
      }
      // LabelPairBinding.bind validates the included section's own views and throws from there if
      // one is missing.
      LabelPairBinding binding_included = LabelPairBinding.bind(included);

      return new IncludedListBinding((ConstraintLayout) rootView, binding_included);
    }
    // Reached only when the included view itself is absent, so the message names R.id.included.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
