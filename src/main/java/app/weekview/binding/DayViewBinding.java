/*
 * Ties the day_view layout, rooted at a ConstraintLayout, to its six required children: a
 * RecyclerView, an AllDayEventsGrid, an EventGridView, an HourGridView, an HourView and an
 * AppCompatImageView. inflate builds the layout and passes its root to bind. bind looks the
 * children up one at a time and constructs the binding only when all six are present. The fields
 * are final and non-null, so holders can use them without checks.
 */
package app.weekview.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.weekview.customview.AllDayEventsGrid;
import br.com.obnelia.appmail.weekview.customview.EventGridView;
import br.com.obnelia.appmail.weekview.customview.hour.HourGridView;
import br.com.obnelia.appmail.weekview.customview.hour.HourView;

import weekview.R;

public final class DayViewBinding {

    /**
     * Kept private behind getRoot; bind casts rootView to ConstraintLayout, so a root of another
     * type throws ClassCastException.
     */
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final AllDayEventsGrid allDayEventsGrid;
    @NonNull
    public final EventGridView eventGridView;
    @NonNull
    public final HourGridView hourGridView;
    @NonNull
    public final HourView hourView;
    @NonNull
    public final AppCompatImageView imageView;

    private DayViewBinding(@NonNull ConstraintLayout root, @NonNull RecyclerView recyclerView, @NonNull AllDayEventsGrid allDayEventsGrid, @NonNull EventGridView eventGridView, @NonNull HourGridView hourGridView, @NonNull HourView hourView, @NonNull AppCompatImageView imageView) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.allDayEventsGrid = allDayEventsGrid;
        this.eventGridView = eventGridView;
        this.hourGridView = hourGridView;
        this.hourView = hourView;
        this.imageView = imageView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static DayViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns the day_view root itself for bind; addView
        // attaches it only on request, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.day_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DayViewBinding bind(@NonNull View rootView) {
        // Lookups run in field order, from recyclerView to imageView. id is overwritten before
        // each lookup, so a null result leaves the failing id in it; e.g. a layout lacking
        // hourView reports R.id.hourView even though the first four were found.
        int id;
        id = R.id.recyclerView;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView != null) {
            id = R.id.allDayEventsGrid;
            AllDayEventsGrid allDayEventsGrid = ViewBindings.findChildViewById(rootView, id);
            if (allDayEventsGrid != null) {
                id = R.id.eventGridView;
                EventGridView eventGridView = ViewBindings.findChildViewById(rootView, id);
                if (eventGridView != null) {
                    id = R.id.hourGridView;
                    HourGridView hourGridView = ViewBindings.findChildViewById(rootView, id);
                    if (hourGridView != null) {
                        id = R.id.hourView;
                        HourView hourView = ViewBindings.findChildViewById(rootView, id);
                        if (hourView != null) {
                            id = R.id.imageView;
                            AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
                            if (imageView != null) {
                                return new DayViewBinding((ConstraintLayout) rootView, recyclerView, allDayEventsGrid, eventGridView, hourGridView, hourView, imageView);
                            }
                        }
                    }
                }
            }
        }
        // Reached after the first failed lookup: the id is converted to its package:id/name
        // resource name and thrown inside a NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
