/*
 * Gathers the week_view layout's views into one object: eight EventGridView columns, an
 * AllDayEventsGrid, an HourGridView, an HourView and an AppCompatImageView. It also holds a nested
 * DayPanelBinding and an inner contentLayout, all under a ConstraintLayout root. inflate builds
 * the tree and passes its root to bind, which resolves the fourteen child ids in a fixed order. A
 * binding is returned only when each one is found; otherwise bind throws, naming the first id it
 * failed on, so no partly filled binding is ever returned.
 */
package app.weekview.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.weekview.customview.AllDayEventsGrid;
import br.com.obnelia.appmail.weekview.customview.EventGridView;
import br.com.obnelia.appmail.weekview.customview.hour.HourGridView;
import br.com.obnelia.appmail.weekview.customview.hour.HourView;

import weekview.R;

public final class WeekViewBinding {

    /**
     * Private root; bind casts rootView to ConstraintLayout, so a different root type throws
     * ClassCastException instead of yielding a binding.
     */
    @NonNull
    private final ConstraintLayout root;
    /**
     * The eight EventGridView fields come from R.id.firstEventGrid through R.id.eighthEventGrid,
     * with the all-day grid checked between the first and the second.
     */
    @NonNull
    public final EventGridView firstEventGrid;
    /**
     * The field name differs from its id: this view is found under R.id.allDayEventsGrid, so
     * renaming that id in the layout must be matched in bind.
     */
    @NonNull
    public final AllDayEventsGrid allDayGrid;
    @NonNull
    public final EventGridView secondEventGrid;
    @NonNull
    public final EventGridView thirdEventGrid;
    @NonNull
    public final EventGridView fourthEventGrid;
    @NonNull
    public final EventGridView fifthEventGrid;
    @NonNull
    public final EventGridView sixthEventGrid;
    @NonNull
    public final EventGridView seventhEventGrid;
    @NonNull
    public final EventGridView eighthEventGrid;
    /**
     * Found under R.id.hourGridView, not under an id named after the field.
     */
    @NonNull
    public final HourGridView hourGrid;
    @NonNull
    public final HourView hourView;
    @NonNull
    public final AppCompatImageView imageView;
    /**
     * Wraps the view found under R.id.dayPanel in a DayPanelBinding instead of exposing it as a
     * plain View.
     */
    @NonNull
    public final DayPanelBinding dayPanel;
    /**
     * An inner ConstraintLayout distinct from the root, and the last id bind checks.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    private WeekViewBinding(@NonNull ConstraintLayout root, @NonNull EventGridView firstEventGrid, @NonNull AllDayEventsGrid allDayGrid, @NonNull EventGridView secondEventGrid, @NonNull EventGridView thirdEventGrid, @NonNull EventGridView fourthEventGrid, @NonNull EventGridView fifthEventGrid, @NonNull EventGridView sixthEventGrid, @NonNull EventGridView seventhEventGrid, @NonNull EventGridView eighthEventGrid, @NonNull HourGridView hourGrid, @NonNull HourView hourView, @NonNull AppCompatImageView imageView, @NonNull DayPanelBinding dayPanel, @NonNull ConstraintLayout contentLayout) {
        this.root = root;
        this.firstEventGrid = firstEventGrid;
        this.allDayGrid = allDayGrid;
        this.secondEventGrid = secondEventGrid;
        this.thirdEventGrid = thirdEventGrid;
        this.fourthEventGrid = fourthEventGrid;
        this.fifthEventGrid = fifthEventGrid;
        this.sixthEventGrid = sixthEventGrid;
        this.seventhEventGrid = seventhEventGrid;
        this.eighthEventGrid = eighthEventGrid;
        this.hourGrid = hourGrid;
        this.hourView = hourView;
        this.imageView = imageView;
        this.dayPanel = dayPanel;
        this.contentLayout = contentLayout;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static WeekViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false so inflate returns the week_view root for bind. When
        // attachToParent is true, the root is added to parent by hand, which needs parent to be
        // non-null.
        View root = inflater.inflate(R.layout.week_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WeekViewBinding bind(@NonNull View rootView) {
        // Each nested level sets id before its lookup and descends only on a non-null result. The
        // order decides which id is reported when several are missing: first grid, all-day grid,
        // second to eighth grids, hour grid, hour view, image, day panel, content layout.
        int id;
        id = R.id.firstEventGrid;
        EventGridView firstEventGrid = ViewBindings.findChildViewById(rootView, id);
        if (firstEventGrid != null) {
            id = R.id.allDayEventsGrid;
            AllDayEventsGrid allDayGrid = ViewBindings.findChildViewById(rootView, id);
            if (allDayGrid != null) {
                id = R.id.secondEventGrid;
                EventGridView secondEventGrid = ViewBindings.findChildViewById(rootView, id);
                if (secondEventGrid != null) {
                    id = R.id.thirdEventGrid;
                    EventGridView thirdEventGrid = ViewBindings.findChildViewById(rootView, id);
                    if (thirdEventGrid != null) {
                        id = R.id.fourthEventGrid;
                        EventGridView fourthEventGrid = ViewBindings.findChildViewById(rootView, id);
                        if (fourthEventGrid != null) {
                            id = R.id.fifthEventGrid;
                            EventGridView fifthEventGrid = ViewBindings.findChildViewById(rootView, id);
                            if (fifthEventGrid != null) {
                                id = R.id.sixthEventGrid;
                                EventGridView sixthEventGrid = ViewBindings.findChildViewById(rootView, id);
                                if (sixthEventGrid != null) {
                                    id = R.id.seventhEventGrid;
                                    EventGridView seventhEventGrid = ViewBindings.findChildViewById(rootView, id);
                                    if (seventhEventGrid != null) {
                                        id = R.id.eighthEventGrid;
                                        EventGridView eighthEventGrid = ViewBindings.findChildViewById(rootView, id);
                                        if (eighthEventGrid != null) {
                                            id = R.id.hourGridView;
                                            HourGridView hourGrid = ViewBindings.findChildViewById(rootView, id);
                                            if (hourGrid != null) {
                                                id = R.id.hourView;
                                                HourView hourView = ViewBindings.findChildViewById(rootView, id);
                                                if (hourView != null) {
                                                    id = R.id.imageView;
                                                    AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
                                                    if (imageView != null) {
                                                        id = R.id.dayPanel;
                                                        View dayPanel = ViewBindings.findChildViewById(rootView, id);
                                                        if (dayPanel != null) {
                                                            // The day panel is bound before contentLayout is
                                                            // looked up, so DayPanelBinding.bind runs even if
                                                            // contentLayout then turns out to be absent.
                                                            DayPanelBinding binding_dayPanel = DayPanelBinding.bind(dayPanel);
                                                            id = R.id.contentLayout;
                                                            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
                                                            if (contentLayout != null) {
                                                                return new WeekViewBinding((ConstraintLayout) rootView, firstEventGrid, allDayGrid, secondEventGrid, thirdEventGrid, fourthEventGrid, fifthEventGrid, sixthEventGrid, seventhEventGrid, eighthEventGrid, hourGrid, hourView, imageView, binding_dayPanel, contentLayout);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached when a lookup returned null; for a layout missing both sixthEventGrid and
        // hourView, id is R.id.sixthEventGrid because the nesting stops at the first failure.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
