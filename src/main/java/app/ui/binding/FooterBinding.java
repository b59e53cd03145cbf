/*
 * Binds the footer layout by finding its text_formatting RecyclerView below a FrameLayout root,
 * and fails at once with the resource name when that view is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;

/**
 * Holds the views of the footer layout: the compose screen's text formatting bar under a FrameLayout root.
 */
public final class FooterBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same FrameLayout object as rootView and getRoot, exposed as a field.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final RecyclerView textFormatting;

  private FooterBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView textFormatting) {
    this.rootView = rootView;
    this.root = rootView;
    this.textFormatting = textFormatting;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The view must be a FrameLayout, or the cast at the end throws ClassCastException; a missing
   * text_formatting throws NullPointerException with its name, in the form
   * package:id/text_formatting.
   */
  @NonNull
  public static FooterBinding bind(@NonNull View rootView) {
    RecyclerView textFormatting = ViewBindings.findChildViewById(rootView, R.id.text_formatting);
    if (textFormatting == null) {
      String missingId = rootView.getResources().getResourceName(R.id.text_formatting);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new FooterBinding((FrameLayout) rootView, textFormatting);
  }
}
