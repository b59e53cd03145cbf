/*
 * Gives typed access to the coordinator_appbar layout: a content include wrapped in
 * IncludeHostBinding, and a UOToolbar. inflate creates the tree and passes its root to bind. bind
 * looks up content first and toolbar second, and either builds the instance or throws a
 * NullPointerException naming the first ID it could not find.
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

public final class CoordinatorAppBarBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final IncludeHostBinding content;

  @NonNull
  public final UOToolbar toolbar;

  private CoordinatorAppBarBinding(@NonNull CoordinatorLayout rootView,
      @NonNull IncludeHostBinding content, @NonNull UOToolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attachment, so the root gets no parent layout
   * parameters.
   */
  @NonNull
  public static CoordinatorAppBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoordinatorAppBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. A true attachToParent is handled by addView just below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.coordinator_appbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoordinatorAppBarBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the missing view's ID in id.
    int id;
    missingId: {
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // Content is bound before toolbar is searched, so IncludeHostBinding.bind runs even when the
      // toolbar lookup then fails.
      IncludeHostBinding binding_content = IncludeHostBinding.bind(content);

      id = R.id.toolbar;
      UOToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new CoordinatorAppBarBinding((CoordinatorLayout) rootView, binding_content, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
