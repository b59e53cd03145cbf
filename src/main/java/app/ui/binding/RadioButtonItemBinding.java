/*
 * Gives typed access to the radio_button_item layout, a ConstraintLayout root holding one
 * MaterialRadioButton. inflate creates the tree and passes the root to bind, which looks up button
 * and throws a NullPointerException with its resource name when it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;

import com.google.android.material.radiobutton.MaterialRadioButton;

public final class RadioButtonItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialRadioButton button;

  private RadioButtonItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialRadioButton button) {
    this.rootView = rootView;
    this.button = button;
  }

  @NonNull
  public static RadioButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout parameters come from parent, but attachment waits for the explicit addView. Calling
    // with attachToParent true and a null parent fails there.
    View root = inflater.inflate(R.layout.radio_button_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioButtonItemBinding bind(@NonNull View rootView) {
    // The search covers descendants only, so the button cannot be the root itself.
    int id = R.id.button;
    MaterialRadioButton button = ViewBindings.findChildViewById(rootView, id);
    if (button == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new RadioButtonItemBinding((ConstraintLayout) rootView, button);
  }
}
