/*
 * Binds the progress_label layout, a ConstraintLayout root with a progress bar and a text label.
 * bind looks up progressBar, then subtitle, and returns a binding only when both are present.
 * Otherwise it throws NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

import androidx.viewbinding.ViewBindings;

public final class ProgressLabelBinding {
  private final ConstraintLayout rootView;

  public final ProgressBar progressBar;

  /**
   * Looked up under R.id.subtitle, so the field name does not match its id.
   */
  public final UOTextRegular label;

  private ProgressLabelBinding(ConstraintLayout rootView,
      ProgressBar progressBar, UOTextRegular label) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.label = label;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ProgressLabelBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ProgressLabelBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Detached inflate plus manual addView; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.progress_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProgressLabelBinding bind(View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.progressBar;
      // A view with this id that is not a ProgressBar throws ClassCastException rather than
      // producing the missing-view message.
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.subtitle;
      UOTextRegular label = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type throws ClassCastException here after
      // both children were found.
      return new ProgressLabelBinding((ConstraintLayout) rootView, progressBar, label);
    }
    // id still holds whichever lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
