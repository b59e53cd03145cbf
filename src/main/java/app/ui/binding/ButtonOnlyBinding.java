/*
 * Wraps the button_only layout, whose root is a MaterialButton; rootView and button hold that one
 * view. inflate creates the view unattached, optionally adds it to parent, then calls bind to wrap
 * it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;

import br.com.obnelia.appmail.R;

public final class ButtonOnlyBinding {
    @NonNull
    private final MaterialButton rootView;

    @NonNull
    public final MaterialButton button;

    private ButtonOnlyBinding(@NonNull MaterialButton rootView, @NonNull MaterialButton button) {
        this.rootView = rootView;
        this.button = button;
    }

    @NonNull
    public MaterialButton getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonOnlyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflated root as the value handed to bind; attaching is done by hand
        // afterwards, so a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.button_only, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonOnlyBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a MaterialButton fails here with ClassCastException.
        MaterialButton button = (MaterialButton) rootView;

        return new ButtonOnlyBinding((MaterialButton) rootView, button);
    }
}
