/*
 * Binds a LinearLayout-rooted card with three FrameLayouts, an ImageView, a RoundedImageView, one
 * UOTextRegular and four UOTextBold views. Callers get the binding from either inflate overload,
 * both of which end in bind, or call bind on a view they already have. bind resolves all ten
 * children by ID in a fixed order and builds the binding only when every lookup succeeds. The
 * first failure ends the search and becomes a NullPointerException carrying that view's resource
 * name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

import com.github.siyamed.shapeimageview.RoundedImageView;

public final class ProfileCardBinding {
    private final LinearLayout rootView;

    public final FrameLayout firstFrame;

    public final FrameLayout secondFrame;

    public final FrameLayout thirdFrame;

    public final ImageView imageView;

    public final RoundedImageView avatarImage;

    public final UOTextRegular nameText;

    public final UOTextBold titleText;

    public final UOTextBold subtitleText;

    public final UOTextBold dateText;

    public final UOTextBold footerText;

    private ProfileCardBinding(LinearLayout rootView, FrameLayout firstFrame,
            FrameLayout secondFrame, FrameLayout thirdFrame, ImageView imageView,
            RoundedImageView avatarImage, UOTextRegular nameText, UOTextBold titleText,
            UOTextBold subtitleText, UOTextBold dateText, UOTextBold footerText) {
        this.rootView = rootView;
        this.firstFrame = firstFrame;
        this.secondFrame = secondFrame;
        this.thirdFrame = thirdFrame;
        this.imageView = imageView;
        this.avatarImage = avatarImage;
        this.nameText = nameText;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.dateText = dateText;
        this.footerText = footerText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut for a detached inflate. With no parent, the root gets no layout params from a
     * parent, and because attachToParent is false, addView is never reached, so the null parent is
     * never dereferenced.
     */
    public static ProfileCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is passed to the inflater only for layout params; attaching happens afterwards
     * through addView. That requires parent to be non-null when attachToParent is true.
     */
    public static ProfileCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(2131558707, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ProfileCardBinding bind(View rootView) {
        // When a required view is missing, id holds its ID for the exception below.
        int id;
        missingId: {
            // Ten lookups run in order. For example, a card lacking only the date text passes
            // eight checks and then reports the date text's ID.
            id = 2131362333;
            FrameLayout firstFrame = ViewBindings.findChildViewById(rootView, id);
            if (firstFrame == null) {
                break missingId;
            }

            id = 2131362336;
            FrameLayout secondFrame = ViewBindings.findChildViewById(rootView, id);
            if (secondFrame == null) {
                break missingId;
            }

            id = 2131362337;
            FrameLayout thirdFrame = ViewBindings.findChildViewById(rootView, id);
            if (thirdFrame == null) {
                break missingId;
            }

            id = 2131362431;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = 2131362438;
            // findChildViewById is generic, so the cast to RoundedImageView happens at this
            // assignment. A different view class at this ID throws ClassCastException rather than
            // being reported as missing.
            RoundedImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = 2131363002;
            UOTextRegular nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = 2131363033;
            UOTextBold titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131363038;
            UOTextBold subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = 2131363040;
            UOTextBold dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = 2131363053;
            UOTextBold footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // The root cast runs last, after all ten children are found, and fails with
            // ClassCastException for a root that is not a LinearLayout.
            return new ProfileCardBinding((LinearLayout) rootView, firstFrame, secondFrame,
                    thirdFrame, imageView, avatarImage, nameText, titleText, subtitleText, dateText,
                    footerText);
        }
        // The message uses the full resource name, not the raw int ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
