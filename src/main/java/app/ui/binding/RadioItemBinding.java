/*
 * Binds the radio_item layout, a ConstraintLayout root that is exposed again as container, around
 * one MaterialRadioButton. Only the three-argument inflate exists, and its result always goes
 * through bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.appmail.R;

import com.google.android.material.radiobutton.MaterialRadioButton;

import androidx.viewbinding.ViewBindings;

public final class RadioItemBinding {
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, taken from the root rather than looked up.
   */
  public final ConstraintLayout container;

  public final MaterialRadioButton radioButton;

  private RadioItemBinding(ConstraintLayout rootView,
      ConstraintLayout container, MaterialRadioButton radioButton) {
    this.rootView = rootView;
    this.container = container;
    this.radioButton = radioButton;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static RadioItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView rather than by the inflater; with true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.radio_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RadioItemBinding bind(View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    missingId: {
      // The root cast comes before any id assignment, so a wrong root type throws
      // ClassCastException instead of the missing-view message.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.radioButton;
      MaterialRadioButton radioButton =
          (MaterialRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      return new RadioItemBinding(container, container, radioButton);
    }
    // With a single lookup, this path always names R.id.radioButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
