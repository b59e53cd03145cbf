/*
 * Binds one cell_navigator_day cell: bind finds its background, month, weekday and day texts below
 * a ConstraintLayout root and throws with the resource name of the first absent one, and inflate
 * creates the cell and passes its root to bind. Fields are final and set once, so a binding keeps
 * the views it was built with.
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
 * Typed handle to R.layout.cell_navigator_day: one day cell of the week navigator.
 */
public final class CellNavigatorDayBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so any view class under this ID is accepted.
   */
  @NonNull
  public final View background;

  @NonNull
  public final TextView monthText;

  @NonNull
  public final TextView weekdayText;

  @NonNull
  public final TextView dayText;

  private CellNavigatorDayBinding(@NonNull ConstraintLayout rootView, @NonNull View background,
      @NonNull TextView monthText, @NonNull TextView weekdayText, @NonNull TextView dayText) {
    this.rootView = rootView;
    this.background = background;
    this.monthText = monthText;
    this.weekdayText = weekdayText;
    this.dayText = dayText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates unattached and adds the cell itself, so bind gets the cell rather than the parent;
   * attaching requires a non-null parent.
   */
  @NonNull
  public static CellNavigatorDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_navigator_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellNavigatorDayBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first miss: with weekdayText absent, background and monthText are found
    // and the message names weekdayText.
    missingId: {
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }
      id = R.id.monthText;
      TextView monthText = ViewBindings.findChildViewById(rootView, id);
      if (monthText == null) {
        break missingId;
      }
      id = R.id.weekdayText;
      TextView weekdayText = ViewBindings.findChildViewById(rootView, id);
      if (weekdayText == null) {
        break missingId;
      }
      id = R.id.dayText;
      TextView dayText = ViewBindings.findChildViewById(rootView, id);
      if (dayText == null) {
        break missingId;
      }
      return new CellNavigatorDayBinding((ConstraintLayout) rootView, background, monthText,
          weekdayText, dayText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
