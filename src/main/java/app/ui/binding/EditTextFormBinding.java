/*
 * Wraps a form view holding a UOTextBold title, a ConstraintLayout container and an EditText.
 * There is no inflate here, so callers pass an already built view to bind, which checks the three
 * children in order and throws on the first one absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.fonts.UOTextBold;

public final class EditTextFormBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final UOTextBold title;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final EditText console;

  private EditTextFormBinding(@NonNull ConstraintLayout rootView, @NonNull UOTextBold title,
      @NonNull ConstraintLayout container, @NonNull EditText console) {
    this.rootView = rootView;
    this.title = title;
    this.container = container;
    this.console = console;
  }

  @NonNull
  public static EditTextFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup id is formTitle while the field is title, so a missing-view error names
      // formTitle.
      id = R.id.formTitle;
      UOTextBold title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.console;
      EditText console = ViewBindings.findChildViewById(rootView, id);
      if (console == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all three lookups succeed, so a root of
      // another type fails with ClassCastException instead of the missing-view error.
      return new EditTextFormBinding((ConstraintLayout) rootView, title, container, console);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
