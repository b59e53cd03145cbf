/*
 * Binds an already inflated LinearLayout holding a label and a value text, typed as UOTextRegular
 * and UOTextBold. bind is the only entry point. It checks the label id first, then the value id,
 * and throws a NullPointerException naming whichever is missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

/**
 * Layout com duas TextViews: rótulo (regular) e valor (bold).
 */
public final class LabelPairBinding {
    @NonNull private final LinearLayout root;
    
    @NonNull public final UOTextRegular labelText;
    @NonNull public final UOTextBold valueText;

    private LabelPairBinding(@NonNull LinearLayout root, @NonNull UOTextRegular labelText,
            @NonNull UOTextBold valueText) {
        this.root = root;
        this.labelText = labelText;
        this.valueText = valueText;
    }

    /**
     * A view found under either id but of another class throws ClassCastException at its
     * assignment. The root cast runs only after both texts are found.
     */
    @NonNull public static LabelPairBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = 2131363036;
            UOTextRegular labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = 2131363053;
            UOTextBold valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            return new LabelPairBinding((LinearLayout) rootView, labelText, valueText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
