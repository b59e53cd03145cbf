/*
 * Binds the detail_form layout to typed fields: a ConstraintLayout root with a nested app bar,
 * five panel views, several text and image views, five row containers, a scroll view, and two text
 * input layouts with their edit texts. Either inflate overload creates the view tree and passes it
 * to bind. bind looks up every child by id in a fixed order, then either returns a binding with
 * all fields set or throws naming the first id it could not find. The app bar is bound through
 * ToolbarBinding, so that class's own toolbar check runs inside this bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;
import br.com.obnelia.appmail.R;

public final class DetailFormBinding {
    public final TextView actionText;
    /**
     * Nested binding for the included app bar. It is built by ToolbarBinding.bind during bind, so
     * it exposes the toolbar rather than the raw app bar view.
     */
    public final ToolbarBinding appBar;
    public final ImageView avatarImage;
    public final ImageView badgeImage;
    public final TextView captionText;
    public final TextView counterText;
    public final TextInputEditText emailInput;
    public final TextInputLayout emailLayout;
    public final TextView errorText;
    public final TextView footnoteText;
    public final TextView hintText;
    public final ImageView iconImage;
    public final TextView labelText;
    public final TextView linkText;
    public final TextInputEditText nameInput;
    public final TextInputLayout nameLayout;
    /**
     * The five panel fields are typed as plain View, so bind only checks that a view with each id
     * exists and performs no cast on them.
     */
    public final View panelBottom;

    public final View panelCenter;

    public final View panelLeft;

    public final View panelRight;

    public final View panelTop;
    /**
     * The row containers are cast to ConstraintLayout in bind. A view with a row id but of another
     * type fails with ClassCastException, not with the missing-view exception.
     */
    public final ConstraintLayout rowFifth;
    public final ConstraintLayout rowFirst;
    public final ConstraintLayout rowFourth;
    public final ConstraintLayout rowSecond;
    public final ConstraintLayout rowThird;
    /**
     * Looked up between row_fourth and row_fifth in bind's order; only its existence and its
     * ScrollView type are checked.
     */
    public final ScrollView scrollView;
    public final TextView subtitleText;
    public final TextView summaryText;

    public final TextView titleText;
    public final TextView valueText;
    private final ConstraintLayout root;

    /**
     * Private, so instances come only from bind. Parameters follow the lookup order in bind, not
     * the field declaration order, so a new view must be added at the same position in both this
     * signature and the call in bind.
     */
    private DetailFormBinding(ConstraintLayout root, ToolbarBinding appBar, View panelTop, View panelLeft, View panelRight, View panelBottom, View panelCenter, TextView titleText, TextInputEditText nameInput, TextView subtitleText, TextView summaryText, TextInputEditText emailInput, ImageView avatarImage, ImageView iconImage, ImageView badgeImage, ConstraintLayout rowFirst, ConstraintLayout rowSecond, ConstraintLayout rowThird, ConstraintLayout rowFourth, ScrollView scrollView, ConstraintLayout rowFifth, TextView captionText, TextView hintText, TextInputLayout nameLayout, TextView errorText, TextView counterText, TextView labelText, TextView valueText, TextInputLayout emailLayout, TextView footnoteText, TextView actionText, TextView linkText) {
        this.root = root;
        this.appBar = appBar;
        this.panelTop = panelTop;
        this.panelLeft = panelLeft;
        this.panelRight = panelRight;
        this.panelBottom = panelBottom;
        this.panelCenter = panelCenter;
        this.titleText = titleText;
        this.nameInput = nameInput;
        this.subtitleText = subtitleText;
        this.summaryText = summaryText;
        this.emailInput = emailInput;
        this.avatarImage = avatarImage;
        this.iconImage = iconImage;
        this.badgeImage = badgeImage;
        this.rowFirst = rowFirst;
        this.rowSecond = rowSecond;
        this.rowThird = rowThird;
        this.rowFourth = rowFourth;
        this.scrollView = scrollView;
        this.rowFifth = rowFifth;
        this.captionText = captionText;
        this.hintText = hintText;
        this.nameLayout = nameLayout;
        this.errorText = errorText;
        this.counterText = counterText;
        this.labelText = labelText;
        this.valueText = valueText;
        this.emailLayout = emailLayout;
        this.footnoteText = footnoteText;
        this.actionText = actionText;
        this.linkText = linkText;
    }

    /**
     * Returns the view that bind received, which is the top of the inflated detail_form tree when
     * the binding is created through inflate.
     */
    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * Each required child is looked up in turn, and every lookup sits inside the success branch of
     * the one before it. The first null stops the search, and the matching else branch copies that
     * id into missingId for the shared throw at the end. For example, if title_text and every
     * earlier view are found but name_input is not, control falls to the else that sets missingId
     * to nameInputId, and the message names name_input. Views later in the order are never looked
     * up in that case.
     */
    public static DetailFormBinding bind(View view) {
        // Declared before the condition so the chained assignments inside it can fill them and the
        // success branch can use them.
        View panelLeft;
        View panelRight;
        View panelBottom;
        View panelCenter;
        // missingId starts as the app bar id. That is what the final exception reports if the app
        // bar itself is not found, because that path assigns nothing else.
        int missingId = R.id.app_bar;
        // findChildViewById searches the views below the given root and returns null when none has
        // the id; that null drives every check in this method.
        View appBarView = ViewBindings.findChildViewById(view, missingId);
        if (appBarView != null) {
            // Binding the app bar here happens before any later view is looked up. It throws
            // ToolbarBinding's own exception if the included app bar has no toolbar child, and a
            // ClassCastException if it is not an AppBarLayout.
            ToolbarBinding appBar = ToolbarBinding.bind(appBarView);
            // panelId is reassigned inside the condition just before each panel lookup. When the
            // short-circuit stops at a null result, panelId still holds the id that failed; if
            // panel_top is missing, it keeps this initial value.
            int panelId = R.id.panel_top;
            View panelTop = ViewBindings.findChildViewById(view, panelId);
            // The five panels are checked in one short-circuit expression: top, left, right,
            // bottom, center. For instance, if panel_right is missing, panelId was last set to the
            // right panel id and the bottom and center lookups never run. The else branch then
            // reports panel_right.
            if (panelTop != null && (panelLeft = ViewBindings.findChildViewById(view, (panelId = R.id.panel_left))) != null && (panelRight = ViewBindings.findChildViewById(view, (panelId = R.id.panel_right))) != null && (panelBottom = ViewBindings.findChildViewById(view, (panelId = R.id.panel_bottom))) != null && (panelCenter = ViewBindings.findChildViewById(view, (panelId = R.id.panel_center))) != null) {
                // From here on each view gets its own id local, so the matching else branch can
                // report it. The casts assume each id sits on a view of the listed type; a
                // different type throws ClassCastException.
                int titleTextId = R.id.title_text;
                TextView titleText = (TextView) ViewBindings.findChildViewById(view, titleTextId);
                if (titleText != null) {
                    int nameInputId = R.id.name_input;
                    TextInputEditText nameInput = (TextInputEditText) ViewBindings.findChildViewById(view, nameInputId);
                    if (nameInput != null) {
                        int subtitleTextId = R.id.subtitle_text;
                        TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, subtitleTextId);
                        if (subtitleText != null) {
                            int summaryTextId = R.id.summary_text;
                            TextView summaryText = (TextView) ViewBindings.findChildViewById(view, summaryTextId);
                            if (summaryText != null) {
                                int emailInputId = R.id.email_input;
                                TextInputEditText emailInput = (TextInputEditText) ViewBindings.findChildViewById(view, emailInputId);
                                if (emailInput != null) {
                                    int avatarImageId = R.id.avatar_image;
                                    ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(view, avatarImageId);
                                    if (avatarImage != null) {
                                        int iconImageId = R.id.icon_image;
                                        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(view, iconImageId);
                                        if (iconImage != null) {
                                            int badgeImageId = R.id.badge_image;
                                            ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(view, badgeImageId);
                                            if (badgeImage != null) {
                                                int rowFirstId = R.id.row_first;
                                                // Row containers are cast to ConstraintLayout.
                                                // row_fifth is looked up after scroll_view, so a
                                                // layout missing both reports scroll_view.
                                                ConstraintLayout rowFirst = (ConstraintLayout) ViewBindings.findChildViewById(view, rowFirstId);
                                                if (rowFirst != null) {
                                                    int rowSecondId = R.id.row_second;
                                                    ConstraintLayout rowSecond = (ConstraintLayout) ViewBindings.findChildViewById(view, rowSecondId);
                                                    if (rowSecond != null) {
                                                        int rowThirdId = R.id.row_third;
                                                        ConstraintLayout rowThird = (ConstraintLayout) ViewBindings.findChildViewById(view, rowThirdId);
                                                        if (rowThird != null) {
                                                            int rowFourthId = R.id.row_fourth;
                                                            ConstraintLayout rowFourth = (ConstraintLayout) ViewBindings.findChildViewById(view, rowFourthId);
                                                            if (rowFourth != null) {
                                                                int scrollViewId = R.id.scroll_view;
                                                                ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view, scrollViewId);
                                                                if (scrollView != null) {
                                                                    int rowFifthId = R.id.row_fifth;
                                                                    ConstraintLayout rowFifth = (ConstraintLayout) ViewBindings.findChildViewById(view, rowFifthId);
                                                                    if (rowFifth != null) {
                                                                        int captionTextId = R.id.caption_text;
                                                                        TextView captionText = (TextView) ViewBindings.findChildViewById(view, captionTextId);
                                                                        if (captionText != null) {
                                                                            int hintTextId = R.id.hint_text;
                                                                            TextView hintText = (TextView) ViewBindings.findChildViewById(view, hintTextId);
                                                                            if (hintText != null) {
                                                                                int nameLayoutId = R.id.name_layout;
                                                                                // The text input layouts are looked up after their
                                                                                // edit texts in this order, so a layout lacking both
                                                                                // name_input and name_layout reports name_input.
                                                                                TextInputLayout nameLayout = (TextInputLayout) ViewBindings.findChildViewById(view, nameLayoutId);
                                                                                if (nameLayout != null) {
                                                                                    int errorTextId = R.id.error_text;
                                                                                    TextView errorText = (TextView) ViewBindings.findChildViewById(view, errorTextId);
                                                                                    if (errorText != null) {
                                                                                        int counterTextId = R.id.counter_text;
                                                                                        TextView counterText = (TextView) ViewBindings.findChildViewById(view, counterTextId);
                                                                                        if (counterText != null) {
                                                                                            // label_text, value_text and the texts after them
                                                                                            // follow the same pattern: each missing one is
                                                                                            // reported by the else branch directly under its if.
                                                                                            int labelTextId = R.id.label_text;
                                                                                            TextView labelText = (TextView) ViewBindings.findChildViewById(view, labelTextId);
                                                                                            if (labelText != null) {
                                                                                                int valueTextId = R.id.value_text;
                                                                                                TextView valueText = (TextView) ViewBindings.findChildViewById(view, valueTextId);
                                                                                                if (valueText != null) {
                                                                                                    int emailLayoutId = R.id.email_layout;
                                                                                                    TextInputLayout emailLayout = (TextInputLayout) ViewBindings.findChildViewById(view, emailLayoutId);
                                                                                                    if (emailLayout != null) {
                                                                                                        int footnoteTextId = R.id.footnote_text;
                                                                                                        TextView footnoteText = (TextView) ViewBindings.findChildViewById(view, footnoteTextId);
                                                                                                        if (footnoteText != null) {
                                                                                                            int actionTextId = R.id.action_text;
                                                                                                            TextView actionText = (TextView) ViewBindings.findChildViewById(view, actionTextId);
                                                                                                            if (actionText != null) {
                                                                                                                int linkTextId = R.id.link_text;
                                                                                                                TextView linkText = (TextView) ViewBindings.findChildViewById(view, linkTextId);
                                                                                                                if (linkText != null) {
                                                                                                                    // Reached only when all thirty-one children were
                                                                                                                    // found. The root is cast to ConstraintLayout here,
                                                                                                                    // after the lookups, so a wrong root type surfaces
                                                                                                                    // only once every child is present.
                                                                                                                    return new DetailFormBinding((ConstraintLayout) view, appBar, panelTop, panelLeft, panelRight, panelBottom, panelCenter, titleText, nameInput, subtitleText, summaryText, emailInput, avatarImage, iconImage, badgeImage, rowFirst, rowSecond, rowThird, rowFourth, scrollView, rowFifth, captionText, hintText, nameLayout, errorText, counterText, labelText, valueText, emailLayout, footnoteText, actionText, linkText);
                                                                                                                }
                                                                                                                // link_text, the last lookup, failed. The else
                                                                                                                // branches below unwind the nesting in reverse
                                                                                                                // order, each naming the id checked at its own
                                                                                                                // level.
                                                                                                                missingId = linkTextId;
                                                                                                            } else {
                                                                                                                missingId = actionTextId;
                                                                                                            }
                                                                                                        } else {
                                                                                                            missingId = footnoteTextId;
                                                                                                        }
                                                                                                    } else {
                                                                                                        missingId = emailLayoutId;
                                                                                                    }
                                                                                                } else {
                                                                                                    missingId = valueTextId;
                                                                                                }
                                                                                            } else {
                                                                                                missingId = labelTextId;
                                                                                            }
                                                                                        } else {
                                                                                            missingId = counterTextId;
                                                                                        }
                                                                                    } else {
                                                                                        missingId = errorTextId;
                                                                                    }
                                                                                } else {
                                                                                    missingId = nameLayoutId;
                                                                                }
                                                                            } else {
                                                                                missingId = hintTextId;
                                                                            }
                                                                        } else {
                                                                            missingId = captionTextId;
                                                                        }
                                                                    } else {
                                                                        missingId = rowFifthId;
                                                                    }
                                                                } else {
                                                                    missingId = scrollViewId;
                                                                }
                                                            } else {
                                                                missingId = rowFourthId;
                                                            }
                                                        } else {
                                                            missingId = rowThirdId;
                                                        }
                                                    } else {
                                                        missingId = rowSecondId;
                                                    }
                                                } else {
                                                    missingId = rowFirstId;
                                                }
                                            } else {
                                                missingId = badgeImageId;
                                            }
                                        } else {
                                            missingId = iconImageId;
                                        }
                                    } else {
                                        missingId = avatarImageId;
                                    }
                                } else {
                                    missingId = emailInputId;
                                }
                            } else {
                                missingId = summaryTextId;
                            }
                        } else {
                            missingId = subtitleTextId;
                        }
                    } else {
                        missingId = nameInputId;
                    }
                } else {
                    missingId = titleTextId;
                }
            } else {
                // One of the five panels was missing; panelId holds the one that failed, as traced
                // at the condition above.
                missingId = panelId;
            }
        }
        // Single exit for every failed lookup. getResourceName turns the numeric id into its full
        // resource name, so the message names the view rather than a number.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    /**
     * Overload with no parent: the root gets no layout params from a parent and is not attached,
     * so the caller must place it.
     */
    public static DetailFormBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates with attachToRoot false, then adds the root itself when asked. This way bind always
     * receives the layout's own root instead of the parent the inflater would otherwise return.
     * The parent is still passed so the inflater can build layout params for the root. Passing
     * true with a null parent throws at addView.
     */
    public static DetailFormBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View rootView = layoutInflater.inflate(R.layout.detail_form, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(rootView);
        }
        return bind(rootView);
    }
}
