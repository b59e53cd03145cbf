/*
 * Holds typed references to the views of one card layout: a CardView, an action Button, an
 * ImageView and two text views. inflate turns the layout resource into a view tree and hands its
 * root to bind. bind looks up each required child by id in a fixed order and either builds the
 * holder or throws, naming the first id it did not find. Every field is set once in the private
 * constructor, so a holder exists only when all five lookups succeeded.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class CardActionBinding {
  private final ConstraintLayout rootView;

  public final CardView card;

  public final Button actionButton;

  public final ImageView image;

  public final UOTextRegular regularText;

  public final UOTextBold boldText;

  private CardActionBinding(ConstraintLayout rootView, CardView card,
      Button actionButton, ImageView image,
      UOTextRegular regularText, UOTextBold boldText) {
    this.rootView = rootView;
    this.card = card;
    this.actionButton = actionButton;
    this.image = image;
    this.regularText = regularText;
    this.boldText = boldText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CardActionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root, and
    // attachment is done separately below. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(2131558512, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CardActionBinding bind(View rootView) {
    // Each lookup records its id first, so a missing view breaks out with that id.
    int id;
    missingId: {
      id = 2131361906;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = 2131361971;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131362411;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131362989;
      UOTextRegular regularText = ViewBindings.findChildViewById(rootView, id);
      if (regularText == null) {
        break missingId;
      }

      id = 2131362990;
      UOTextBold boldText = ViewBindings.findChildViewById(rootView, id);
      if (boldText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout. Any other root type fails
      // here with a ClassCastException rather than with the missing-view error.
      return new CardActionBinding((ConstraintLayout) rootView, card, actionButton, image,
          regularText, boldText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the package:type/entry form of the id, so the message names the view
    // rather than showing a raw number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
