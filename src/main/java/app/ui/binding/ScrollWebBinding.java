/*
 * Binds a ConstraintLayout holding an icon, a nested header block, a ScrollView and a UOWebView.
 * bind finds the header view by id and delegates to ScrollHeaderBinding.bind for its children,
 * then continues with the scroll view and web view. Any missing view, nested or direct, aborts the
 * whole bind with an exception.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.webview.UOWebView;

public final class ScrollWebBinding {
  /**
   * This is kept only for construction; no accessor in this class returns it.
   */
  private final ConstraintLayout rootView;

  public final ImageView icon;

  public final ScrollHeaderBinding header;

  public final ScrollView scrollView;

  public final UOWebView webView;

  private ScrollWebBinding(ConstraintLayout rootView, ImageView icon,
      ScrollHeaderBinding header, ScrollView scrollView,
      UOWebView webView) {
    this.rootView = rootView;
    this.icon = icon;
    this.header = header;
    this.scrollView = scrollView;
    this.webView = webView;
  }

  public static ScrollWebBinding bind(View rootView) {
    // Each lookup records its id first, so a missing view breaks out with that id.
    int id;
    missingId: {
      id = 2131362158;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131362493;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Delegation happens in the middle of the sequence, so a fault inside the header is reported
      // before the scroll view and web view are checked.
      ScrollHeaderBinding binding_header = ScrollHeaderBinding.bind(header);

      id = 2131362830;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = 2131362863;
      UOWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ScrollWebBinding((ConstraintLayout) rootView, icon, binding_header, scrollView,
          webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
