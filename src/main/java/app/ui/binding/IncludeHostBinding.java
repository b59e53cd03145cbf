/*
 * Binds a ConstraintLayout root that hosts one included layout. That layout is found under the
 * contentLabels id and wrapped by DetailLayoutBinding.bind. There is no inflate, so callers pass
 * an existing view.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;

public final class IncludeHostBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DetailLayoutBinding contentLabels;

  private IncludeHostBinding(@NonNull ConstraintLayout rootView,
      @NonNull DetailLayoutBinding contentLabels) {
    this.rootView = rootView;
    this.contentLabels = contentLabels;
  }

  @NonNull
  public static IncludeHostBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contentLabels;
      // The included view is fetched as a plain View, and only its absence is checked here; its
      // contents are left to DetailLayoutBinding.bind.
      View contentLabels = ViewBindings.findChildViewById(rootView, id);
      if (contentLabels == null) {
        break missingId;
      }
      DetailLayoutBinding binding_contentLabels = DetailLayoutBinding.bind(contentLabels);

      return new IncludeHostBinding((ConstraintLayout) rootView, binding_contentLabels);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
