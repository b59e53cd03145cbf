/*
 * Binds a header layout whose root is a LinearLayout holding a bold title. inflate creates the
 * tree and calls bind, which checks only the title ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.fonts.UOTextBold;

public final class HeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root view, taken from the cast in bind rather than found by ID.
   */
  @NonNull
  public final LinearLayout secondaryLayout;

  @NonNull
  public final UOTextBold titleText;

  private HeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout secondaryLayout,
      @NonNull UOTextBold titleText) {
    this.rootView = rootView;
    this.secondaryLayout = secondaryLayout;
    this.titleText = titleText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the ID of the first missing view.
    int id;
    missingId: {
      // findChildViewById searches below the root and never matches the root itself, so this field
      // is set by casting; a root that is not a LinearLayout fails here with a ClassCastException.
      LinearLayout secondaryLayout = (LinearLayout) rootView;

      id = R.id.headerTitleText;
      UOTextBold titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new HeaderBinding((LinearLayout) rootView, secondaryLayout, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
