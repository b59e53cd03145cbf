/*
 * Binds an attachments layout made of three ConstraintLayouts, a title text and four icon images.
 * Both inflate overloads reach bind, which resolves the eight child IDs in a fixed order and
 * builds the binding only when all are present. None of the three layouts is the root: each is
 * looked up by its own ID, so the root must contain all three as descendants.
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

public final class MessageAttachmentsBinding {
  /**
   * Held privately; the three layout fields below are separate views beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout firstLayout;

  @NonNull
  public final ConstraintLayout secondLayout;

  @NonNull
  public final ConstraintLayout thirdLayout;

  @NonNull
  public final UOTextRegular titleText;

  @NonNull
  public final ImageView leadingIcon;

  @NonNull
  public final ImageView middleIcon;

  @NonNull
  public final ImageView trailingIcon;

  @NonNull
  public final ImageView actionIcon;

  private MessageAttachmentsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout firstLayout, @NonNull ConstraintLayout secondLayout,
      @NonNull ConstraintLayout thirdLayout, @NonNull UOTextRegular titleText,
      @NonNull ImageView leadingIcon, @NonNull ImageView middleIcon,
      @NonNull ImageView trailingIcon, @NonNull ImageView actionIcon) {
    this.rootView = rootView;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.thirdLayout = thirdLayout;
    this.titleText = titleText;
    this.leadingIcon = leadingIcon;
    this.middleIcon = middleIcon;
    this.trailingIcon = trailingIcon;
    this.actionIcon = actionIcon;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching, so the root gets no layout params
   * derived from a parent.
   */
  @NonNull
  public static MessageAttachmentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageAttachmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, with attaching done manually below, so the returned view stays the
    // layout root rather than parent.
    View root = inflater.inflate(R.layout.message_attachments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageAttachmentsBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the ID of the first missing view.
    int id;
    missingId: {
      // Order matters only for reporting: the first of these eight lookups to return null decides
      // which ID the exception names.
      id = R.id.firstLayout;
      ConstraintLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.secondLayout;
      ConstraintLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.thirdLayout;
      ConstraintLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      // The title is found under attachmentsTitleText, so renaming it in the layout without
      // updating this ID makes bind throw.
      id = R.id.attachmentsTitleText;
      UOTextRegular titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.leadingIcon;
      ImageView leadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (leadingIcon == null) {
        break missingId;
      }

      id = R.id.middleIcon;
      ImageView middleIcon = ViewBindings.findChildViewById(rootView, id);
      if (middleIcon == null) {
        break missingId;
      }

      id = R.id.trailingIcon;
      ImageView trailingIcon = ViewBindings.findChildViewById(rootView, id);
      if (trailingIcon == null) {
        break missingId;
      }

      id = R.id.actionIcon;
      ImageView actionIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the root cast can still throw if the layout
      // root is not a ConstraintLayout.
      return new MessageAttachmentsBinding((ConstraintLayout) rootView, firstLayout, secondLayout,
          thirdLayout, titleText, leadingIcon, middleIcon, trailingIcon, actionIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
