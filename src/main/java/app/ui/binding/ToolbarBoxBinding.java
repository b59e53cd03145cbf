/*
 * Binds toolbar_box by finding the box container, its icon and its status view below a
 * LinearLayout root; bind throws with the resource name of the first missing one, or builds the
 * binding through the private constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;

/** Typed handles to toolbar_box: the select-all box of the mailbox app bar, its icon and status. */
public final class ToolbarBoxBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout boxContainer;

  @NonNull
  public final ImageView boxIcon;

  /**
   * Typed only as View, so any view class under box_status is accepted.
   */
  @NonNull
  public final View boxStatus;

  private ToolbarBoxBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout boxContainer,
      @NonNull ImageView boxIcon, @NonNull View boxStatus) {
    this.rootView = rootView;
    this.boxContainer = boxContainer;
    this.boxIcon = boxIcon;
    this.boxStatus = boxStatus;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups go box_container, box_icon, box_status, and the first miss ends the search; a root
   * that is not a LinearLayout fails with ClassCastException at the constructor call.
   */
  @NonNull
  public static ToolbarBoxBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.box_container;
      LinearLayout boxContainer = ViewBindings.findChildViewById(rootView, id);
      if (boxContainer == null) {
        break missingId;
      }

      id = R.id.box_icon;
      ImageView boxIcon = ViewBindings.findChildViewById(rootView, id);
      if (boxIcon == null) {
        break missingId;
      }

      id = R.id.box_status;
      View boxStatus = ViewBindings.findChildViewById(rootView, id);
      if (boxStatus == null) {
        break missingId;
      }

      return new ToolbarBoxBinding((LinearLayout) rootView, boxContainer, boxIcon, boxStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
