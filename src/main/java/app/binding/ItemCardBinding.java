/*
 * Binds the item_card layout, a ConstraintLayout root with an icon and three text views, to typed
 * fields. inflate creates the tree for a given parent and passes it to bind, which returns a
 * binding only when all four children are present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import br.com.obnelia.appmail.R;

public final class ItemCardBinding {
    public final TextView detailText;
    public final ImageView iconImage;
    private final ConstraintLayout root;
    public final TextView subtitleText;

    public final TextView titleText;

    private ItemCardBinding(ConstraintLayout root, ImageView iconImage, TextView titleText, TextView subtitleText, TextView detailText) {
        this.root = root;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
    }

    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * Looks up card_icon, card_title, card_subtitle and card_detail in that order. missingId keeps
     * card_icon if the icon is absent; otherwise textId is reassigned before each text lookup, and
     * the failing branch copies the id just searched. For example, with icon and title present but
     * no subtitle, textId holds the subtitle id and the message names card_subtitle.
     */
    public static ItemCardBinding bind(View view) {
        int missingId = R.id.card_icon;
        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(view, missingId);
        if (iconImage != null) {
            int textId = R.id.card_title;
            TextView titleText = (TextView) ViewBindings.findChildViewById(view, textId);
            if (titleText != null) {
                textId = R.id.card_subtitle;
                TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, textId);
                if (subtitleText != null) {
                    textId = R.id.card_detail;
                    TextView detailText = (TextView) ViewBindings.findChildViewById(view, textId);
                    if (detailText != null) {
                        return new ItemCardBinding((ConstraintLayout) view, iconImage, titleText, subtitleText, detailText);
                    }
                    missingId = textId;
                } else {
                    missingId = textId;
                }
            } else {
                missingId = textId;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    /**
     * Inflates without attaching, so bind receives the card's own root, then adds it to the parent
     * only when attachToParent is true. Passing true with a null parent throws.
     */
    public static ItemCardBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View rootView = layoutInflater.inflate(R.layout.item_card, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(rootView);
        }
        return bind(rootView);
    }
}
