/*
 * Wraps an already inflated view rooted in a ConstraintLayout and resolves twenty of its
 * descendants, mostly nested layouts and text views plus an arrow image and a switch, into public
 * final fields. bind is the only way to get an instance. It looks each id up in a fixed order,
 * stops at the first one absent and throws with that id's resource name; otherwise it builds the
 * instance with every field set. The caller supplies the inflated view, and the root is held
 * privately.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

import com.google.android.material.switchmaterial.SwitchMaterial;

public final class SwitchSettingsBinding {
      /**
       * The view handed to bind, cast to ConstraintLayout and held privately. The twenty public
       * fields are descendants of it.
       */
      private final ConstraintLayout rootView;

      public final ConstraintLayout constraintLayout;

      public final ConstraintLayout constraintLayout2;

      public final UOTextRegular simpleMessage;

      /**
       * Typed UOTextBold, unlike the UOTextRegular message fields, so the view with this id must
       * be of that class or the assignment in bind throws ClassCastException.
       */
      public final UOTextBold boldMessage;

      public final UOTextRegular secondMessage;

      public final UOTextRegular thirdMessage;

      public final ConstraintLayout constraintLayout3;

      public final UOTextRegular symbolicAccept;

      public final UOTextRegular symbolicRefuse;

      public final ConstraintLayout constraintLayout4;

      public final ConstraintLayout constraintLayout5;

      public final ConstraintLayout constraintLayout6;

      public final ConstraintLayout constraintLayout7;

      public final ConstraintLayout constraintLayout8;

      public final ConstraintLayout constraintLayout9;

      public final ConstraintLayout constraintLayout10;

      public final UOTextRegular fourthMessage;

      public final UOTextRegular fifthMessage;

      public final ImageView imageArrow;

      /**
       * Only the reference is resolved; bind sets no checked state and no listener on it.
       */
      public final SwitchMaterial switchSetting;

      /**
       * Private: instances come only from bind, after it has checked every argument for null.
       */
      private SwitchSettingsBinding(ConstraintLayout rootView, ConstraintLayout constraintLayout,
          ConstraintLayout constraintLayout2, UOTextRegular simpleMessage,
          UOTextBold boldMessage, UOTextRegular secondMessage, UOTextRegular thirdMessage,
          ConstraintLayout constraintLayout3, UOTextRegular symbolicAccept,
          UOTextRegular symbolicRefuse, ConstraintLayout constraintLayout4,
          ConstraintLayout constraintLayout5, ConstraintLayout constraintLayout6,
          ConstraintLayout constraintLayout7, ConstraintLayout constraintLayout8,
          ConstraintLayout constraintLayout9, ConstraintLayout constraintLayout10,
          UOTextRegular fourthMessage, UOTextRegular fifthMessage, ImageView imageArrow,
          SwitchMaterial switchSetting) {
        this.rootView = rootView;
        this.constraintLayout = constraintLayout;
        this.constraintLayout2 = constraintLayout2;
        this.simpleMessage = simpleMessage;
        this.boldMessage = boldMessage;
        this.secondMessage = secondMessage;
        this.thirdMessage = thirdMessage;
        this.constraintLayout3 = constraintLayout3;
        this.symbolicAccept = symbolicAccept;
        this.symbolicRefuse = symbolicRefuse;
        this.constraintLayout4 = constraintLayout4;
        this.constraintLayout5 = constraintLayout5;
        this.constraintLayout6 = constraintLayout6;
        this.constraintLayout7 = constraintLayout7;
        this.constraintLayout8 = constraintLayout8;
        this.constraintLayout9 = constraintLayout9;
        this.constraintLayout10 = constraintLayout10;
        this.fourthMessage = fourthMessage;
        this.fifthMessage = fifthMessage;
        this.imageArrow = imageArrow;
        this.switchSetting = switchSetting;
      }

      /**
       * The root is cast only in the final constructor call. A root of another type passes all
       * twenty lookups and then fails with ClassCastException. A child found under the right id
       * but of another class fails the same way at its typed assignment.
       */
      public static SwitchSettingsBinding bind(View rootView) {
        // Looks up every child view; the first missing one is reported by its resource name.
        int id;
        // Each break leaves this labelled block with id set to the failing lookup. Java's
        // definite-assignment rule requires id to be set before the first break, so any added
        // lookup must assign id before its check.
        missingId: {
          // The lookups are ordered. If constraintLayout is present and constraintLayout2 is
          // absent, the block exits at the second check and the remaining eighteen views are never
          // looked up.
          id = 2131362043;
          ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
          if (constraintLayout == null) {
            break missingId;
          }

          id = 2131362064;
          ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
          if (constraintLayout2 == null) {
            break missingId;
          }

          id = 2131362212;
          UOTextRegular simpleMessage = ViewBindings.findChildViewById(rootView, id);
          if (simpleMessage == null) {
            break missingId;
          }

          id = 2131362280;
          UOTextBold boldMessage = ViewBindings.findChildViewById(rootView, id);
          if (boldMessage == null) {
            break missingId;
          }

          id = 2131362282;
          UOTextRegular secondMessage = ViewBindings.findChildViewById(rootView, id);
          if (secondMessage == null) {
            break missingId;
          }

          id = 2131362283;
          UOTextRegular thirdMessage = ViewBindings.findChildViewById(rootView, id);
          if (thirdMessage == null) {
            break missingId;
          }

          id = 2131362284;
          ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(rootView, id);
          if (constraintLayout3 == null) {
            break missingId;
          }

          // symbolicAccept and symbolicRefuse are separate ids, and each one is checked on its
          // own.
          id = 2131362285;
          UOTextRegular symbolicAccept = ViewBindings.findChildViewById(rootView, id);
          if (symbolicAccept == null) {
            break missingId;
          }

          id = 2131362286;
          UOTextRegular symbolicRefuse = ViewBindings.findChildViewById(rootView, id);
          if (symbolicRefuse == null) {
            break missingId;
          }

          id = 2131362287;
          ConstraintLayout constraintLayout4 = ViewBindings.findChildViewById(rootView, id);
          if (constraintLayout4 == null) {
            break missingId;
          }

          id = 2131362288;
          ConstraintLayout constraintLayout5 = ViewBindings.findChildViewById(rootView, id);
          if (constraintLayout5 == null) {
            break missingId;
          }

          id = 2131362289;
          ConstraintLayout constraintLayout6 = ViewBindings.findChildViewById(rootView, id);
          if (constraintLayout6 == null) {
            break missingId;
          }

          id = 2131362290;
          ConstraintLayout constraintLayout7 = ViewBindings.findChildViewById(rootView, id);
          if (constraintLayout7 == null) {
            break missingId;
          }

          id = 2131362291;
          ConstraintLayout constraintLayout8 = ViewBindings.findChildViewById(rootView, id);
          if (constraintLayout8 == null) {
            break missingId;
          }

          id = 2131362293;
          ConstraintLayout constraintLayout9 = ViewBindings.findChildViewById(rootView, id);
          if (constraintLayout9 == null) {
            break missingId;
          }

          id = 2131362294;
          ConstraintLayout constraintLayout10 = ViewBindings.findChildViewById(rootView, id);
          if (constraintLayout10 == null) {
            break missingId;
          }

          id = 2131362363;
          UOTextRegular fourthMessage = ViewBindings.findChildViewById(rootView, id);
          if (fourthMessage == null) {
            break missingId;
          }

          id = 2131362365;
          UOTextRegular fifthMessage = ViewBindings.findChildViewById(rootView, id);
          if (fifthMessage == null) {
            break missingId;
          }

          // Declared as ImageView, so whatever view carries this id must be an ImageView or a
          // subclass of it.
          id = 2131362407;
          ImageView imageArrow = ViewBindings.findChildViewById(rootView, id);
          if (imageArrow == null) {
            break missingId;
          }

          // Declared as SwitchMaterial, so a plain switch or another view under this id throws
          // ClassCastException at this assignment rather than the missing-view error.
          id = 2131362916;
          SwitchMaterial switchSetting = ViewBindings.findChildViewById(rootView, id);
          if (switchSetting == null) {
            break missingId;
          }

          // Reaching this line means all twenty lookups succeeded, so the instance has no null
          // field. The root cast here is the last point at which binding can fail.
          return new SwitchSettingsBinding((ConstraintLayout) rootView, constraintLayout,
              constraintLayout2, simpleMessage, boldMessage, secondMessage, thirdMessage,
              constraintLayout3, symbolicAccept, symbolicRefuse, constraintLayout4,
              constraintLayout5, constraintLayout6, constraintLayout7, constraintLayout8,
              constraintLayout9, constraintLayout10, fourthMessage, fifthMessage, imageArrow,
              switchSetting);
        }
        // Resources.getResourceName throws Resources.NotFoundException for an id the resources do
        // not define, and that exception then replaces the message below.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is reported as NullPointerException rather than a resource-specific type, so
        // a caller that wants to handle it must catch NullPointerException.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
