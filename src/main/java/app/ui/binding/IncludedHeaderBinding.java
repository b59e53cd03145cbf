/*
 * Binds a large header layout with a LinearLayout root: a content frame, a header layout, a close
 * button, three images, four person panels, six row layouts, name, email and subtitle texts, and
 * six labels. bind is the only entry point; it resolves twenty-four views by ID in a fixed order
 * and takes one more, firstRowLayout, directly from the cast root. If any lookup returns null, the
 * labeled block is left and a NullPointerException names that ID. Otherwise all twenty-six
 * references, root included, go to the private constructor. The binding stores references only and
 * does not change the views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.controllers.list.ReadPersonListLayout;
import br.com.obnelia.appmail.custom.fonts.UOTextLight;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class IncludedHeaderBinding {
  /**
   * Stored privately; from outside, the same LinearLayout is reachable through firstRowLayout,
   * which refers to the root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView statusImage;

  @NonNull
  public final ImageView badgeImage;

  /**
   * The four person panels are separate views of one custom layout type, each found under its own
   * ID; bind checks them from first to fourth.
   */
  @NonNull
  public final ReadPersonListLayout firstPersonPanel;

  @NonNull
  public final ReadPersonListLayout secondPersonPanel;

  @NonNull
  public final ReadPersonListLayout thirdPersonPanel;

  @NonNull
  public final ReadPersonListLayout fourthPersonPanel;

  /**
   * Same object as the root view, not a child: bind assigns it from the cast rather than looking
   * up an ID.
   */
  @NonNull
  public final LinearLayout firstRowLayout;

  /**
   * The remaining five row layouts are found by ID beneath the root, so the row fields mix the
   * root itself with its descendants.
   */
  @NonNull
  public final LinearLayout secondRowLayout;

  @NonNull
  public final LinearLayout thirdRowLayout;

  @NonNull
  public final LinearLayout fourthRowLayout;

  @NonNull
  public final LinearLayout fifthRowLayout;

  @NonNull
  public final LinearLayout sixthRowLayout;

  @NonNull
  public final UOTextRegular nameText;

  @NonNull
  public final UOTextRegular emailText;

  /**
   * The only field typed UOTextLight; a view under subtitleText of another class fails with a
   * ClassCastException in bind.
   */
  @NonNull
  public final UOTextLight subtitleText;

  /**
   * Six labels, each resolved under a separate ID in bind after the name, email and subtitle
   * texts.
   */
  @NonNull
  public final UOTextRegular firstLabel;

  @NonNull
  public final UOTextRegular secondLabel;

  @NonNull
  public final UOTextRegular thirdLabel;

  @NonNull
  public final UOTextRegular fourthLabel;

  @NonNull
  public final UOTextRegular fifthLabel;

  @NonNull
  public final UOTextRegular sixthLabel;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null; the constructor itself does no checks.
   */
  private IncludedHeaderBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout contentFrame,
      @NonNull LinearLayout headerLayout, @NonNull ImageButton closeButton,
      @NonNull ImageView avatarImage, @NonNull ImageView statusImage, @NonNull ImageView badgeImage,
      @NonNull ReadPersonListLayout firstPersonPanel,
      @NonNull ReadPersonListLayout secondPersonPanel,
      @NonNull ReadPersonListLayout thirdPersonPanel,
      @NonNull ReadPersonListLayout fourthPersonPanel,
      @NonNull LinearLayout firstRowLayout, @NonNull LinearLayout secondRowLayout,
      @NonNull LinearLayout thirdRowLayout, @NonNull LinearLayout fourthRowLayout,
      @NonNull LinearLayout fifthRowLayout, @NonNull LinearLayout sixthRowLayout,
      @NonNull UOTextRegular nameText, @NonNull UOTextRegular emailText,
      @NonNull UOTextLight subtitleText, @NonNull UOTextRegular firstLabel,
      @NonNull UOTextRegular secondLabel, @NonNull UOTextRegular thirdLabel,
      @NonNull UOTextRegular fourthLabel, @NonNull UOTextRegular fifthLabel,
      @NonNull UOTextRegular sixthLabel) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.headerLayout = headerLayout;
    this.closeButton = closeButton;
    this.avatarImage = avatarImage;
    this.statusImage = statusImage;
    this.badgeImage = badgeImage;
    this.firstPersonPanel = firstPersonPanel;
    this.secondPersonPanel = secondPersonPanel;
    this.thirdPersonPanel = thirdPersonPanel;
    this.fourthPersonPanel = fourthPersonPanel;
    this.firstRowLayout = firstRowLayout;
    this.secondRowLayout = secondRowLayout;
    this.thirdRowLayout = thirdRowLayout;
    this.fourthRowLayout = fourthRowLayout;
    this.fifthRowLayout = fifthRowLayout;
    this.sixthRowLayout = sixthRowLayout;
    this.nameText = nameText;
    this.emailText = emailText;
    this.subtitleText = subtitleText;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
    this.fourthLabel = fourthLabel;
    this.fifthLabel = fifthLabel;
    this.sixthLabel = sixthLabel;
  }

  @NonNull
  public static IncludedHeaderBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the ID of the first missing view.
    int id;
    missingId: {
      // Lookups run in the same order as the fields are declared, except for firstRowLayout, which
      // needs none.
      id = R.id.contentFrame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.statusImage;
      ImageView statusImage = ViewBindings.findChildViewById(rootView, id);
      if (statusImage == null) {
        break missingId;
      }

      id = R.id.badgeImage;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      // The person panels are checked in numbered order, so a layout missing both the second and
      // the third panel reports the second.
      id = R.id.firstPersonPanel;
      ReadPersonListLayout firstPersonPanel = ViewBindings.findChildViewById(rootView, id);
      if (firstPersonPanel == null) {
        break missingId;
      }

      id = R.id.secondPersonPanel;
      ReadPersonListLayout secondPersonPanel = ViewBindings.findChildViewById(rootView, id);
      if (secondPersonPanel == null) {
        break missingId;
      }

      id = R.id.thirdPersonPanel;
      ReadPersonListLayout thirdPersonPanel = ViewBindings.findChildViewById(rootView, id);
      if (thirdPersonPanel == null) {
        break missingId;
      }

      id = R.id.fourthPersonPanel;
      ReadPersonListLayout fourthPersonPanel = ViewBindings.findChildViewById(rootView, id);
      if (fourthPersonPanel == null) {
        break missingId;
      }

      // This cast is reached only after ten successful lookups; if the root is not a LinearLayout,
      // a ClassCastException is thrown here instead of a missing-ID error.
      LinearLayout firstRowLayout = (LinearLayout) rootView;

      // Row lookups start at the second row because the first row is the root itself, which
      // findChildViewById does not match.
      id = R.id.secondRowLayout;
      LinearLayout secondRowLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondRowLayout == null) {
        break missingId;
      }

      id = R.id.thirdRowLayout;
      LinearLayout thirdRowLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdRowLayout == null) {
        break missingId;
      }

      id = R.id.fourthRowLayout;
      LinearLayout fourthRowLayout = ViewBindings.findChildViewById(rootView, id);
      if (fourthRowLayout == null) {
        break missingId;
      }

      id = R.id.fifthRowLayout;
      LinearLayout fifthRowLayout = ViewBindings.findChildViewById(rootView, id);
      if (fifthRowLayout == null) {
        break missingId;
      }

      id = R.id.sixthRowLayout;
      LinearLayout sixthRowLayout = ViewBindings.findChildViewById(rootView, id);
      if (sixthRowLayout == null) {
        break missingId;
      }

      // The text views are resolved from here on; each failure leaves id holding the failed ID,
      // which the code after the block reads.
      id = R.id.nameText;
      UOTextRegular nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.emailText;
      UOTextRegular emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      UOTextLight subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.firstLabel;
      UOTextRegular firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.secondLabel;
      UOTextRegular secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = R.id.thirdLabel;
      UOTextRegular thirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      id = R.id.fourthLabel;
      UOTextRegular fourthLabel = ViewBindings.findChildViewById(rootView, id);
      if (fourthLabel == null) {
        break missingId;
      }

      id = R.id.fifthLabel;
      UOTextRegular fifthLabel = ViewBindings.findChildViewById(rootView, id);
      if (fifthLabel == null) {
        break missingId;
      }

      // This is the last lookup; if it succeeds, every required view exists and the block returns
      // before reaching the error path.
      id = R.id.sixthLabel;
      UOTextRegular sixthLabel = ViewBindings.findChildViewById(rootView, id);
      if (sixthLabel == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list exactly; many neighbouring
      // parameters share a type, so a swap would still compile but bind the wrong views.
      return new IncludedHeaderBinding((LinearLayout) rootView, contentFrame, headerLayout,
          closeButton, avatarImage, statusImage, badgeImage, firstPersonPanel, secondPersonPanel,
          thirdPersonPanel, fourthPersonPanel, firstRowLayout, secondRowLayout, thirdRowLayout,
          fourthRowLayout, fifthRowLayout, sixthRowLayout, nameText, emailText, subtitleText,
          firstLabel, secondLabel, thirdLabel, fourthLabel, fifthLabel, sixthLabel);
    }
    // Runs only after a break, when id names the absent view; getResourceName gives its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
