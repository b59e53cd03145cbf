/*
 * Binds a ConstraintLayout that must contain a RecyclerView with one fixed id. bind is the only
 * factory, so the caller supplies an already inflated root. The holder keeps that root privately
 * and exposes just the list.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

public final class RecyclerContainerBinding2 {
  private final ConstraintLayout rootView;

  public final RecyclerView recyclerView;

  private RecyclerContainerBinding2(ConstraintLayout rootView,
      RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  public static RecyclerContainerBinding2 bind(View rootView) {
    // Each lookup records its id first, so a missing view breaks out with that id.
    int id;
    missingId: {
      id = 2131362762;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root cast happens after the lookup. A wrong root type that still contains the list
      // therefore fails with ClassCastException, not the missing-view exception.
      return new RecyclerContainerBinding2((ConstraintLayout) rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
