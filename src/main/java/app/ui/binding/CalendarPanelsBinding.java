/*
 * Gives typed, non-null access to the views of the calendar_panels layout. inflate builds the tree
 * and passes its root to bind. bind finds each required descendant in a fixed order and wraps the
 * header include in a ButtonTextBinding2. It then either returns a filled instance or throws a
 * NullPointerException naming the first missing ID. With the constructor private, these two
 * methods are the only way to get an instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;

public final class CalendarPanelsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView pager;

  @NonNull
  public final ConstraintLayout firstPanel;

  @NonNull
  public final CalendarView calendar;

  @NonNull
  public final ConstraintLayout secondPanel;

  @NonNull
  public final ConstraintLayout thirdPanel;

  @NonNull
  public final View divider;

  @NonNull
  public final ButtonTextBinding2 header;

  private CalendarPanelsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView pager, @NonNull ConstraintLayout firstPanel,
      @NonNull CalendarView calendar, @NonNull ConstraintLayout secondPanel,
      @NonNull ConstraintLayout thirdPanel, @NonNull View divider,
      @NonNull ButtonTextBinding2 header) {
    this.rootView = rootView;
    this.pager = pager;
    this.firstPanel = firstPanel;
    this.calendar = calendar;
    this.secondPanel = secondPanel;
    this.thirdPanel = thirdPanel;
    this.divider = divider;
    this.header = header;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A true attachToParent needs a non-null parent, since addView is then called on it.
   */
  @NonNull
  public static CalendarPanelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but with false gives the root layout parameters based on parent,
    // while leaving attachment to the step below.
    View root = inflater.inflate(R.layout.calendar_panels, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarPanelsBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the missing view's ID in id.
    int id;
    // id is set before every search, so a break leaves it on the view that was not found. For
    // example, with pager and calendar_first_panel present but calendar absent, control reaches
    // the throw holding R.id.calendar.
    missingId: {
      id = R.id.pager;
      FragmentContainerView pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.calendar_first_panel;
      ConstraintLayout firstPanel = ViewBindings.findChildViewById(rootView, id);
      if (firstPanel == null) {
        break missingId;
      }

      id = R.id.calendar;
      CalendarView calendar = ViewBindings.findChildViewById(rootView, id);
      if (calendar == null) {
        break missingId;
      }

      id = R.id.calendar_second_panel;
      ConstraintLayout secondPanel = ViewBindings.findChildViewById(rootView, id);
      if (secondPanel == null) {
        break missingId;
      }

      id = R.id.calendar_third_panel;
      ConstraintLayout thirdPanel = ViewBindings.findChildViewById(rootView, id);
      if (thirdPanel == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.calendar_header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The include is bound only after its container view has been found.
      ButtonTextBinding2 binding_header = ButtonTextBinding2.bind(header);

      // The cast fails with ClassCastException if the root is not a ConstraintLayout.
      return new CalendarPanelsBinding((ConstraintLayout) rootView, pager, firstPanel, calendar,
          secondPanel, thirdPanel, divider, binding_header);
    }
    // getResourceName turns the integer ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
