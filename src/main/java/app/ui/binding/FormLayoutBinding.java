/*
 * Binds a ConstraintLayout-rooted form made of three nested ConstraintLayout sections, a divider
 * and four UOTextRegular views. inflate creates the tree from a layout resource and calls bind,
 * which looks up all eight children by ID in a fixed order and only then builds the binding. A
 * missing child stops the lookups at once and is reported by its resource name in a
 * NullPointerException, so a returned binding never holds a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class FormLayoutBinding {
    private final ConstraintLayout rootView;

    public final ConstraintLayout headerLayout;

    public final ConstraintLayout bodyLayout;

    public final ConstraintLayout footerLayout;

    /**
     * Typed as a plain View, so bind accepts any view class at this ID.
     */
    public final View divider;

    public final UOTextRegular titleText;

    public final UOTextRegular subtitleText;

    public final UOTextRegular labelText;

    public final UOTextRegular valueText;

    private FormLayoutBinding(ConstraintLayout rootView, ConstraintLayout headerLayout,
            ConstraintLayout bodyLayout, ConstraintLayout footerLayout, View divider,
            UOTextRegular titleText, UOTextRegular subtitleText, UOTextRegular labelText,
            UOTextRegular valueText) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.bodyLayout = bodyLayout;
        this.footerLayout = footerLayout;
        this.divider = divider;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.labelText = labelText;
        this.valueText = valueText;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflating with the parent but without attaching lets the parent's LayoutParams apply to the
     * root. When attachToParent is true, the root is then added with addView, which needs a
     * non-null parent.
     */
    public static FormLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(2131558469, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FormLayoutBinding bind(View rootView) {
        // When a required view is missing, id holds its ID for the exception below.
        int id;
        missingId: {
            // All eight lookups must succeed. Each check breaks out with id still set to the ID
            // just tried. For example, a layout lacking only the divider passes the three section
            // lookups and then reports the divider's name.
            id = 2131362215;
            ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = 2131362216;
            ConstraintLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
            if (bodyLayout == null) {
                break missingId;
            }

            id = 2131362217;
            ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = 2131362243;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = 2131362259;
            UOTextRegular titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131362279;
            UOTextRegular subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = 2131363064;
            UOTextRegular labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = 2131363072;
            UOTextRegular valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            // A root of any type other than ConstraintLayout passes every lookup and then fails
            // with ClassCastException here.
            return new FormLayoutBinding((ConstraintLayout) rootView, headerLayout, bodyLayout,
                    footerLayout, divider, titleText, subtitleText, labelText, valueText);
        }
        // The message carries the resource name of the failed ID, so the missing view can be found
        // in the layout without decoding the int.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
