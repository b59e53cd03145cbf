/*
 * Turns an inflated activity_box layout into typed fields. bind looks up each required view under
 * the root in a fixed order, then either builds the object or throws naming the first missing id.
 * Two fields are nested bindings made from the views with ids toolbar_box and include_content_box.
 * inflate always ends in bind, so both paths apply the same checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;

/**
 * Typed handles to activity_box, the mailbox app bar (box and reading toolbars, select-all box)
 * over the content box that hosts the screens and the reading pager.
 */
public final class ActivityBoxBinding {
  /**
   * The layout's root, returned by getRoot. bind casts it to LinearLayout, so a root of another
   * class throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final FrameLayout appBarContainer;
  @NonNull
  public final View statusBarBackground;
  @NonNull
  public final View toolbarBackground;
  @NonNull
  public final Toolbar boxToolbar;
  @NonNull
  public final View toolbarDivider;
  @NonNull
  public final Toolbar readToolbar;
  @NonNull
  public final View vwSelectAll;
  @NonNull
  public final View selectAllContainer;
  @NonNull
  public final CheckBox selectAllCheckbox;
  @NonNull
  public final View boxIndicator;
  @NonNull
  public final ToolbarBoxBinding toolbarBox;
  @NonNull
  public final MainContentBinding includeContentBox;
  /**
   * Private, so instances come only from bind, after every view has been found; no field is ever
   * null.
   */
  private ActivityBoxBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout appBarContainer,
      @NonNull View statusBarBackground,
      @NonNull View toolbarBackground,
      @NonNull Toolbar boxToolbar,
      @NonNull View toolbarDivider,
      @NonNull Toolbar readToolbar,
      @NonNull View vwSelectAll,
      @NonNull View selectAllContainer,
      @NonNull CheckBox selectAllCheckbox,
      @NonNull View boxIndicator,
      @NonNull ToolbarBoxBinding toolbarBox,
      @NonNull MainContentBinding includeContentBox) {
    this.rootView = rootView;
    this.appBarContainer = appBarContainer;
    this.statusBarBackground = statusBarBackground;
    this.toolbarBackground = toolbarBackground;
    this.boxToolbar = boxToolbar;
    this.toolbarDivider = toolbarDivider;
    this.readToolbar = readToolbar;
    this.vwSelectAll = vwSelectAll;
    this.selectAllContainer = selectAllContainer;
    this.selectAllCheckbox = selectAllCheckbox;
    this.boxIndicator = boxIndicator;
    this.toolbarBox = toolbarBox;
    this.includeContentBox = includeContentBox;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false, so the returned view is the layout root and not parent,
    // while parent still supplies layout params. Attaching then adds the view by hand, which needs
    // a non-null parent despite @Nullable.
    View root = inflater.inflate(R.layout.activity_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBoxBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the ID of the first missing view.
    int id;
    // Each lookup stores its id before searching, so a break leaves id holding the missing view.
    // The return inside the block is reached only when all twelve views exist.
    missingId: {
      id = R.id.app_bar_container;
      // findChildViewById searches the views below rootView, not rootView itself. Its generic
      // result is cast on assignment, so a view of another class at this id throws
      // ClassCastException here.
      FrameLayout appBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (appBarContainer == null) {
        break missingId;
      }

      id = R.id.status_bar_background;
      View statusBarBackground = ViewBindings.findChildViewById(rootView, id);
      if (statusBarBackground == null) {
        break missingId;
      }

      id = R.id.toolbar_background;
      View toolbarBackground = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackground == null) {
        break missingId;
      }

      id = R.id.box_toolbar;
      Toolbar boxToolbar = ViewBindings.findChildViewById(rootView, id);
      if (boxToolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_divider;
      View toolbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDivider == null) {
        break missingId;
      }

      id = R.id.read_toolbar;
      Toolbar readToolbar = ViewBindings.findChildViewById(rootView, id);
      if (readToolbar == null) {
        break missingId;
      }

      id = R.id.vw_select_all;
      View vwSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (vwSelectAll == null) {
        break missingId;
      }

      id = R.id.select_all_container;
      View selectAllContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectAllContainer == null) {
        break missingId;
      }

      id = R.id.select_all_checkbox;
      CheckBox selectAllCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (selectAllCheckbox == null) {
        break missingId;
      }

      id = R.id.box_indicator;
      View boxIndicator = ViewBindings.findChildViewById(rootView, id);
      if (boxIndicator == null) {
        break missingId;
      }

      id = R.id.toolbar_box;
      View toolbarBoxView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBoxView == null) {
        break missingId;
      }
      // Bound only after the null check, so ToolbarBoxBinding.bind always receives a view.
      ToolbarBoxBinding toolbarBox = ToolbarBoxBinding.bind(toolbarBoxView);

      id = R.id.include_content_box;
      View includeContentBoxView = ViewBindings.findChildViewById(rootView, id);
      if (includeContentBoxView == null) {
        break missingId;
      }
      // Same order as for toolbarBox: MainContentBinding.bind runs only once the view is known to
      // exist.
      MainContentBinding includeContentBox = MainContentBinding.bind(includeContentBoxView);

      // Reached only after all lookups succeed. A rootView that is not a LinearLayout fails at
      // this cast.
      return new ActivityBoxBinding((LinearLayout) rootView, appBarContainer, statusBarBackground,
          toolbarBackground, boxToolbar, toolbarDivider, readToolbar, vwSelectAll, selectAllContainer,
          selectAllCheckbox, boxIndicator, toolbarBox, includeContentBox);
    }
    // getResourceName returns the full package:id/name form, so a missing read_toolbar shows up as
    // …:id/read_toolbar in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
