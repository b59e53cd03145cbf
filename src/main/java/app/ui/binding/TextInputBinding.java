/*
 * Gives typed access to a ConstraintLayout root holding one TextInputEditText with ID text_input.
 * bind returns the pair, or throws a NullPointerException naming text_input when it is absent.
 * That exception also stops any outer binding that calls this one before the outer binding's
 * remaining lookups run.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;

import com.google.android.material.textfield.TextInputEditText;

public final class TextInputBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText textInput;

  private TextInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText textInput) {
    this.rootView = rootView;
    this.textInput = textInput;
  }

  @NonNull
  public static TextInputBinding bind(@NonNull View rootView) {
    int id = R.id.text_input;
    TextInputEditText textInput = ViewBindings.findChildViewById(rootView, id);
    if (textInput == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // A root of any other type fails this cast with ClassCastException.
    return new TextInputBinding((ConstraintLayout) rootView, textInput);
  }
}
