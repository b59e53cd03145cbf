/*
 * Binds the radio_options layout, a ConstraintLayout root holding two Buttons, a UOTextBold, two
 * MaterialRadioButtons and their RadioGroup. Both inflate overloads create the tree and pass it to
 * bind. bind resolves the six children one after another and either builds the binding or throws,
 * naming the first id not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.fonts.UOTextBold;

import com.google.android.material.radiobutton.MaterialRadioButton;

public final class RadioOptionsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button action0;

  @NonNull
  public final Button action1;

  @NonNull
  public final UOTextBold message;

  @NonNull
  public final MaterialRadioButton radio0;

  @NonNull
  public final MaterialRadioButton radio1;

  @NonNull
  public final RadioGroup radioGroup;

  private RadioOptionsBinding(@NonNull ConstraintLayout rootView, @NonNull Button action0,
      @NonNull Button action1, @NonNull UOTextBold message, @NonNull MaterialRadioButton radio0,
      @NonNull MaterialRadioButton radio1, @NonNull RadioGroup radioGroup) {
    this.rootView = rootView;
    this.action0 = action0;
    this.action1 = action1;
    this.message = message;
    this.radio0 = radio0;
    this.radio1 = radio1;
    this.radioGroup = radioGroup;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params from a container and no attach; the caller adds the
    // returned root where it needs it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadioOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps inflate returning the layout's root, not parent, so bind receives
    // the right view. addView attaches it when attachToParent is true, which requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.radio_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioOptionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in a fixed order: action0, action1, message, radio0, radio1, radio_group. If
      // both radio buttons were absent, the error would name radio0, because that check comes
      // first.
      id = R.id.action0;
      Button action0 = ViewBindings.findChildViewById(rootView, id);
      if (action0 == null) {
        break missingId;
      }

      id = R.id.action1;
      Button action1 = ViewBindings.findChildViewById(rootView, id);
      if (action1 == null) {
        break missingId;
      }

      id = R.id.message;
      UOTextBold message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // Each radio button is found from the root, not through radioGroup, so bind does not check
      // that the buttons sit inside that group.
      id = R.id.radio0;
      MaterialRadioButton radio0 = ViewBindings.findChildViewById(rootView, id);
      if (radio0 == null) {
        break missingId;
      }

      id = R.id.radio1;
      MaterialRadioButton radio1 = ViewBindings.findChildViewById(rootView, id);
      if (radio1 == null) {
        break missingId;
      }

      // The resource id is radio_group while the field is radioGroup, and error messages use the
      // resource name.
      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      return new RadioOptionsBinding((ConstraintLayout) rootView, action0, action1, message,
          radio0, radio1, radioGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
