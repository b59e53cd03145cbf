/*
 * Inflates or binds a row rooted at a LinearLayout with a UORoundedImageView and three
 * UOTextRegular texts, exposing the root a second time as contentLayout. Its inflate overload ends
 * in bind. bind checks the image, then the three texts, and throws a NullPointerException naming
 * the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.UORoundedImageView;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

/**
 * Binding de uma linha com imagem arredondada e três textos.
 * Usa classes customizadas UORoundedImageView e UOTextRegular.
 */
public final class MessageRowBinding {
    @NonNull private final LinearLayout root;
    
    @NonNull public final UORoundedImageView avatarImage;
    /**
     * The same object as root, so getRoot and this field return one view.
     */
    @NonNull public final LinearLayout contentLayout;
    @NonNull public final UOTextRegular titleText;
    @NonNull public final UOTextRegular subtitleText;
    @NonNull public final UOTextRegular detailText;

    private MessageRowBinding(@NonNull LinearLayout root, @NonNull UORoundedImageView avatarImage,
            @NonNull LinearLayout contentLayout, @NonNull UOTextRegular titleText,
            @NonNull UOTextRegular subtitleText, @NonNull UOTextRegular detailText) {
        this.root = root;
        this.avatarImage = avatarImage;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
    }

    @NonNull public LinearLayout getRoot() {
        return root;
    }

    @NonNull public static MessageRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToRoot false, inflate returns the new root for bind and the parent only
        // supplies layout parameters. A true attachToParent needs a non-null parent for addView.
        View root = inflater.inflate(2131558508, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull public static MessageRowBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Same id value as the icon lookup in ImageRowBinding2. Here the view found must be a
            // UORoundedImageView, or its assignment throws ClassCastException.
            id = 2131362458;
            UORoundedImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            // Cast rather than looked up, as findChildViewById searches only below rootView.
            // Because it comes after the image lookup, a wrong root type throws ClassCastException
            // only when the image was found, and before any text is checked.
            LinearLayout contentLayout = (LinearLayout) rootView;

            id = 2131363010;
            UOTextRegular titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131363037;
            UOTextRegular subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = 2131363055;
            UOTextRegular detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            // contentLayout is passed for both root and contentLayout.
            return new MessageRowBinding(contentLayout, avatarImage, contentLayout, titleText, subtitleText,
                    detailText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
