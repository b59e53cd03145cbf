/*
 * Gives typed access to a row laid out as a LinearLayout holding seven child views with ids cell1
 * to cell7, each wrapped in its own DayCellBinding. Callers either inflate the layout through
 * inflate, which always builds the view tree detached and then adds it to the parent only when
 * asked, or wrap an existing tree with bind. bind is the one place where lookups happen. It
 * resolves the seven ids in order and either returns a fully populated binding or throws, so no
 * instance ever exists with a missing cell.
 */
package app.weekview.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import weekview.R;

/**
 * Typed handle to R.layout.day_column: one week row of the month page, seven included day cells.
 */
public final class DayColumnBinding {
  /**
   * Reachable only through getRoot. bind casts whatever view it is given to LinearLayout, so a
   * root of another type fails there with ClassCastException.
   */
  @NonNull
  private final android.widget.LinearLayout rootView;

  /**
   * The seven cells are public final and set once in the constructor, which only bind calls, and
   * only after all seven lookups succeeded.
   */
  @NonNull
  public final DayCellBinding cell1;

  @NonNull
  public final DayCellBinding cell2;

  @NonNull
  public final DayCellBinding cell3;

  @NonNull
  public final DayCellBinding cell4;

  @NonNull
  public final DayCellBinding cell5;

  @NonNull
  public final DayCellBinding cell6;

  @NonNull
  public final DayCellBinding cell7;

  private DayColumnBinding(@NonNull android.widget.LinearLayout rootView, @NonNull DayCellBinding cell1, @NonNull DayCellBinding cell2, @NonNull DayCellBinding cell3, @NonNull DayCellBinding cell4, @NonNull DayCellBinding cell5, @NonNull DayCellBinding cell6, @NonNull DayCellBinding cell7) {
    this.rootView = rootView;
    this.cell1 = cell1;
    this.cell2 = cell2;
    this.cell3 = cell3;
    this.cell4 = cell4;
    this.cell5 = cell5;
    this.cell6 = cell6;
    this.cell7 = cell7;
  }

  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DayColumnBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.day_column, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DayColumnBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup, so that after a break the error names exactly the view
    // that was absent rather than the first or last id.
    int id;
    missingId: {
      id = R.id.cell1;
      View cell1View = ViewBindings.findChildViewById(rootView, id);
      if (cell1View == null) {
        break missingId;
      }
      DayCellBinding cell1 = DayCellBinding.bind(cell1View);
      id = R.id.cell2;
      View cell2View = ViewBindings.findChildViewById(rootView, id);
      if (cell2View == null) {
        break missingId;
      }
      DayCellBinding cell2 = DayCellBinding.bind(cell2View);
      id = R.id.cell3;
      View cell3View = ViewBindings.findChildViewById(rootView, id);
      if (cell3View == null) {
        break missingId;
      }
      DayCellBinding cell3 = DayCellBinding.bind(cell3View);
      id = R.id.cell4;
      View cell4View = ViewBindings.findChildViewById(rootView, id);
      if (cell4View == null) {
        break missingId;
      }
      DayCellBinding cell4 = DayCellBinding.bind(cell4View);
      id = R.id.cell5;
      View cell5View = ViewBindings.findChildViewById(rootView, id);
      if (cell5View == null) {
        break missingId;
      }
      DayCellBinding cell5 = DayCellBinding.bind(cell5View);
      id = R.id.cell6;
      View cell6View = ViewBindings.findChildViewById(rootView, id);
      if (cell6View == null) {
        break missingId;
      }
      DayCellBinding cell6 = DayCellBinding.bind(cell6View);
      id = R.id.cell7;
      View cell7View = ViewBindings.findChildViewById(rootView, id);
      if (cell7View == null) {
        break missingId;
      }
      DayCellBinding cell7 = DayCellBinding.bind(cell7View);
      return new DayColumnBinding((android.widget.LinearLayout) rootView, cell1, cell2, cell3, cell4, cell5, cell6, cell7);
    }
    // Example: if cell4 is missing, the block breaks with id equal to R.id.cell4, and
    // getResourceName gives the full package:id/cell4 form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
