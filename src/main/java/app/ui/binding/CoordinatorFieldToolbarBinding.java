/*
 * Gives typed access to the coordinator_field_toolbar layout: a field_content include holding a
 * text input, and a UOToolbar. bind finds field_content, immediately binds it through
 * TextInputBinding, then finds toolbar. It returns a complete instance or throws a
 * NullPointerException naming the missing ID. inflate only builds the tree and hands the root to
 * bind.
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

public final class CoordinatorFieldToolbarBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextInputBinding content;

  @NonNull
  public final UOToolbar toolbar;

  private CoordinatorFieldToolbarBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextInputBinding content, @NonNull UOToolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoordinatorFieldToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoordinatorFieldToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.coordinator_field_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoordinatorFieldToolbarBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the missing view's ID in id.
    int id;
    missingId: {
      // The include is looked up by field_content, while the field that holds its binding is named
      // content.
      id = R.id.field_content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // TextInputBinding.bind throws its own NullPointerException if text_input is absent inside
      // the include, so that error surfaces before toolbar is ever searched.
      TextInputBinding binding_content = TextInputBinding.bind(content);

      id = R.id.toolbar;
      UOToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new CoordinatorFieldToolbarBinding((CoordinatorLayout) rootView, binding_content,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
