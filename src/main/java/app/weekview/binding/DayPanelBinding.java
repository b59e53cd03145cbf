/*
 * Wraps a ConstraintLayout root and its titleView child so callers reach the text view without
 * lookups of their own. inflate builds the tree detached, adds it to parent only when asked, and
 * hands it to bind, which resolves the single required child or throws.
 */
package app.weekview.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import weekview.R;

/**
 * Typed handle to R.layout.day_panel: the panel that names how many more all-day events there are.
 */
public final class DayPanelBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleView;

  private DayPanelBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.titleView = titleView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DayPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so inflate returns the new root rather than the parent. A non-null
    // parent still supplies layout params, and attachToParent set to true needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.day_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DayPanelBinding bind(@NonNull View rootView) {
    int id = R.id.titleView;
    TextView titleView = ViewBindings.findChildViewById(rootView, id);
    if (titleView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new DayPanelBinding((ConstraintLayout) rootView, titleView);
  }
}
