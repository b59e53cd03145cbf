/*
 * Wraps a ConstraintLayout root and its moreText child. inflate creates the tree detached,
 * optionally adds it to parent, and passes it to bind. bind looks up the one required child and
 * either returns the binding or throws a NullPointerException naming the missing id.
 */
package app.weekview.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import android.widget.TextView;

import weekview.R;

/**
 * Typed handle to R.layout.more_events.
 */
public final class MoreEventsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView moreText;

  private MoreEventsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView moreText) {
    this.rootView = rootView;
    this.moreText = moreText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreEventsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.more_events, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreEventsBinding bind(@NonNull View rootView) {
    int id;
    // Leaving the labeled block by break is the only way to reach the throw below; a found child
    // returns from inside the block.
    missingId: {
      id = R.id.moreText;
      TextView moreText = ViewBindings.findChildViewById(rootView, id);
      if (moreText == null) {
        break missingId;
      }
      return new MoreEventsBinding((ConstraintLayout) rootView, moreText);
    }
    // getResourceName renders the id in package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
