/*
 * Gives typed access to the coordinator_appbar_fragment layout, pairing a content include wrapped
 * in RecyclerListBinding3 with a UOToolbar. Callers get an instance from inflate, which builds the
 * tree and forwards the root, or by calling bind directly on an existing root. bind finds content
 * and then toolbar, and throws a NullPointerException naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.UOToolbar;

public final class CoordinatorAppBarFragmentBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerListBinding3 content;

  @NonNull
  public final UOToolbar toolbar;

  private CoordinatorAppBarFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerListBinding3 content, @NonNull UOToolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoordinatorAppBarFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, leaving layout parameters to whoever adds the root
    // later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoordinatorAppBarFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.coordinator_appbar_fragment, parent, false);
    // Attachment is done here by hand, so a null parent combined with a true attachToParent fails
    // on the addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoordinatorAppBarFragmentBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the missing view's ID in id.
    int id;
    // A break carries the last assigned id to the throw below. For example, it holds R.id.toolbar
    // when content exists but toolbar does not.
    missingId: {
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      RecyclerListBinding3 binding_content = RecyclerListBinding3.bind(content);

      id = R.id.toolbar;
      UOToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new CoordinatorAppBarFragmentBinding((CoordinatorLayout) rootView, binding_content,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
