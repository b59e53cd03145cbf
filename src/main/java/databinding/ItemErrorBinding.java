/*
 * Holds one error row: its root, which is also exposed as container, and its message text. Only
 * the text is looked up by id, and the root is reused for the container.
 */
package databinding;

// View binding of res/layout/item_error.xml, as the view-binding generator would write it.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.obnelia.appmail.R;

public final class ItemErrorBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * This is the same object as rootView, since bind passes the cast root twice.
     */
    public final LinearLayout container;
    public final TextView messageText;

    private ItemErrorBinding(LinearLayout rootView, LinearLayout container, TextView messageText) {
        this.rootView = rootView;
        this.container = container;
        this.messageText = messageText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemErrorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemErrorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemErrorBinding bind(View rootView) {
        // Only message_text is searched for; findChildViewById skips the root, so the container
        // could not be found this way.
        TextView messageText = ViewBindings.findChildViewById(rootView, R.id.message_text);
        if (messageText == null) throw new NullPointerException("Missing required view with ID: message_text");
        // The root and the container come from one cast, so a root that is not a LinearLayout
        // throws here.
        return new ItemErrorBinding((LinearLayout) rootView, (LinearLayout) rootView, messageText);
    }
}
