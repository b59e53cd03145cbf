/*
 * Binds the activity_toolbar_editcontainer layout, a CoordinatorLayout root holding a UOToolbar
 * and an editContent view bound through TextInputFormBinding. Both inflate overloads create the
 * tree and pass it to bind, which handles the nested content before the toolbar.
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

public final class ToolbarFormBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextInputFormBinding content;

  @NonNull
  public final UOToolbar toolbar;

  private ToolbarFormBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextInputFormBinding content, @NonNull UOToolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_toolbar_editcontainer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id is editContent but the field is content, so an absent view is reported as
      // editContent.
      id = R.id.editContent;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // The nested binding casts the view to LinearLayout and needs its six input views; any
      // failure there throws before the toolbar lookup runs.
      TextInputFormBinding binding_content = TextInputFormBinding.bind(content);

      id = R.id.toolbar;
      UOToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ToolbarFormBinding((CoordinatorLayout) rootView, binding_content, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
