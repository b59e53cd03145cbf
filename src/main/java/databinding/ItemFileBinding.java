/*
 * Binds one file row: the root LinearLayout, offered both through getRoot and as container, plus
 * the name text. Only name_text is checked by id.
 */
package databinding;

// View binding of res/layout/item_file.xml, as the view-binding generator would write it.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.obnelia.appmail.R;

public final class ItemFileBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * This is the root view under another name, and it is never looked up separately.
     */
    public final LinearLayout container;
    public final TextView nameText;

    private ItemFileBinding(LinearLayout rootView, LinearLayout container, TextView nameText) {
        this.rootView = rootView;
        this.container = container;
        this.nameText = nameText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemFileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemFileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_file, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemFileBinding bind(View rootView) {
        // The search runs below the root, and a missing name_text throws NullPointerException
        // naming it.
        TextView nameText = ViewBindings.findChildViewById(rootView, R.id.name_text);
        if (nameText == null) throw new NullPointerException("Missing required view with ID: name_text");
        // rootView fills both the root slot and the container slot.
        return new ItemFileBinding((LinearLayout) rootView, (LinearLayout) rootView, nameText);
    }
}
