/*
 * Binds a ConstraintLayout holding a WriteListLayout, a ScrollView and a nested footer block that
 * FooterBinding binds in turn. Lookups run list, then scroll view, then footer, and the footer's
 * own children are checked last. The holder exists only when every direct and nested view was
 * found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.controllers.list.WriteListLayout;

public final class WriteListScrollBinding {
  private final ConstraintLayout rootView;

  public final WriteListLayout list;

  public final ScrollView scrollView;

  public final FooterBinding footer;

  private WriteListScrollBinding(ConstraintLayout rootView, WriteListLayout list,
      ScrollView scrollView, FooterBinding footer) {
    this.rootView = rootView;
    this.list = list;
    this.scrollView = scrollView;
    this.footer = footer;
  }

  public static WriteListScrollBinding bind(View rootView) {
    // Each lookup records its id first, so a missing view breaks out with that id.
    int id;
    missingId: {
      id = 2131362570;
      // The result is cast to WriteListLayout by type inference. A view with this id but another
      // type fails here with ClassCastException.
      WriteListLayout list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = 2131362832;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = 2131362940;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // This is reached only after the footer view itself was found, so FooterBinding.bind never
      // receives null from this call.
      FooterBinding binding_footer = FooterBinding.bind(footer);

      return new WriteListScrollBinding((ConstraintLayout) rootView, list, scrollView, binding_footer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
