/*
 * Binds a layout with a top ConstraintLayout, a separator view and a bottom layout. bind looks up
 * the top section and the separator by id, while the bottom section is taken to be the root
 * itself. As a result, getRoot and bottomLayout return the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

public final class DualConstraintBinding {
  private final ConstraintLayout rootView;

  public final ConstraintLayout topLayout;

  public final View separator;

  /**
   * This refers to the root view, not a separate child. Changing its visibility or padding
   * therefore affects the whole layout, including topLayout and separator.
   */
  public final ConstraintLayout bottomLayout;

  private DualConstraintBinding(ConstraintLayout rootView,
      ConstraintLayout topLayout, View separator,
      ConstraintLayout bottomLayout) {
    this.rootView = rootView;
    this.topLayout = topLayout;
    this.separator = separator;
    this.bottomLayout = bottomLayout;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static DualConstraintBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DualConstraintBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558518, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DualConstraintBinding bind(View rootView) {
    // Each lookup records its id first, so a missing view breaks out with that id.
    int id;
    missingId: {
      id = 2131361948;
      ConstraintLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = 2131361949;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // This is set only after both lookups pass. Like the cast in the constructor call, it
      // requires a ConstraintLayout root, otherwise it throws ClassCastException.
      ConstraintLayout bottomLayout = (ConstraintLayout) rootView;

      return new DualConstraintBinding((ConstraintLayout) rootView, topLayout, separator, bottomLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
