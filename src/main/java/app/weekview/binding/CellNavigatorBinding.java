/*
 * Wraps the cell_navigator layout, whose root is a LinearLayout, together with its seven
 * CellNavigatorDayView children, so callers reach each cell through a field instead of repeated id
 * lookups. inflate builds the layout and hands its root to bind. bind resolves each child id in
 * turn and either constructs the object or throws. An instance therefore exists only for a
 * complete view tree, with all eight references set and final.
 */
package app.weekview.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.weekview.customview.navigator.CellNavigatorDayView;

import weekview.R;

public final class CellNavigatorBinding {

    /**
     * The layout's root, kept private and handed out through getRoot; bind casts it to
     * LinearLayout, so a root of another type fails there with a ClassCastException.
     */
    @NonNull
    private final LinearLayout root;
    /**
     * The seven cell fields are filled in bind order, cellOne to cellSeven, from ids R.id.cellOne
     * to R.id.cellSeven.
     */
    @NonNull
    public final CellNavigatorDayView cellOne;
    @NonNull
    public final CellNavigatorDayView cellTwo;
    @NonNull
    public final CellNavigatorDayView cellThree;
    @NonNull
    public final CellNavigatorDayView cellFour;
    @NonNull
    public final CellNavigatorDayView cellFive;
    @NonNull
    public final CellNavigatorDayView cellSix;
    @NonNull
    public final CellNavigatorDayView cellSeven;

    private CellNavigatorBinding(@NonNull LinearLayout root, @NonNull CellNavigatorDayView cellOne, @NonNull CellNavigatorDayView cellTwo, @NonNull CellNavigatorDayView cellThree, @NonNull CellNavigatorDayView cellFour, @NonNull CellNavigatorDayView cellFive, @NonNull CellNavigatorDayView cellSix, @NonNull CellNavigatorDayView cellSeven) {
        this.root = root;
        this.cellOne = cellOne;
        this.cellTwo = cellTwo;
        this.cellThree = cellThree;
        this.cellFour = cellFour;
        this.cellFive = cellFive;
        this.cellSix = cellSix;
        this.cellSeven = cellSeven;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static CellNavigatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false makes inflate return the new layout root rather than
        // the parent, which is what bind needs. Attaching is then done by hand, so attachToParent
        // true requires a non-null parent.
        View root = inflater.inflate(R.layout.cell_navigator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellNavigatorBinding bind(@NonNull View rootView) {
        // id always holds the id just looked up, so when a lookup returns null the code below
        // reports that id; e.g. if cellThree is absent, id is R.id.cellThree and the nesting stops
        // there.
        int id;
        id = R.id.cellOne;
        CellNavigatorDayView cellOne = ViewBindings.findChildViewById(rootView, id);
        if (cellOne != null) {
            id = R.id.cellTwo;
            CellNavigatorDayView cellTwo = ViewBindings.findChildViewById(rootView, id);
            if (cellTwo != null) {
                id = R.id.cellThree;
                CellNavigatorDayView cellThree = ViewBindings.findChildViewById(rootView, id);
                if (cellThree != null) {
                    id = R.id.cellFour;
                    CellNavigatorDayView cellFour = ViewBindings.findChildViewById(rootView, id);
                    if (cellFour != null) {
                        id = R.id.cellFive;
                        CellNavigatorDayView cellFive = ViewBindings.findChildViewById(rootView, id);
                        if (cellFive != null) {
                            id = R.id.cellSix;
                            CellNavigatorDayView cellSix = ViewBindings.findChildViewById(rootView, id);
                            if (cellSix != null) {
                                id = R.id.cellSeven;
                                CellNavigatorDayView cellSeven = ViewBindings.findChildViewById(rootView, id);
                                if (cellSeven != null) {
                                    return new CellNavigatorBinding((LinearLayout) rootView, cellOne, cellTwo, cellThree, cellFour, cellFive, cellSix, cellSeven);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the failing id into its package:id/name resource name for the NullPointerException
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
