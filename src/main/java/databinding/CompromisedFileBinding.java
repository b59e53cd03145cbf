/*
 * Keeps typed handles to the texts and two buttons of one compromised-file layout. Inflating a new
 * layout and wrapping an existing view both end in bind, which resolves every child by id before
 * any field is set. A layout that lacks any of the four ids fails with NullPointerException rather
 * than producing a partly filled holder.
 */
package databinding;

// View binding of res/layout/compromised_file.xml, as the view-binding generator would write it.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.obnelia.appmail.R;

public final class CompromisedFileBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView titleText;
    public final TextView messageText;
    public final Button secondaryButton;
    public final Button primaryButton;

    /**
     * The constructor is private, so every instance comes from bind and has all four views
     * present.
     */
    private CompromisedFileBinding(LinearLayout rootView, TextView titleText, TextView messageText, Button secondaryButton, Button primaryButton) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.messageText = messageText;
        this.secondaryButton = secondaryButton;
        this.primaryButton = primaryButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static CompromisedFileBinding inflate(LayoutInflater inflater) {
        // A shorthand for a detached inflate with no container.
        return inflate(inflater, null, false);
    }

    public static CompromisedFileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is not passed to the inflater; the root is added by hand below, so the
        // view handed to bind is always the new root and never the parent.
        View root = inflater.inflate(R.layout.compromised_file, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CompromisedFileBinding bind(View rootView) {
        // Each lookup is checked before the next one runs, so in a layout missing both title_text
        // and primary_button the error names title_text.
        TextView titleText = ViewBindings.findChildViewById(rootView, R.id.title_text);
        if (titleText == null) throw new NullPointerException("Missing required view with ID: title_text");
        TextView messageText = ViewBindings.findChildViewById(rootView, R.id.message_text);
        if (messageText == null) throw new NullPointerException("Missing required view with ID: message_text");
        Button secondaryButton = ViewBindings.findChildViewById(rootView, R.id.secondary_button);
        if (secondaryButton == null) throw new NullPointerException("Missing required view with ID: secondary_button");
        Button primaryButton = ViewBindings.findChildViewById(rootView, R.id.primary_button);
        if (primaryButton == null) throw new NullPointerException("Missing required view with ID: primary_button");
        // The root is cast rather than searched for, so a root other than LinearLayout gives
        // ClassCastException.
        return new CompromisedFileBinding((LinearLayout) rootView, titleText, messageText, secondaryButton, primaryButton);
    }
}
