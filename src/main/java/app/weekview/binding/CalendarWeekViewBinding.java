/*
 * Binds calendar_week_view: inflate creates the layout and gives its root to bind, which looks up
 * the week pager, the hour scroll and the agenda pager below a LinearLayout root and fails with
 * the resource name of the first one absent. Instances come only from the private constructor, so
 * every field is non-null.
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
 * Typed handle to R.layout.calendar_week_view: the week strip pager and, in the hour scroll, the
 * pager of week grids.
 */
public final class CalendarWeekViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 weekPager;

  @NonNull
  public final NestedScrollView hourScroll;

  @NonNull
  public final ViewPager2 agendaPager;

  private CalendarWeekViewBinding(@NonNull LinearLayout rootView, @NonNull ViewPager2 weekPager,
      @NonNull NestedScrollView hourScroll, @NonNull ViewPager2 agendaPager) {
    this.rootView = rootView;
    this.weekPager = weekPager;
    this.hourScroll = hourScroll;
    this.agendaPager = agendaPager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * attachToRoot is false at inflation and the view is added afterwards, so the returned binding
   * wraps the layout root even when attached; a null parent with attachToParent true throws.
   */
  @NonNull
  public static CalendarWeekViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.calendar_week_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarWeekViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.weekPager;
      ViewPager2 weekPager = ViewBindings.findChildViewById(rootView, id);
      if (weekPager == null) {
        break missingId;
      }
      id = R.id.hourScroll;
      NestedScrollView hourScroll = ViewBindings.findChildViewById(rootView, id);
      if (hourScroll == null) {
        break missingId;
      }
      // agendaPager is typed here as ViewPager2, so a view of another class under this ID fails
      // with ClassCastException at this assignment.
      id = R.id.agendaPager;
      ViewPager2 agendaPager = ViewBindings.findChildViewById(rootView, id);
      if (agendaPager == null) {
        break missingId;
      }
      return new CalendarWeekViewBinding((LinearLayout) rootView, weekPager, hourScroll, agendaPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
