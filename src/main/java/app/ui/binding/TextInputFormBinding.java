/*
 * Binds a LinearLayout root holding two input rows, each made of a TextInputLayout, a
 * TextInputEditText and an ImageView. bind takes an existing view, resolves all six children and
 * throws on the first one missing. ToolbarFormBinding uses it for its editContent view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class TextInputFormBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView console0Image;

  @NonNull
  public final TextInputEditText console0Input;

  @NonNull
  public final TextInputLayout console0Layout;

  @NonNull
  public final ImageView console1Image;

  @NonNull
  public final TextInputEditText console1Input;

  @NonNull
  public final TextInputLayout console1Layout;

  /**
   * Parameters come in a different order from the field declarations: both inputs, then both
   * images, then both layouts. A caller must follow this order, since swapping two arguments of
   * the same type, such as console0Input and console1Input, would compile without error.
   */
  private TextInputFormBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText console0Input,
      @NonNull TextInputEditText console1Input, @NonNull ImageView console0Image,
      @NonNull ImageView console1Image, @NonNull TextInputLayout console0Layout,
      @NonNull TextInputLayout console1Layout) {
    this.rootView = rootView;
    this.console0Input = console0Input;
    this.console1Input = console1Input;
    this.console0Image = console0Image;
    this.console1Image = console1Image;
    this.console0Layout = console0Layout;
    this.console1Layout = console1Layout;
  }

  @NonNull
  public static TextInputFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order matches the constructor, not the fields: inputs first, images second, layouts
      // last. With console0Layout and console0Input both absent, the error names console0Input.
      id = R.id.console0Input;
      TextInputEditText console0Input = ViewBindings.findChildViewById(rootView, id);
      if (console0Input == null) {
        break missingId;
      }

      id = R.id.console1Input;
      TextInputEditText console1Input = ViewBindings.findChildViewById(rootView, id);
      if (console1Input == null) {
        break missingId;
      }

      id = R.id.console0Image;
      ImageView console0Image = ViewBindings.findChildViewById(rootView, id);
      if (console0Image == null) {
        break missingId;
      }

      id = R.id.console1Image;
      ImageView console1Image = ViewBindings.findChildViewById(rootView, id);
      if (console1Image == null) {
        break missingId;
      }

      id = R.id.console0Layout;
      TextInputLayout console0Layout = ViewBindings.findChildViewById(rootView, id);
      if (console0Layout == null) {
        break missingId;
      }

      id = R.id.console1Layout;
      TextInputLayout console1Layout = ViewBindings.findChildViewById(rootView, id);
      if (console1Layout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all six views are found, so a wrong root type
      // surfaces as ClassCastException, not as a missing-view error.
      return new TextInputFormBinding((LinearLayout) rootView, console0Input, console1Input,
          console0Image, console1Image, console0Layout, console1Layout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
