/*
 * Binds a FrameLayout root with a nested header block and a text view. bind resolves the header
 * through HeaderBinding, casts the root as the content frame and then looks up the text. The same
 * frame is passed as both root and content.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class FrameTextBinding {
  private final FrameLayout rootView;

  public final HeaderBinding header;

  public final FrameLayout content;

  public final UOTextRegular text;

  private FrameTextBinding(FrameLayout rootView, HeaderBinding header,
      FrameLayout content, UOTextRegular text) {
    this.rootView = rootView;
    this.header = header;
    this.content = content;
    this.text = text;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static FrameTextBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FrameTextBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching. When attachToParent is true the root is added to
    // parent here, so parent must not be null in that case.
    View root = inflater.inflate(2131558449, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FrameTextBinding bind(View rootView) {
    // Each lookup records its id first, so a missing view breaks out with that id.
    int id;
    missingId: {
      id = 2131362487;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header's own children are checked here, before the text lookup, so an incomplete
      // header is reported first.
      HeaderBinding binding_header = HeaderBinding.bind(header);

      FrameLayout content = (FrameLayout) rootView;

      id = 2131363107;
      UOTextRegular text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // content is passed twice, so getRoot and the content field both return the root
      // FrameLayout.
      return new FrameTextBinding(content, binding_header, content, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
