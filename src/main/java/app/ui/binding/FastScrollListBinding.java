/*
 * Gives typed access to a FrameLayout root holding a ProgressBar and a FastScrollRecyclerView.
 * bind finds progress_bar and then fast_scroll_list, and either returns both in a new instance or
 * throws a NullPointerException naming the first missing ID.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public final class FastScrollListBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FastScrollRecyclerView list;

  private FastScrollListBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar progressBar,
      @NonNull FastScrollRecyclerView list) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.list = list;
  }

  @NonNull
  public static FastScrollListBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the missing view's ID in id.
    int id;
    // A break with progress_bar missing names progress_bar even if fast_scroll_list is also
    // absent, since the list is never searched.
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.fast_scroll_list;
      FastScrollRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The root must be a FrameLayout, otherwise this cast throws ClassCastException.
      return new FastScrollListBinding((FrameLayout) rootView, progressBar, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
