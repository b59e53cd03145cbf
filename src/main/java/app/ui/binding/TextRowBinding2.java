/*
 * Binds the text_row2 layout, a LinearLayout root holding an inner text container with a bold
 * title and a regular subtitle. container here is a child found by R.id.text_container, distinct
 * from the root. Only the three-argument inflate exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

import androidx.viewbinding.ViewBindings;

public final class TextRowBinding2 {
  private final LinearLayout rootView;

  public final LinearLayout container;

  /**
   * Found under R.id.txt_title.
   */
  public final UOTextBold title;

  /**
   * Found under R.id.txt_subtitle.
   */
  public final UOTextRegular subtitle;

  private TextRowBinding2(LinearLayout rootView, LinearLayout container,
      UOTextBold title, UOTextRegular subtitle) {
    this.rootView = rootView;
    this.container = container;
    this.title = title;
    this.subtitle = subtitle;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static TextRowBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.text_row2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TextRowBinding2 bind(View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.text_container;
      // Checked first, so a layout missing both the container and the title reports
      // text_container.
      LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.txt_title;
      UOTextBold title = (UOTextBold) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.txt_subtitle;
      UOTextRegular subtitle = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // A non-LinearLayout root throws ClassCastException here after all three children were
      // found.
      return new TextRowBinding2((LinearLayout) rootView, container, title, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
