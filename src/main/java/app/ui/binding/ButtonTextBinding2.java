/*
 * Holds typed references to the views of the constraint_actionable_text layout, which are a
 * ConstraintLayout root, a Button and a UOTextRegular. inflate builds the view tree and hands it
 * to bind, which looks up both children and either returns a binding or throws, naming the first
 * id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class ButtonTextBinding2 {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button action;

  @NonNull
  public final UOTextRegular label;

  private ButtonTextBinding2(@NonNull ConstraintLayout rootView, @NonNull Button action,
      @NonNull UOTextRegular label) {
    this.rootView = rootView;
    this.action = action;
    this.label = label;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonTextBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater give the root parent's layout
    // params and still return the layout's own root, not parent. addView below does the attaching,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.constraint_actionable_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonTextBinding2 bind(@NonNull View rootView) {
    int id;
    // id always holds the last id looked up, so a break hands exactly that id to the code after
    // this block; with action found and label absent, the message names label.
    missingId: {
      id = R.id.action;
      Button action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.label;
      UOTextRegular label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new ButtonTextBinding2((ConstraintLayout) rootView, action, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
