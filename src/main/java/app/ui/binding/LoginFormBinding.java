/*
 * Binds an already inflated ConstraintLayout form holding two TextInputEditText fields, two
 * TextInputLayouts, a UOButtonBold, an image, three LinearLayouts and four texts. bind is the only
 * entry point. It searches thirteen ids in a fixed order and builds the object only when all are
 * found; otherwise it throws a NullPointerException naming the first missing id. Each input and
 * each layout is a separate field found by its own id, and the code does not check that an input
 * sits inside a given layout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOButtonBold;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binding de um formulário com dois campos de texto, botão, imagem, três LinearLayouts e textos.
 */
public final class LoginFormBinding {
    /**
     * The view passed to bind, narrowed to ConstraintLayout. No method here returns it, so callers
     * use the public fields.
     */
    @NonNull private final ConstraintLayout root;
    
    @NonNull public final UOButtonBold submitButton;
    @NonNull public final TextInputEditText emailInput;
    @NonNull public final TextInputEditText passwordInput;
    @NonNull public final ImageView logoImage;
    @NonNull public final TextInputLayout emailLayout;
    @NonNull public final TextInputLayout passwordLayout;
    @NonNull public final LinearLayout rowOne;
    @NonNull public final LinearLayout rowTwo;
    @NonNull public final LinearLayout rowThree;
    @NonNull public final TextView labelOne;
    @NonNull public final TextView labelTwo;
    @NonNull public final UOTextRegular linkText;
    @NonNull public final TextView footerText;

    /**
     * Called only from bind once all thirteen lookups have returned non-null. It copies the
     * references without checks.
     */
    private LoginFormBinding(@NonNull ConstraintLayout root, @NonNull UOButtonBold submitButton,
            @NonNull TextInputEditText emailInput, @NonNull TextInputEditText passwordInput,
            @NonNull ImageView logoImage, @NonNull TextInputLayout emailLayout,
            @NonNull TextInputLayout passwordLayout, @NonNull LinearLayout rowOne, @NonNull LinearLayout rowTwo,
            @NonNull LinearLayout rowThree, @NonNull TextView labelOne, @NonNull TextView labelTwo,
            @NonNull UOTextRegular linkText, @NonNull TextView footerText) {
        this.root = root;
        this.submitButton = submitButton;
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
        this.logoImage = logoImage;
        this.emailLayout = emailLayout;
        this.passwordLayout = passwordLayout;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.linkText = linkText;
        this.footerText = footerText;
    }

    /**
     * Each find goes through ViewBindings.findChildViewById, which returns null for a
     * non-ViewGroup root and searches only below rootView, so rootView itself cannot supply any
     * field. Results are cast to the declared types. A view with the right id but another class,
     * such as a plain EditText under an input id, throws ClassCastException.
     */
    @NonNull public static LoginFormBinding bind(@NonNull View rootView) {
        // Set before each find so the throw below reports the id whose lookup broke out of the
        // block.
        int id;
        missingId: {
            id = 2131361974;
            UOButtonBold submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            // Inputs are searched before the image and the layouts. So with both passwordInput and
            // emailLayout absent, the message names the passwordInput id.
            id = 2131362193;
            TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
            if (emailInput == null) {
                break missingId;
            }

            id = 2131362195;
            TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }

            id = 2131362390;
            ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = 2131362499;
            TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
            if (emailLayout == null) {
                break missingId;
            }

            id = 2131362500;
            TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
            if (passwordLayout == null) {
                break missingId;
            }

            id = 2131362547;
            LinearLayout rowOne = ViewBindings.findChildViewById(rootView, id);
            if (rowOne == null) {
                break missingId;
            }

            id = 2131362553;
            LinearLayout rowTwo = ViewBindings.findChildViewById(rootView, id);
            if (rowTwo == null) {
                break missingId;
            }

            id = 2131362555;
            LinearLayout rowThree = ViewBindings.findChildViewById(rootView, id);
            if (rowThree == null) {
                break missingId;
            }

            id = 2131363007;
            TextView labelOne = ViewBindings.findChildViewById(rootView, id);
            if (labelOne == null) {
                break missingId;
            }

            id = 2131363008;
            TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
            if (labelTwo == null) {
                break missingId;
            }

            id = 2131363021;
            UOTextRegular linkText = ViewBindings.findChildViewById(rootView, id);
            if (linkText == null) {
                break missingId;
            }

            id = 2131363023;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // The root cast comes last, after all thirteen children are found, so a wrong root
            // type throws ClassCastException only then.
            return new LoginFormBinding((ConstraintLayout) rootView, submitButton, emailInput, passwordInput,
                    logoImage, emailLayout, passwordLayout, rowOne, rowTwo, rowThree, labelOne, labelTwo, linkText,
                    footerText);
        }
        // getResourceName turns the integer into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
