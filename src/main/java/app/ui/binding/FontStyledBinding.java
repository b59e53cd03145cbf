/*
 * Binds a ConstraintLayout that holds text views in two font weights, three bold and two regular,
 * plus an image. bind searches the root's children for each id in turn and throws
 * NullPointerException with the resource name of the first one missing, building the binding only
 * when all six are present.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class FontStyledBinding {
    private final ConstraintLayout rootView;

    public final UOTextBold bold;

    public final UOTextBold boldSecond;

    public final UOTextBold boldThird;

    public final UOTextRegular regular;

    public final UOTextRegular regularSecond;

    public final ImageView image;

    private FontStyledBinding(ConstraintLayout rootView, UOTextBold bold, UOTextBold boldSecond,
            UOTextBold boldThird, UOTextRegular regular, UOTextRegular regularSecond,
            ImageView image) {
        this.rootView = rootView;
        this.bold = bold;
        this.boldSecond = boldSecond;
        this.boldThird = boldThird;
        this.regular = regular;
        this.regularSecond = regularSecond;
        this.image = image;
    }

    public static FontStyledBinding bind(View rootView) {
        // Leaves the block with the id of the first missing child view.
        int id;
        missingId: {
            // The lookup order regular, bold, bold_second, regular_second, bold_third,
            // styled_image decides which name appears in the error when several views are missing:
            // if both bold and styled_image are absent, only bold is reported.
            id = R.id.regular;
            UOTextRegular regular = ViewBindings.findChildViewById(rootView, id);
            if (regular == null) {
                break missingId;
            }

            id = R.id.bold;
            UOTextBold bold = ViewBindings.findChildViewById(rootView, id);
            if (bold == null) {
                break missingId;
            }

            id = R.id.bold_second;
            UOTextBold boldSecond = ViewBindings.findChildViewById(rootView, id);
            if (boldSecond == null) {
                break missingId;
            }

            id = R.id.regular_second;
            UOTextRegular regularSecond = ViewBindings.findChildViewById(rootView, id);
            if (regularSecond == null) {
                break missingId;
            }

            id = R.id.bold_third;
            UOTextBold boldThird = ViewBindings.findChildViewById(rootView, id);
            if (boldThird == null) {
                break missingId;
            }

            id = R.id.styled_image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            // The root is cast only after all six children are found; a root that is not a
            // ConstraintLayout then raises ClassCastException.
            return new FontStyledBinding((ConstraintLayout) rootView, bold, boldSecond, boldThird,
                    regular, regularSecond, image);
        }
        // getResourceName turns the numeric id into its package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
