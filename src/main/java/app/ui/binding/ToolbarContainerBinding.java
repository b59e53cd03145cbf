/*
 * Binds the activity_toolbar_container layout, a CoordinatorLayout root holding a UOToolbar and a
 * content view that is itself bound through RecyclerListBinding2. inflate creates the tree. bind
 * resolves content first, binds it, then resolves the toolbar.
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

public final class ToolbarContainerBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerListBinding2 content;

  @NonNull
  public final UOToolbar toolbar;

  private ToolbarContainerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerListBinding2 content, @NonNull UOToolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's CoordinatorLayout root rather than
    // parent. addView then attaches it when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_toolbar_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // RecyclerListBinding2.bind casts content to ConstraintLayout and needs a list RecyclerView
      // inside it. If either step fails it throws its own exception, before the toolbar is
      // checked.
      RecyclerListBinding2 binding_content = RecyclerListBinding2.bind(content);

      id = R.id.toolbar;
      UOToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The outer root must be a CoordinatorLayout for this cast to succeed.
      return new ToolbarContainerBinding((CoordinatorLayout) rootView, binding_content, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
