/*
 * Binds the attachments_web_view layout: a header bound as ReadPersonsPanelBinding, a footer bound
 * as ReadPersonBinding, an attachment list, two progress bars, a nested scroll view and a web
 * view. bind looks each view up in a fixed order and stops at the first one that is absent, so the
 * error names the earliest missing id in that order. inflate always goes through bind, so both
 * paths apply the same checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.controllers.list.AttachmentListLayout;
import br.com.obnelia.appmail.webview.UOWebView;

import androidx.viewbinding.ViewBindings;

public final class AttachmentsWebViewBinding {
  private final ConstraintLayout rootView;

  public final ReadPersonsPanelBinding includedHeader;

  public final FrameLayout frame;

  public final ConstraintLayout container;

  public final View divider;

  public final ReadPersonBinding includedFooter;

  public final AttachmentListLayout attachmentList;

  /**
   * Looked up under R.id.progressBar. It is distinct from progressOverlay, which has its own id.
   */
  public final ProgressBar progress;

  public final ProgressBar progressOverlay;

  public final NestedScrollView scrollView;

  public final UOWebView webView;

  private AttachmentsWebViewBinding(ConstraintLayout rootView,
      ReadPersonsPanelBinding includedHeader, FrameLayout frame,
      ConstraintLayout container, View divider, ReadPersonBinding includedFooter,
      AttachmentListLayout attachmentList,
      ProgressBar progress, ProgressBar progressOverlay,
      NestedScrollView scrollView, UOWebView webView) {
    this.rootView = rootView;
    this.includedHeader = includedHeader;
    this.frame = frame;
    this.container = container;
    this.divider = divider;
    this.includedFooter = includedFooter;
    this.attachmentList = attachmentList;
    this.progress = progress;
    this.progressOverlay = progressOverlay;
    this.scrollView = scrollView;
    this.webView = webView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static AttachmentsWebViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AttachmentsWebViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false here and attaching manually afterwards keeps parent's layout params on the
    // inflated root. attachToParent true with a null parent fails with NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.attachments_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AttachmentsWebViewBinding bind(View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    // Lookups run header, frame, container, divider, footer, attachment list, progress, overlay,
    // scroll view, web view. If, for example, both frame and web_view are missing, the message
    // names only frame.
    missingId: {
      id = R.id.included_header;
      View includedHeader = ViewBindings.findChildViewById(rootView, id);
      if (includedHeader == null) {
        break missingId;
      }
      // Any missing view inside the included header makes ReadPersonsPanelBinding.bind throw its
      // own exception before later ids are checked.
      ReadPersonsPanelBinding binding_includedHeader = ReadPersonsPanelBinding.bind(includedHeader);

      id = R.id.frame;
      FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.container;
      // Each cast assumes the layout declares that view type. A mismatched type throws
      // ClassCastException, which the missingId path does not catch.
      ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.included_footer;
      View includedFooter = ViewBindings.findChildViewById(rootView, id);
      if (includedFooter == null) {
        break missingId;
      }
      // Same rule as the header: the footer's own missing views surface from
      // ReadPersonBinding.bind.
      ReadPersonBinding binding_includedFooter = ReadPersonBinding.bind(includedFooter);

      id = R.id.attachment_list;
      AttachmentListLayout attachmentList =
          (AttachmentListLayout) ViewBindings.findChildViewById(rootView, id);
      if (attachmentList == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_overlay;
      ProgressBar progressOverlay = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.web_view;
      UOWebView webView = (UOWebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout, or this cast throws ClassCastException after
      // every child was found.
      return new AttachmentsWebViewBinding((ConstraintLayout) rootView, binding_includedHeader,
          frame, container, divider, binding_includedFooter, attachmentList, progress,
          progressOverlay, scrollView, webView);
    }
    // Only reached via break, with id still set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
