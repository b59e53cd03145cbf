/*
 * Binds the constraint_card layout, whose root ConstraintLayout is also exposed as container, plus
 * two inner ConstraintLayouts, an ImageView and a UOTextRegular. Both inflate overloads create the
 * tree and route it through bind, which resolves the four children in a fixed order and stops at
 * the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class ConstraintCardBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ConstraintLayout leftContent;

  @NonNull
  public final ConstraintLayout rightContent;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final UOTextRegular text;

  private ConstraintCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ConstraintLayout leftContent,
      @NonNull ConstraintLayout rightContent, @NonNull ImageView rightIcon,
      @NonNull UOTextRegular text) {
    this.rootView = rootView;
    this.container = container;
    this.leftContent = leftContent;
    this.rightContent = rightContent;
    this.rightIcon = rightIcon;
    this.text = text;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached; the
    // caller must add the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConstraintCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than parent, and bind
    // needs that root. addView then attaches it when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.constraint_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstraintCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // container is not looked up: it is the root cast to ConstraintLayout, so container and
      // getRoot() return the same object. A root of another type throws ClassCastException here,
      // before any child lookup.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.leftContent;
      ConstraintLayout leftContent = ViewBindings.findChildViewById(rootView, id);
      if (leftContent == null) {
        break missingId;
      }

      id = R.id.rightContent;
      ConstraintLayout rightContent = ViewBindings.findChildViewById(rootView, id);
      if (rightContent == null) {
        break missingId;
      }

      id = R.id.rightIcon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.text;
      UOTextRegular text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ConstraintCardBinding((ConstraintLayout) rootView, container, leftContent,
          rightContent, rightIcon, text);
    }
    // getResourceName turns the numeric value left in id into its full resource name for the
    // message, and the failure is reported as a NullPointerException carrying that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
