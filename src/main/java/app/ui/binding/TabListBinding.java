/*
 * Gives typed access to a ConstraintLayout root holding a RecyclerView, a LinearLayout panel, a
 * divider View and a TabLayout. bind searches tab_list, panel, tab_divider and tabs in that order
 * and returns all four in a new instance. If a lookup fails, it throws a NullPointerException
 * naming the first ID it could not find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;

import com.google.android.material.tabs.TabLayout;

public final class TabListBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LinearLayout panel;

  @NonNull
  public final View divider;

  @NonNull
  public final TabLayout tabs;

  private TabListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView list,
      @NonNull LinearLayout panel, @NonNull View divider, @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.list = list;
    this.panel = panel;
    this.divider = divider;
    this.tabs = tabs;
  }

  @NonNull
  public static TabListBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the missing view's ID in id.
    int id;
    // The order matters for the error: if both tab_list and tabs are absent, only tab_list is
    // reported, because the block exits at the first failure.
    missingId: {
      id = R.id.tab_list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.panel;
      LinearLayout panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = R.id.tab_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new TabListBinding((ConstraintLayout) rootView, list, panel, divider, tabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
