/*
 * Binds a list screen held in a FrameLayout: a retry button, an empty-state layout, a progress
 * bar, a RecyclerView, a SwipeRefreshLayout and a message text. inflate creates the tree from one
 * layout resource and passes the root to bind, which resolves the six children in field order and
 * stops at the first one not found. The holder only exposes these views. Showing or hiding the
 * list, progress or empty state is left to whoever holds the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class RefreshListBinding {
  private final FrameLayout rootView;

  public final Button retryButton;

  public final LinearLayout emptyState;

  public final ProgressBar progressBar;

  public final RecyclerView recyclerView;

  public final SwipeRefreshLayout refreshLayout;

  public final UOTextRegular message;

  private RefreshListBinding(FrameLayout rootView, Button retryButton,
      LinearLayout emptyState, ProgressBar progressBar,
      RecyclerView recyclerView, SwipeRefreshLayout refreshLayout,
      UOTextRegular message) {
    this.rootView = rootView;
    this.retryButton = retryButton;
    this.emptyState = emptyState;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.message = message;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static RefreshListBinding inflate(LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout parameters from. A caller that
    // adds the root later must supply its own parameters or accept the container's defaults.
    return inflate(inflater, null, false);
  }

  public static RefreshListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558672, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RefreshListBinding bind(View rootView) {
    // Each lookup records its id first, so a missing view breaks out with that id.
    int id;
    missingId: {
      id = 2131361986;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = 2131362559;
      LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = 2131362732;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131362763;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131362912;
      // The SwipeRefreshLayout is looked up after the RecyclerView, so if both are missing the
      // RecyclerView id is the one reported.
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = 2131363036;
      UOTextRegular message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      return new RefreshListBinding((FrameLayout) rootView, retryButton, emptyState, progressBar,
          recyclerView, refreshLayout, message);
    }
    // getResourceName yields the full package:type/entry name, so the message shows the child's id
    // name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
