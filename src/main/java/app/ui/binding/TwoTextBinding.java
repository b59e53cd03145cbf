/*
 * Binds the two_text layout, a ConstraintLayout root with two UOTextRegular views. Both inflate
 * overloads create the tree and pass it to bind, which resolves textBody, then textTail, and
 * throws, naming the first id not found.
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
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class TwoTextBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final UOTextRegular textBody;

  @NonNull
  public final UOTextRegular textTail;

  private TwoTextBinding(@NonNull ConstraintLayout rootView, @NonNull UOTextRegular textBody,
      @NonNull UOTextRegular textTail) {
    this.rootView = rootView;
    this.textBody = textBody;
    this.textTail = textTail;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoTextBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent overload gives the root no container layout params and never attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps inflate returning the layout root for bind. The attach is done by
    // addView, which needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.two_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textBody;
      UOTextRegular textBody = ViewBindings.findChildViewById(rootView, id);
      if (textBody == null) {
        break missingId;
      }

      id = R.id.textTail;
      UOTextRegular textTail = ViewBindings.findChildViewById(rootView, id);
      if (textTail == null) {
        break missingId;
      }

      return new TwoTextBinding((ConstraintLayout) rootView, textBody, textTail);
    }
    // Reached only through a break, with id holding the lookup that returned null: textTail if
    // textBody was found, otherwise textBody.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
