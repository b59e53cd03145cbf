/*
 * Binds the text_item layout, whose root is a single TextView; bind wraps that root and inflate
 * supplies it from the layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.obnelia.appmail.R;

public final class TextItemBinding {
    private final TextView root;

    private TextItemBinding(TextView root) {
        this.root = root;
    }

    public TextView getRoot() {
        return this.root;
    }

    /**
     * A null view throws with the message rootView; a view that is not a TextView fails the cast
     * instead.
     */
    public static TextItemBinding bind(View view) {
        if (view != null) {
            return new TextItemBinding((TextView) view);
        }
        throw new NullPointerException("rootView");
    }

    public static TextItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View rootView = layoutInflater.inflate(R.layout.text_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(rootView);
        }
        return bind(rootView);
    }
}
