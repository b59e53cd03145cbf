/*
 * Binds an already-inflated ConstraintLayout-rooted view holding three Buttons, three ImageViews,
 * a separator, a ReadPersonListLayout, two nested LinearLayouts and six UOTextRegular views.
 * Instances come only from bind, which takes a view the caller has already inflated. bind looks up
 * sixteen children by ID in a fixed order and returns the binding only when all are found.
 * Otherwise it throws a NullPointerException with the resource name of the first missing view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.controllers.list.ReadPersonListLayout;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class ReadPersonBinding {
    private final ConstraintLayout rootView;

    public final Button firstButton;

    public final Button secondButton;

    public final Button thirdButton;

    /**
     * This is the same view as the root; bind fills it by casting rootView rather than by a
     * lookup.
     */
    public final ConstraintLayout container;

    public final View separator;

    public final ImageView firstIcon;

    public final ImageView secondIcon;

    public final ImageView thirdIcon;

    /**
     * Required like every other field, so a binding is never built with it null.
     */
    public final ReadPersonListLayout personList;

    public final LinearLayout headerLayout;

    public final LinearLayout footerLayout;

    public final UOTextRegular titleText;

    public final UOTextRegular subtitleText;

    public final UOTextRegular nameText;

    public final UOTextRegular emailText;

    public final UOTextRegular dateText;

    public final UOTextRegular footerText;

    private ReadPersonBinding(ConstraintLayout rootView, Button firstButton, Button secondButton,
            Button thirdButton, ConstraintLayout container, View separator, ImageView firstIcon,
            ImageView secondIcon, ImageView thirdIcon, ReadPersonListLayout personList,
            LinearLayout headerLayout, LinearLayout footerLayout, UOTextRegular titleText,
            UOTextRegular subtitleText, UOTextRegular nameText, UOTextRegular emailText,
            UOTextRegular dateText, UOTextRegular footerText) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.container = container;
        this.separator = separator;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.personList = personList;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.nameText = nameText;
        this.emailText = emailText;
        this.dateText = dateText;
        this.footerText = footerText;
    }

    /**
     * rootView must already be inflated; bind only finds children and never inflates or attaches
     * anything.
     */
    public static ReadPersonBinding bind(View rootView) {
        // When a required view is missing, id holds its ID for the exception below.
        int id;
        missingId: {
            // Sixteen lookups follow in this order. id is reassigned before each one, so a break
            // always leaves the ID of the view that was not found.
            id = 2131361975;
            Button firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = 2131361976;
            Button secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = 2131361977;
            Button thirdButton = ViewBindings.findChildViewById(rootView, id);
            if (thirdButton == null) {
                break missingId;
            }

            // The root is cast between the button and separator lookups. A root of another type
            // therefore throws ClassCastException before the separator is checked, even if later
            // views are also missing.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = 2131362161;
            View separator = ViewBindings.findChildViewById(rootView, id);
            if (separator == null) {
                break missingId;
            }

            id = 2131362386;
            ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
            if (firstIcon == null) {
                break missingId;
            }

            id = 2131362387;
            ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
            if (secondIcon == null) {
                break missingId;
            }

            id = 2131362392;
            ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
            if (thirdIcon == null) {
                break missingId;
            }

            id = 2131362536;
            // As with the other typed lookups, a view of a different class at this ID fails with
            // ClassCastException at this assignment instead of being reported as missing.
            ReadPersonListLayout personList = ViewBindings.findChildViewById(rootView, id);
            if (personList == null) {
                break missingId;
            }

            id = 2131362548;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = 2131362549;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            // Each text is checked separately. For example, if only the email text is missing,
            // title, subtitle and name pass, and the message names the email text.
            id = 2131363012;
            UOTextRegular titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131363013;
            UOTextRegular subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = 2131363014;
            UOTextRegular nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = 2131363015;
            UOTextRegular emailText = ViewBindings.findChildViewById(rootView, id);
            if (emailText == null) {
                break missingId;
            }

            id = 2131363016;
            UOTextRegular dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = 2131363017;
            UOTextRegular footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // rootView and container get the same cast view, so the binding's root and its
            // container field refer to one object.
            return new ReadPersonBinding((ConstraintLayout) rootView, firstButton, secondButton,
                    thirdButton, container, separator, firstIcon, secondIcon, thirdIcon, personList,
                    headerLayout, footerLayout, titleText, subtitleText, nameText, emailText,
                    dateText, footerText);
        }
        // getResourceName gives the readable package:type/entry form of id for the message. An ID
        // unknown to the resources would throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
