/*
 * Binds calendar_day_view: inflate inflates the layout and passes its root to bind, which finds
 * the week navigator pager, the hour scroll and the day pager below a LinearLayout root. bind
 * throws with the resource name of the first missing view, and only the private constructor
 * creates instances, so all three fields are always set.
 */
package app.weekview.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import weekview.R;

/**
 * Typed handle to R.layout.calendar_day_view: the week navigator pager and, in the hour scroll, the
 * pager of days.
 */
public final class CalendarDayViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 weekNavigator;

  @NonNull
  public final NestedScrollView hourScroll;

  @NonNull
  public final ViewPager2 dayPager;

  private CalendarDayViewBinding(@NonNull LinearLayout rootView, @NonNull ViewPager2 weekNavigator,
      @NonNull NestedScrollView hourScroll, @NonNull ViewPager2 dayPager) {
    this.rootView = rootView;
    this.weekNavigator = weekNavigator;
    this.hourScroll = hourScroll;
    this.dayPager = dayPager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated unattached and then added by hand, so bind gets the layout's root
   * rather than the parent; attachToParent true with a null parent throws.
   */
  @NonNull
  public static CalendarDayViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.calendar_day_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarDayViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // weekNavigator, hourScroll and dayPager are searched in this order; with hourScroll
      // missing, id ends as R.id.hourScroll and dayPager is never looked up.
      id = R.id.weekNavigator;
      ViewPager2 weekNavigator = ViewBindings.findChildViewById(rootView, id);
      if (weekNavigator == null) {
        break missingId;
      }
      id = R.id.hourScroll;
      NestedScrollView hourScroll = ViewBindings.findChildViewById(rootView, id);
      if (hourScroll == null) {
        break missingId;
      }
      id = R.id.dayPager;
      ViewPager2 dayPager = ViewBindings.findChildViewById(rootView, id);
      if (dayPager == null) {
        break missingId;
      }
      return new CalendarDayViewBinding((LinearLayout) rootView, weekNavigator, hourScroll, dayPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
