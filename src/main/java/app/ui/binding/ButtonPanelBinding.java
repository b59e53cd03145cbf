/*
 * Collects twelve child views of an already inflated panel (three AppCompatButtons, a close
 * ImageButton, two icons, two texts, a divider and three layouts) into one object with a typed
 * field for each. The static bind method is the only way to build it. It searches rootView for
 * every id in a fixed order, and the private constructor only copies the references. If any view
 * is absent, bind throws instead of returning a partial object, so every public field is non-null
 * once an instance exists. There is no inflate method here, so the caller must inflate the layout
 * and pass its root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

/**
 * Binding de um painel com botões, ícones e textos.
 */
public final class ButtonPanelBinding {
    /**
     * The view passed to bind, narrowed to ConstraintLayout. No method here returns it, so callers
     * reach the panel only through the public child fields.
     */
    @NonNull private final ConstraintLayout root;
    
    @NonNull public final AppCompatButton primaryButton;
    @NonNull public final ImageButton closeButton;
    @NonNull public final AppCompatButton secondaryButton;
    @NonNull public final AppCompatButton tertiaryButton;
    @NonNull public final ConstraintLayout actionLayout;
    @NonNull public final ImageView leftIcon;
    @NonNull public final ImageView rightIcon;
    @NonNull public final LinearLayout buttonRow;
    @NonNull public final ConstraintLayout contentLayout;
    @NonNull public final TextView titleText;
    @NonNull public final TextView messageText;
    @NonNull public final View divider;

    /**
     * Called only from bind, after every lookup has returned non-null. It stores the references
     * without checking them, so the non-null guarantee rests on bind.
     */
    private ButtonPanelBinding(@NonNull ConstraintLayout root, @NonNull AppCompatButton primaryButton,
            @NonNull ImageButton closeButton, @NonNull AppCompatButton secondaryButton,
            @NonNull AppCompatButton tertiaryButton, @NonNull ConstraintLayout actionLayout,
            @NonNull ImageView leftIcon, @NonNull ImageView rightIcon, @NonNull LinearLayout buttonRow,
            @NonNull ConstraintLayout contentLayout, @NonNull TextView titleText, @NonNull TextView messageText,
            @NonNull View divider) {
        this.root = root;
        this.primaryButton = primaryButton;
        this.closeButton = closeButton;
        this.secondaryButton = secondaryButton;
        this.tertiaryButton = tertiaryButton;
        this.actionLayout = actionLayout;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.buttonRow = buttonRow;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.messageText = messageText;
        this.divider = divider;
    }

    /**
     * Each lookup uses ViewBindings.findChildViewById. That method returns null when rootView is
     * not a ViewGroup and otherwise searches only below rootView's children, so the root itself
     * never matches an id. The result is generic, so a view found under the right id but of
     * another class throws ClassCastException at its assignment.
     */
    @NonNull public static ButtonPanelBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, after a failed lookup breaks out of the block, it still
        // holds the id that was not found.
        int id;
        // A break jumps past the return to the throw below. Reaching the return means all twelve
        // views were found, in this order.
        missingId: {
            id = 2131361989;
            AppCompatButton primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = 2131361992;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = 2131361994;
            AppCompatButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            id = 2131361998;
            AppCompatButton tertiaryButton = ViewBindings.findChildViewById(rootView, id);
            if (tertiaryButton == null) {
                break missingId;
            }

            id = 2131362004;
            ConstraintLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
            if (actionLayout == null) {
                break missingId;
            }

            id = 2131362461;
            ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
            if (leftIcon == null) {
                break missingId;
            }

            id = 2131362471;
            ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
            if (rightIcon == null) {
                break missingId;
            }

            id = 2131362532;
            LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, id);
            if (buttonRow == null) {
                break missingId;
            }

            id = 2131362830;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = 2131363093;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131363094;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = 2131363114;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // The root cast comes last, so a root that is not a ConstraintLayout throws
            // ClassCastException only after every child was found.
            return new ButtonPanelBinding((ConstraintLayout) rootView, primaryButton, closeButton, secondaryButton,
                    tertiaryButton, actionLayout, leftIcon, rightIcon, buttonRow, contentLayout, titleText,
                    messageText, divider);
        }
        // Turns the failing integer into its resource name, in package:type/entry form, so the
        // message names the view. Only the first absent id in lookup order is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
