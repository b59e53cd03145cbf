/*
 * Binds day_cell: bind finds the day number text, the events RecyclerView and the
 * SkeletonLoaderView below a ConstraintLayout root, or throws with the first missing ID, and
 * inflate builds the cell and hands its root to bind. Instances come only from the private
 * constructor, so all three views are present.
 */
package app.weekview.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import br.com.obnelia.appmail.weekview.customview.SkeletonLoaderView;

import weekview.R;

/**
 * Typed handle to R.layout.day_cell.
 */
public final class DayCellBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dayNumber;

  @NonNull
  public final RecyclerView listEvents;

  @NonNull
  public final SkeletonLoaderView loadingIndicator;

  private DayCellBinding(@NonNull ConstraintLayout rootView, @NonNull TextView dayNumber, @NonNull RecyclerView listEvents, @NonNull SkeletonLoaderView loadingIndicator) {
    this.rootView = rootView;
    this.dayNumber = dayNumber;
    this.listEvents = listEvents;
    this.loadingIndicator = loadingIndicator;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflated with attachToRoot false and added afterwards, so the binding wraps the cell itself;
   * the parent, when given, only shapes its layout params, and attaching with a null parent
   * throws.
   */
  @NonNull
  public static DayCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.day_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DayCellBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dayNumber;
      TextView dayNumber = ViewBindings.findChildViewById(rootView, id);
      if (dayNumber == null) {
        break missingId;
      }
      id = R.id.listEvents;
      RecyclerView listEvents = ViewBindings.findChildViewById(rootView, id);
      if (listEvents == null) {
        break missingId;
      }
      // loadingIndicator is cast to SkeletonLoaderView on assignment, so a view of another class
      // under this ID throws ClassCastException rather than returning null.
      id = R.id.loadingIndicator;
      SkeletonLoaderView loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }
      return new DayCellBinding((ConstraintLayout) rootView, dayNumber, listEvents, loadingIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
