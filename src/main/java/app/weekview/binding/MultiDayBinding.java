/*
 * Binds the multi_day layout: a ConstraintLayout root, an inner ConstraintLayout found by
 * R.id.layout, and six day columns found by R.id.dayOne to R.id.daySix. Each column is wrapped in
 * its own DayColumnBinding. bind walks these ids in order, binding each column as soon as its view
 * is found, and builds the object only after all seven lookups succeed. inflate creates the tree
 * and delegates to bind, while bind alone serves a tree that already exists.
 */
package app.weekview.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import weekview.R;

public final class MultiDayBinding {

    @NonNull
    private final ConstraintLayout root;
    /**
     * A separate ConstraintLayout below the root, not the root itself; the root stays private
     * behind getRoot.
     */
    @NonNull
    public final ConstraintLayout layout;
    /**
     * Nested bindings for the six columns, each wrapping the view found under the id of the same
     * name.
     */
    @NonNull
    public final DayColumnBinding dayOne;
    @NonNull
    public final DayColumnBinding dayTwo;
    @NonNull
    public final DayColumnBinding dayThree;
    @NonNull
    public final DayColumnBinding dayFour;
    @NonNull
    public final DayColumnBinding dayFive;
    @NonNull
    public final DayColumnBinding daySix;

    private MultiDayBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout layout, @NonNull DayColumnBinding dayOne, @NonNull DayColumnBinding dayTwo, @NonNull DayColumnBinding dayThree, @NonNull DayColumnBinding dayFour, @NonNull DayColumnBinding dayFive, @NonNull DayColumnBinding daySix) {
        this.root = root;
        this.layout = layout;
        this.dayOne = dayOne;
        this.dayTwo = dayTwo;
        this.dayThree = dayThree;
        this.dayFour = dayFour;
        this.dayFive = dayFive;
        this.daySix = daySix;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static MultiDayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflate with attachToRoot false so the call returns the multi_day root, not the parent;
        // attaching afterwards needs a non-null parent.
        View root = inflater.inflate(R.layout.multi_day, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MultiDayBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.layout;
        ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
        if (layout != null) {
            id = R.id.dayOne;
            // The day views are fetched as plain View because DayColumnBinding.bind takes the view
            // and wraps it. Each column is bound right after its lookup, so dayOne is already
            // bound when a missing dayTwo leads to the throw below.
            View dayOne = ViewBindings.findChildViewById(rootView, id);
            if (dayOne != null) {
                DayColumnBinding binding_dayOne = DayColumnBinding.bind(dayOne);
                id = R.id.dayTwo;
                View dayTwo = ViewBindings.findChildViewById(rootView, id);
                if (dayTwo != null) {
                    DayColumnBinding binding_dayTwo = DayColumnBinding.bind(dayTwo);
                    id = R.id.dayThree;
                    View dayThree = ViewBindings.findChildViewById(rootView, id);
                    if (dayThree != null) {
                        DayColumnBinding binding_dayThree = DayColumnBinding.bind(dayThree);
                        id = R.id.dayFour;
                        View dayFour = ViewBindings.findChildViewById(rootView, id);
                        if (dayFour != null) {
                            DayColumnBinding binding_dayFour = DayColumnBinding.bind(dayFour);
                            id = R.id.dayFive;
                            View dayFive = ViewBindings.findChildViewById(rootView, id);
                            if (dayFive != null) {
                                DayColumnBinding binding_dayFive = DayColumnBinding.bind(dayFive);
                                id = R.id.daySix;
                                View daySix = ViewBindings.findChildViewById(rootView, id);
                                if (daySix != null) {
                                    DayColumnBinding binding_daySix = DayColumnBinding.bind(daySix);
                                    return new MultiDayBinding((ConstraintLayout) rootView, layout, binding_dayOne, binding_dayTwo, binding_dayThree, binding_dayFour, binding_dayFive, binding_daySix);
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still names the lookup that returned null, e.g. R.id.daySix when only the last column
        // is absent; its resource name goes into the NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
