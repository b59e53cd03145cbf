/*
 * Gives typed access to the coordinator_plain_toolbar layout: a content include wrapped in
 * ContainerBinding, and an AppCompat Toolbar. inflate creates the tree and passes its root to
 * bind. bind resolves content, then toolbar, and throws a NullPointerException naming the first ID
 * it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;

public final class CoordinatorPlainToolbarBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ContainerBinding content;

  @NonNull
  public final Toolbar toolbar;

  private CoordinatorPlainToolbarBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ContainerBinding content, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoordinatorPlainToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the layout with no parent, so the root carries no parent layout parameters until
    // something adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoordinatorPlainToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.coordinator_plain_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoordinatorPlainToolbarBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the missing view's ID in id.
    int id;
    // Leaving the block by break skips the return and reaches the throw with id still holding the
    // failed lookup's ID.
    missingId: {
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      ContainerBinding binding_content = ContainerBinding.bind(content);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new CoordinatorPlainToolbarBinding((CoordinatorLayout) rootView, binding_content,
          toolbar);
    }
    // The message names the resource, for example the toolbar entry when content is present but
    // toolbar is not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
