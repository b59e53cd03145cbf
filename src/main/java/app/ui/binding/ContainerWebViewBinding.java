/*
 * Wraps a layout whose only required child is an included block, which WebViewLoadingBinding binds
 * in turn so callers reach the nested views through webContent. The one-argument inflate delegates
 * with no parent and no attachment. The three-argument form inflates, attaches on request and then
 * binds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

public final class ContainerWebViewBinding {
  private final ConstraintLayout rootView;

  public final WebViewLoadingBinding webContent;

  private ContainerWebViewBinding(ConstraintLayout rootView,
      WebViewLoadingBinding webContent) {
    this.rootView = rootView;
    this.webContent = webContent;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ContainerWebViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ContainerWebViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558452, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ContainerWebViewBinding bind(View rootView) {
    // Each lookup records its id first, so a missing view breaks out with that id.
    int id;
    missingId: {
      id = 2131362489;
      View webContent = ViewBindings.findChildViewById(rootView, id);
      if (webContent == null) {
        break missingId;
      }
      // The included view becomes the root for the nested bind. A child missing inside it
      // therefore throws from WebViewLoadingBinding.bind, not from here.
      WebViewLoadingBinding binding_webContent = WebViewLoadingBinding.bind(webContent);

      return new ContainerWebViewBinding((ConstraintLayout) rootView, binding_webContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
