/*
 * Binds the options layout, a ConstraintLayout with a MaterialButton, a RadioGroup and a title
 * text, to typed fields. inflate builds the tree, and bind resolves the three children or throws
 * naming the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;
import br.com.obnelia.appmail.R;

public final class OptionsBinding {
    public final MaterialButton actionButton;
    public final RadioGroup optionGroup;
    private final ConstraintLayout root;
    public final TextView titleText;

    private OptionsBinding(ConstraintLayout root, MaterialButton actionButton, RadioGroup optionGroup, TextView titleText) {
        this.root = root;
        this.actionButton = actionButton;
        this.optionGroup = optionGroup;
        this.titleText = titleText;
    }

    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * Looks up action_button, option_group and options_title in order. missingId starts at the
     * button id and is set to the title id just before that lookup, so a missing title is reported
     * directly. The group id has its own local and is copied only in its else branch. If the
     * button is missing, neither later lookup runs.
     */
    public static OptionsBinding bind(View view) {
        int missingId = R.id.action_button;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, missingId);
        if (materialButton != null) {
            int groupId = R.id.option_group;
            RadioGroup radioGroup = (RadioGroup) ViewBindings.findChildViewById(view, groupId);
            if (radioGroup != null) {
                missingId = R.id.options_title;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, missingId);
                if (textView != null) {
                    return new OptionsBinding((ConstraintLayout) view, materialButton, radioGroup, textView);
                }
            } else {
                missingId = groupId;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    /**
     * Overload without a parent: inflates unattached, with no parent layout params.
     */
    public static OptionsBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static OptionsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View rootView = layoutInflater.inflate(R.layout.options, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(rootView);
        }
        return bind(rootView);
    }
}
