/*
 * Gives typed access to a layout of six panels, each paired with an item include wrapped in its
 * own binding type, plus a header view. bind walks the IDs in a fixed order: header first, then
 * the fifth, first, fourth, second, sixth and third panel-and-item pairs. It binds each include as
 * soon as it is found. It returns only when all thirteen lookups succeed, and otherwise throws a
 * NullPointerException naming the first missing ID. Instances come only from bind, applied to a
 * root the caller has already inflated.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;

public final class DetailPanelsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Kept as a plain View; no binding type wraps the header.
   */
  @NonNull
  public final View header;

  @NonNull
  public final ConstraintLayout fifthPanel;

  @NonNull
  public final FontStyledBinding fifthItem;

  @NonNull
  public final ConstraintLayout firstPanel;

  @NonNull
  public final ImageOverlayBinding firstItem;

  @NonNull
  public final ConstraintLayout fourthPanel;

  @NonNull
  public final IncludeHeaderBinding fourthItem;

  @NonNull
  public final ConstraintLayout secondPanel;

  @NonNull
  public final EditTextBinding secondItem;

  @NonNull
  public final ConstraintLayout sixthPanel;

  @NonNull
  public final ConstraintRowBinding sixthItem;

  @NonNull
  public final ConstraintLayout thirdPanel;

  @NonNull
  public final RecyclerContentBinding thirdItem;

  /**
   * Parameters follow the same order as the lookups in bind, panel then item for each pair.
   */
  private DetailPanelsBinding(@NonNull ConstraintLayout rootView, @NonNull View header,
      @NonNull ConstraintLayout fifthPanel, @NonNull FontStyledBinding fifthItem,
      @NonNull ConstraintLayout firstPanel, @NonNull ImageOverlayBinding firstItem,
      @NonNull ConstraintLayout fourthPanel, @NonNull IncludeHeaderBinding fourthItem,
      @NonNull ConstraintLayout secondPanel, @NonNull EditTextBinding secondItem,
      @NonNull ConstraintLayout sixthPanel, @NonNull ConstraintRowBinding sixthItem,
      @NonNull ConstraintLayout thirdPanel, @NonNull RecyclerContentBinding thirdItem) {
    this.rootView = rootView;
    this.header = header;
    this.fifthPanel = fifthPanel;
    this.fifthItem = fifthItem;
    this.firstPanel = firstPanel;
    this.firstItem = firstItem;
    this.fourthPanel = fourthPanel;
    this.fourthItem = fourthItem;
    this.secondPanel = secondPanel;
    this.secondItem = secondItem;
    this.sixthPanel = sixthPanel;
    this.sixthItem = sixthItem;
    this.thirdPanel = thirdPanel;
    this.thirdItem = thirdItem;
  }

  /**
   * The lookups search rootView's descendants, so rootView must be a ViewGroup that contains every
   * listed ID.
   */
  @NonNull
  public static DetailPanelsBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the missing view's ID in id.
    int id;
    // Lookup order decides which ID is reported when several are absent. With header, fifth_panel
    // and fifth_item present but first_panel missing, the throw names first_panel even if later
    // views are missing too.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // Panels and items are separate IDs, so finding a panel says nothing about whether its item
      // include is present.
      id = R.id.fifth_panel;
      ConstraintLayout fifthPanel = ViewBindings.findChildViewById(rootView, id);
      if (fifthPanel == null) {
        break missingId;
      }

      id = R.id.fifth_item;
      View fifthItem = ViewBindings.findChildViewById(rootView, id);
      if (fifthItem == null) {
        break missingId;
      }
      // Each item include is bound right after it is found and before the next panel is searched,
      // so each nested bind runs on a root already confirmed non-null.
      FontStyledBinding binding_fifthItem = FontStyledBinding.bind(fifthItem);

      id = R.id.first_panel;
      ConstraintLayout firstPanel = ViewBindings.findChildViewById(rootView, id);
      if (firstPanel == null) {
        break missingId;
      }

      id = R.id.first_item;
      View firstItem = ViewBindings.findChildViewById(rootView, id);
      if (firstItem == null) {
        break missingId;
      }
      ImageOverlayBinding binding_firstItem = ImageOverlayBinding.bind(firstItem);

      id = R.id.fourth_panel;
      ConstraintLayout fourthPanel = ViewBindings.findChildViewById(rootView, id);
      if (fourthPanel == null) {
        break missingId;
      }

      id = R.id.fourth_item;
      View fourthItem = ViewBindings.findChildViewById(rootView, id);
      if (fourthItem == null) {
        break missingId;
      }
      IncludeHeaderBinding binding_fourthItem = IncludeHeaderBinding.bind(fourthItem);

      id = R.id.second_panel;
      ConstraintLayout secondPanel = ViewBindings.findChildViewById(rootView, id);
      if (secondPanel == null) {
        break missingId;
      }

      id = R.id.second_item;
      View secondItem = ViewBindings.findChildViewById(rootView, id);
      if (secondItem == null) {
        break missingId;
      }
      EditTextBinding binding_secondItem = EditTextBinding.bind(secondItem);

      id = R.id.sixth_panel;
      ConstraintLayout sixthPanel = ViewBindings.findChildViewById(rootView, id);
      if (sixthPanel == null) {
        break missingId;
      }

      id = R.id.sixth_item;
      View sixthItem = ViewBindings.findChildViewById(rootView, id);
      if (sixthItem == null) {
        break missingId;
      }
      ConstraintRowBinding binding_sixthItem = ConstraintRowBinding.bind(sixthItem);

      id = R.id.third_panel;
      ConstraintLayout thirdPanel = ViewBindings.findChildViewById(rootView, id);
      if (thirdPanel == null) {
        break missingId;
      }

      id = R.id.third_item;
      View thirdItem = ViewBindings.findChildViewById(rootView, id);
      if (thirdItem == null) {
        break missingId;
      }
      RecyclerContentBinding binding_thirdItem = RecyclerContentBinding.bind(thirdItem);

      // The cast requires the root to be a ConstraintLayout and throws ClassCastException
      // otherwise.
      return new DetailPanelsBinding((ConstraintLayout) rootView, header, fifthPanel,
          binding_fifthItem, firstPanel, binding_firstItem, fourthPanel, binding_fourthItem,
          secondPanel, binding_secondItem, sixthPanel, binding_sixthItem, thirdPanel,
          binding_thirdItem);
    }
    // id still holds the last ID assigned before the break, which is the view that could not be
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
