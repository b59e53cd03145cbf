/*
 * Binds the button_row layout, a ConstraintLayout root holding a confirm button and a message
 * text, to typed fields. inflate builds the view tree and passes it to bind, which looks up each
 * child by id. bind throws if any child is absent, so a binding it returns has every child field
 * set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import br.com.obnelia.appmail.R;

public final class ButtonRowBinding {
    public final Button confirmButton;
    public final TextView messageText;
    private final ConstraintLayout root;

    private ButtonRowBinding(ConstraintLayout root, Button confirmButton, TextView messageText) {
        this.root = root;
        this.confirmButton = confirmButton;
        this.messageText = messageText;
    }

    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * Looks up confirm_button first, then message_text. missingId is updated before each lookup,
     * so the exception names the first id that was not found. A root that is not a
     * ConstraintLayout fails the cast.
     */
    public static ButtonRowBinding bind(View view) {
        int missingId = R.id.confirm_button;
        Button button = (Button) ViewBindings.findChildViewById(view, missingId);
        if (button != null) {
            missingId = R.id.message_text;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, missingId);
            if (textView != null) {
                return new ButtonRowBinding((ConstraintLayout) view, button, textView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    public static ButtonRowBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View rootView = layoutInflater.inflate(R.layout.button_row, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(rootView);
        }
        return bind(rootView);
    }
}
