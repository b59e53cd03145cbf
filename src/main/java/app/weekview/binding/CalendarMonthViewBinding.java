/*
 * Binds calendar_month_view, whose only required child is the month pager; inflate inflates the
 * layout unattached and hands its root to bind, which wraps it or throws.
 */
package app.weekview.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import weekview.R;

/**
 * Typed handle to R.layout.calendar_month_view.
 */
public final class CalendarMonthViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 monthPager;

  private CalendarMonthViewBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 monthPager) {
    this.rootView = rootView;
    this.monthPager = monthPager;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater is given the parent only to build layout params; adding to the parent happens
   * afterwards and needs a non-null parent.
   */
  @NonNull
  public static CalendarMonthViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.calendar_month_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarMonthViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A missing monthPager leaves id set to it, and the throw below names it; a root that is not
      // a ConstraintLayout fails the cast instead.
      id = R.id.monthPager;
      ViewPager2 monthPager = ViewBindings.findChildViewById(rootView, id);
      if (monthPager == null) {
        break missingId;
      }
      return new CalendarMonthViewBinding((ConstraintLayout) rootView, monthPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
