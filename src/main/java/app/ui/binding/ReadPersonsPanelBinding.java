/*
 * Binds the read_persons_panel layout: bind looks up each required child of a LinearLayout root in
 * turn, stops at the first one absent and throws with its resource name, and otherwise hands all
 * of them to the private constructor. Every field is therefore set and non-null in any instance
 * that exists. The subject, sender, date, priority, star and details views come first, then each
 * recipient group as a label TextView and a ReadPersonListLayout for to, cc and bcc.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.controllers.list.ReadPersonListLayout;

/**
 * Holds the views of the read_persons_panel layout: the reader's header with subject, sender, date, star and the
 * recipient lists that the details toggle opens.
 */
public final class ReadPersonsPanelBinding {
  /**
   * The root passed to bind and returned by getRoot; kept private beside the public view fields.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView subject;

  @NonNull
  public final ImageView senderAvatar;

  @NonNull
  public final TextView senderInitial;

  @NonNull
  public final TextView senderName;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView priorityIcon;

  @NonNull
  public final FrameLayout starButton;

  @NonNull
  public final ImageView starIcon;

  @NonNull
  public final TextView detailsToggle;

  @NonNull
  public final LinearLayout detailsContainer;

  /**
   * senderPersons is a ReadPersonListLayout like the to, cc and bcc lists, but unlike them it has
   * no label field of its own.
   */
  @NonNull
  public final ReadPersonListLayout senderPersons;

  @NonNull
  public final TextView toLabel;

  @NonNull
  public final ReadPersonListLayout toPersons;

  @NonNull
  public final TextView ccLabel;

  @NonNull
  public final ReadPersonListLayout ccPersons;

  @NonNull
  public final TextView bccLabel;

  @NonNull
  public final ReadPersonListLayout bccPersons;

  /**
   * Private, so bind is the only way in; it receives views already checked for null.
   */
  private ReadPersonsPanelBinding(@NonNull LinearLayout rootView, @NonNull TextView subject, @NonNull ImageView senderAvatar, @NonNull TextView senderInitial, @NonNull TextView senderName, @NonNull TextView date, @NonNull ImageView priorityIcon, @NonNull FrameLayout starButton, @NonNull ImageView starIcon, @NonNull TextView detailsToggle, @NonNull LinearLayout detailsContainer, @NonNull ReadPersonListLayout senderPersons, @NonNull TextView toLabel, @NonNull ReadPersonListLayout toPersons, @NonNull TextView ccLabel, @NonNull ReadPersonListLayout ccPersons, @NonNull TextView bccLabel, @NonNull ReadPersonListLayout bccPersons) {
    this.rootView = rootView;
    this.subject = subject;
    this.senderAvatar = senderAvatar;
    this.senderInitial = senderInitial;
    this.senderName = senderName;
    this.date = date;
    this.priorityIcon = priorityIcon;
    this.starButton = starButton;
    this.starIcon = starIcon;
    this.detailsToggle = detailsToggle;
    this.detailsContainer = detailsContainer;
    this.senderPersons = senderPersons;
    this.toLabel = toLabel;
    this.toPersons = toPersons;
    this.ccLabel = ccLabel;
    this.ccPersons = ccPersons;
    this.bccLabel = bccLabel;
    this.bccPersons = bccPersons;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a LinearLayout holding every ID below, or bind throws: NullPointerException
   * for the first missing ID, and ClassCastException for a root or child of another type.
   */
  @NonNull
  public static ReadPersonsPanelBinding bind(@NonNull View rootView) {
    // id is set before every lookup, so after a break it still holds the ID that failed; it is the
    // only value shared between the block and the throw below.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first miss: with sender_name absent, subject,
      // sender_avatar and sender_initial are found, id becomes R.id.sender_name, and the rest are
      // never searched.
      id = R.id.subject;
      TextView subject = ViewBindings.findChildViewById(rootView, id);
      if (subject == null) {
        break missingId;
      }

      id = R.id.sender_avatar;
      ImageView senderAvatar = ViewBindings.findChildViewById(rootView, id);
      if (senderAvatar == null) {
        break missingId;
      }

      id = R.id.sender_initial;
      TextView senderInitial = ViewBindings.findChildViewById(rootView, id);
      if (senderInitial == null) {
        break missingId;
      }

      id = R.id.sender_name;
      TextView senderName = ViewBindings.findChildViewById(rootView, id);
      if (senderName == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.priority_icon;
      ImageView priorityIcon = ViewBindings.findChildViewById(rootView, id);
      if (priorityIcon == null) {
        break missingId;
      }

      id = R.id.star_button;
      FrameLayout starButton = ViewBindings.findChildViewById(rootView, id);
      if (starButton == null) {
        break missingId;
      }

      id = R.id.star_icon;
      ImageView starIcon = ViewBindings.findChildViewById(rootView, id);
      if (starIcon == null) {
        break missingId;
      }

      id = R.id.details_toggle;
      TextView detailsToggle = ViewBindings.findChildViewById(rootView, id);
      if (detailsToggle == null) {
        break missingId;
      }

      id = R.id.details_container;
      LinearLayout detailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailsContainer == null) {
        break missingId;
      }

      // The result is cast to ReadPersonListLayout on assignment, so a view of another class under
      // this ID fails here rather than later.
      id = R.id.sender_persons;
      ReadPersonListLayout senderPersons = ViewBindings.findChildViewById(rootView, id);
      if (senderPersons == null) {
        break missingId;
      }

      id = R.id.to_label;
      TextView toLabel = ViewBindings.findChildViewById(rootView, id);
      if (toLabel == null) {
        break missingId;
      }

      id = R.id.to_persons;
      ReadPersonListLayout toPersons = ViewBindings.findChildViewById(rootView, id);
      if (toPersons == null) {
        break missingId;
      }

      id = R.id.cc_label;
      TextView ccLabel = ViewBindings.findChildViewById(rootView, id);
      if (ccLabel == null) {
        break missingId;
      }

      id = R.id.cc_persons;
      ReadPersonListLayout ccPersons = ViewBindings.findChildViewById(rootView, id);
      if (ccPersons == null) {
        break missingId;
      }

      id = R.id.bcc_label;
      TextView bccLabel = ViewBindings.findChildViewById(rootView, id);
      if (bccLabel == null) {
        break missingId;
      }

      id = R.id.bcc_persons;
      ReadPersonListLayout bccPersons = ViewBindings.findChildViewById(rootView, id);
      if (bccPersons == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeed; because the block ends in a return, the
      // code after it runs only after a break.
      return new ReadPersonsPanelBinding((LinearLayout) rootView, subject, senderAvatar, senderInitial, senderName, date, priorityIcon, starButton, starIcon, detailsToggle, detailsContainer, senderPersons, toLabel, toPersons, ccLabel, ccPersons, bccLabel, bccPersons);
    }
    // getResourceName gives the ID as package:type/entry, so the message names the missing view,
    // such as package:id/cc_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
