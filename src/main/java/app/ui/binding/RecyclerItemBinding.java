/*
 * Gives typed access to a ConstraintLayout root holding one RecyclerView with ID list: bind finds
 * it among the root's descendants or throws a NullPointerException naming the ID, and the cast
 * requires the root to be a ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;

public final class RecyclerItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView list;

  private RecyclerItemBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @NonNull
  public static RecyclerItemBinding bind(@NonNull View rootView) {
    int id = R.id.list;
    RecyclerView list = ViewBindings.findChildViewById(rootView, id);
    // The message uses the resource name of list rather than its integer value.
    if (list == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new RecyclerItemBinding((ConstraintLayout) rootView, list);
  }
}
