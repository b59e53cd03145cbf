/*
 * Holds typed references to the views of one inflated layout: a close ImageButton, two
 * AppCompatButtons and a UOTextRegular and a UOTextBold view, all under a ConstraintLayout root.
 * inflate creates the view tree and hands it to bind. bind looks up each child by resource ID and
 * either builds the binding or throws, naming the first view it could not find. Every field is
 * final and set once in the private constructor, so instances come only from inflate or bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class ActionDialogBinding {
    private final ConstraintLayout rootView;

    public final ImageButton closeButton;

    public final AppCompatButton primaryButton;

    public final AppCompatButton secondaryButton;

    public final UOTextRegular messageText;

    public final UOTextBold headingText;

    private ActionDialogBinding(ConstraintLayout rootView, ImageButton closeButton,
            AppCompatButton primaryButton, AppCompatButton secondaryButton,
            UOTextRegular messageText, UOTextBold headingText) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.messageText = messageText;
        this.headingText = headingText;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * parent is passed to the inflater only so the root gets layout params from it. Attaching is
     * done separately with addView, so the view handed to bind is the inflated root and not the
     * parent. parent must be non-null when attachToParent is true.
     */
    public static ActionDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(2131558708, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActionDialogBinding bind(View rootView) {
        // When a required view is missing, id holds its ID for the exception below.
        int id;
        missingId: {
            // Lookups run in field order, and the first one that returns null ends the block. If
            // both the primary and the secondary button are missing, the error names only the
            // primary button's ID.
            id = 2131361992;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = 2131361984;
            AppCompatButton primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = 2131361987;
            AppCompatButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            id = 2131363066;
            UOTextRegular messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = 2131363099;
            UOTextBold headingText = ViewBindings.findChildViewById(rootView, id);
            if (headingText == null) {
                break missingId;
            }

            // The cast runs only after all five children are found. A root that is not a
            // ConstraintLayout throws ClassCastException here.
            return new ActionDialogBinding((ConstraintLayout) rootView, closeButton, primaryButton, secondaryButton, messageText, headingText);
        }
        // getResourceName turns the int ID into its readable resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
