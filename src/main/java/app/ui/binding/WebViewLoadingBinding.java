/*
 * Binds a ConstraintLayout block with a close ImageButton, a ProgressBar, an OAuthWebView and a
 * FrameLayout container. bind is the only factory; ContainerWebViewBinding calls it with the
 * included view it finds in its own layout. Each of the four children must be present, or the bind
 * throws with that child's id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.webview.OAuthWebView;

public final class WebViewLoadingBinding {
  private final ConstraintLayout rootView;

  public final ImageButton closeButton;

  public final ProgressBar progressBar;

  public final OAuthWebView webView;

  public final FrameLayout container;

  private WebViewLoadingBinding(ConstraintLayout rootView,
      ImageButton closeButton, ProgressBar progressBar,
      OAuthWebView webView, FrameLayout container) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.progressBar = progressBar;
    this.webView = webView;
    this.container = container;
  }

  public static WebViewLoadingBinding bind(View rootView) {
    // Each lookup records its id first, so a missing view breaks out with that id.
    int id;
    missingId: {
      id = 2131362678;
      // The four ids are looked up in ascending order, so when several are absent the lowest
      // missing one is reported.
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = 2131362679;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131362680;
      OAuthWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = 2131362681;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root cast means the included view must be a ConstraintLayout. Otherwise the nested
      // bind called from ContainerWebViewBinding fails with ClassCastException.
      return new WebViewLoadingBinding((ConstraintLayout) rootView, closeButton, progressBar,
          webView, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
