/*
 * Creates or wraps a mail list item whose root is a ConstraintLayout and resolves 23 of its
 * descendants into public final fields. inflate builds the view from a layout resource and hands
 * it to bind. bind looks each child up in a fixed order and constructs the binding only when all
 * of them are present. The constructor is private, so bind is the only way to get an instance, and
 * every instance has all fields set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class MailViewBinding {
      /**
       * The view passed to bind, cast to ConstraintLayout and returned by getRoot. Each of the 23
       * public fields is a descendant of it, found by id.
       */
      private final ConstraintLayout rootView;

      public final ConstraintLayout constraintLayout;

      public final FrameLayout avatarLayout;

      public final ImageView attachmentImage;

      public final ImageView avatarMail;

      public final ImageView progressMail;

      public final ImageView starredMail;

      public final ImageView stateMail;

      public final ImageView thumbMail;

      public final ImageButton imageButton;

      public final ImageButton imageButton2;

      public final ImageView untrustMail;

      public final LinearLayout linearLayout;

      public final ConstraintLayout constraintLayout2;

      public final ConstraintLayout constraintLayout3;

      public final LinearLayout linearLayout2;

      public final UOTextBold titleMail;

      public final UOTextRegular dateMail;

      public final UOTextRegular fromMail;

      public final UOTextBold boldText;

      public final UOTextRegular subjectMail;

      /**
       * Typed as TextView, so any TextView found under this id is accepted.
       */
      public final TextView threadsCount;

      public final UOTextRegular regularText;

      /**
       * Declared as a plain View, so a view of any class with this id is accepted. The other
       * fields require their declared class.
       */
      public final View divider;

      /**
       * Private: instances come only from bind, which has already checked every argument for null.
       */
      private MailViewBinding(ConstraintLayout rootView, ConstraintLayout constraintLayout,
          FrameLayout avatarLayout, ImageView attachmentImage, ImageView avatarMail,
          ImageView progressMail, ImageView starredMail, ImageView stateMail,
          ImageView thumbMail, ImageButton imageButton, ImageButton imageButton2,
          ImageView untrustMail, LinearLayout linearLayout, ConstraintLayout constraintLayout2,
          ConstraintLayout constraintLayout3, LinearLayout linearLayout2, UOTextBold titleMail,
          UOTextRegular dateMail, UOTextRegular fromMail, UOTextBold boldText,
          UOTextRegular subjectMail, TextView threadsCount, UOTextRegular regularText,
          View divider) {
        this.rootView = rootView;
        this.constraintLayout = constraintLayout;
        this.avatarLayout = avatarLayout;
        this.attachmentImage = attachmentImage;
        this.avatarMail = avatarMail;
        this.progressMail = progressMail;
        this.starredMail = starredMail;
        this.stateMail = stateMail;
        this.thumbMail = thumbMail;
        this.imageButton = imageButton;
        this.imageButton2 = imageButton2;
        this.untrustMail = untrustMail;
        this.linearLayout = linearLayout;
        this.constraintLayout2 = constraintLayout2;
        this.constraintLayout3 = constraintLayout3;
        this.linearLayout2 = linearLayout2;
        this.titleMail = titleMail;
        this.dateMail = dateMail;
        this.fromMail = fromMail;
        this.boldText = boldText;
        this.subjectMail = subjectMail;
        this.threadsCount = threadsCount;
        this.regularText = regularText;
        this.divider = divider;
      }

      public ConstraintLayout getRoot() {
        return rootView;
      }

      public static MailViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
          boolean attachToParent) {
        // Inflating against parent without attaching applies the parent's layout params but
        // returns the item itself. Attaching is done by hand so that bind always receives the item
        // rather than the parent.
        View root = inflater.inflate(2131558555, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws
        // NullPointerException.
        if (attachToParent) {
          parent.addView(root);
        }
        return bind(root);
      }

      /**
       * A root that is not a ConstraintLayout is caught only at the final cast, after all 23
       * lookups, and shows up as ClassCastException. Each typed assignment also casts. A
       * descendant with the right id but a different class, such as a TextView where an ImageView
       * is expected, throws ClassCastException instead of the missing-view error.
       */
      public static MailViewBinding bind(View rootView) {
        // Looks up every child view; the first missing one is reported by its resource name.
        int id;
        // Breaking out of this labelled block skips the return and lands on the error path. id is
        // assigned before every break, which Java's definite-assignment rule requires for its use
        // after the block.
        missingId: {
          // The lookups run in this order and the first null wins. If both avatarLayout and
          // divider are absent, only avatarLayout's id appears in the message, and the later
          // lookups never run.
          id = 2131362098;
          ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
          if (constraintLayout == null) {
            break missingId;
          }

          id = 2131362335;
          FrameLayout avatarLayout = ViewBindings.findChildViewById(rootView, id);
          if (avatarLayout == null) {
            break missingId;
          }

          id = 2131362415;
          ImageView attachmentImage = ViewBindings.findChildViewById(rootView, id);
          if (attachmentImage == null) {
            break missingId;
          }

          id = 2131362417;
          ImageView avatarMail = ViewBindings.findChildViewById(rootView, id);
          if (avatarMail == null) {
            break missingId;
          }

          id = 2131362426;
          ImageView progressMail = ViewBindings.findChildViewById(rootView, id);
          if (progressMail == null) {
            break missingId;
          }

          id = 2131362434;
          ImageView starredMail = ViewBindings.findChildViewById(rootView, id);
          if (starredMail == null) {
            break missingId;
          }

          id = 2131362443;
          ImageView stateMail = ViewBindings.findChildViewById(rootView, id);
          if (stateMail == null) {
            break missingId;
          }

          id = 2131362448;
          ImageView thumbMail = ViewBindings.findChildViewById(rootView, id);
          if (thumbMail == null) {
            break missingId;
          }

          id = 2131362451;
          ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
          if (imageButton == null) {
            break missingId;
          }

          id = 2131362452;
          ImageButton imageButton2 = ViewBindings.findChildViewById(rootView, id);
          if (imageButton2 == null) {
            break missingId;
          }

          id = 2131362454;
          ImageView untrustMail = ViewBindings.findChildViewById(rootView, id);
          if (untrustMail == null) {
            break missingId;
          }

          id = 2131362528;
          LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
          if (linearLayout == null) {
            break missingId;
          }

          id = 2131362543;
          ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
          if (constraintLayout2 == null) {
            break missingId;
          }

          id = 2131362552;
          ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(rootView, id);
          if (constraintLayout3 == null) {
            break missingId;
          }

          id = 2131362561;
          LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
          if (linearLayout2 == null) {
            break missingId;
          }

          id = 2131362991;
          UOTextBold titleMail = ViewBindings.findChildViewById(rootView, id);
          if (titleMail == null) {
            break missingId;
          }

          id = 2131363001;
          UOTextRegular dateMail = ViewBindings.findChildViewById(rootView, id);
          if (dateMail == null) {
            break missingId;
          }

          id = 2131363009;
          UOTextRegular fromMail = ViewBindings.findChildViewById(rootView, id);
          if (fromMail == null) {
            break missingId;
          }

          id = 2131363043;
          UOTextBold boldText = ViewBindings.findChildViewById(rootView, id);
          if (boldText == null) {
            break missingId;
          }

          id = 2131363044;
          UOTextRegular subjectMail = ViewBindings.findChildViewById(rootView, id);
          if (subjectMail == null) {
            break missingId;
          }

          id = 2131363048;
          TextView threadsCount = ViewBindings.findChildViewById(rootView, id);
          if (threadsCount == null) {
            break missingId;
          }

          id = 2131363049;
          UOTextRegular regularText = ViewBindings.findChildViewById(rootView, id);
          if (regularText == null) {
            break missingId;
          }

          id = 2131363110;
          View divider = ViewBindings.findChildViewById(rootView, id);
          if (divider == null) {
            break missingId;
          }

          // Every reference passed here was checked for null, so each public field of the result
          // is non-null.
          return new MailViewBinding((ConstraintLayout) rootView, constraintLayout, avatarLayout,
              attachmentImage, avatarMail, progressMail, starredMail, stateMail, thumbMail,
              imageButton, imageButton2, untrustMail, linearLayout, constraintLayout2,
              constraintLayout3, linearLayout2, titleMail, dateMail, fromMail, boldText,
              subjectMail, threadsCount, regularText, divider);
        }
        // The local String shares its name with the block label without clashing, because Java
        // keeps labels in a separate namespace. id here is the lookup that failed.
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName returns the full package:type/entry form, so the message identifies
        // which layout child is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
