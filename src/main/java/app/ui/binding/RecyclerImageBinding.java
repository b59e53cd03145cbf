/*
 * Binds a ConstraintLayout root that holds a RecyclerView and an ImageView. bind takes an existing
 * view, resolves both children in order and throws, naming the first id absent; getRoot() returns
 * the cast root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;

public final class RecyclerImageBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final ImageView twenty;

  private RecyclerImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recycler, @NonNull ImageView twenty) {
    this.rootView = rootView;
    this.recycler = recycler;
    this.twenty = twenty;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // This lookup runs only after recycler was found, so with both views absent the message
      // names recycler, not twenty.
      id = R.id.twenty;
      ImageView twenty = ViewBindings.findChildViewById(rootView, id);
      if (twenty == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when both
      // children exist.
      return new RecyclerImageBinding((ConstraintLayout) rootView, recycler, twenty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
