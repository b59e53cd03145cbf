/*
 * Inflates or wraps the channels-list layout and exposes its root and the single list view inside
 * it. inflate creates the view tree and hands it to bind, which looks up the list by ID and throws
 * if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.app.mail.newsletter.ui.customs.MailChannelsListView;
import br.com.obnelia.appmail.R;

public final class ChannelsListBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MailChannelsListView channelsList;

  private ChannelsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull MailChannelsListView channelsList) {
    this.rootView = rootView;
    this.channelsList = channelsList;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater give the root layout params suited
    // to parent without adding it to parent; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_channels_list, parent, false);
    // When attachToParent is true, parent must not be null, or the addView call fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelsListBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.channelsList;
      MailChannelsListView channelsList = ViewBindings.findChildViewById(rootView, id);
      if (channelsList == null) {
        break missingId;
      }

      return new ChannelsListBinding((ConstraintLayout) rootView, channelsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
