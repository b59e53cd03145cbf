/*
 * Wraps the ConstraintLayout root of the event layout and holds no child references. inflate
 * creates it detached and adds it to parent only when attachToParent is true, then bind wraps it.
 */
package app.weekview.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import weekview.R;

/**
 * Typed handle to the root of R.layout.week_event.
 */
public final class WeekEventBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private WeekEventBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeekEventBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.week_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeekEventBinding bind(@NonNull View rootView) {
    // With no required children there is no missing-id check here; the only way this can fail is a
    // ClassCastException when the root is not a ConstraintLayout.
    return new WeekEventBinding((ConstraintLayout) rootView);
  }
}
