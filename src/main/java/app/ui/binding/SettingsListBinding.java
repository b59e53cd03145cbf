/*
 * Wraps an inflated settings row whose root is a ConstraintLayout, resolving eleven descendants,
 * plus the root itself, into public final fields. bind checks each id in order and throws on the
 * first absent one. The root is stored both as rootView, which getRoot returns, and as
 * constraintLayout2. The RecyclerView and SwitchMaterial are only resolved; no adapter, layout
 * manager or listener is set on them here.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

import com.google.android.material.switchmaterial.SwitchMaterial;

public final class SettingsListBinding {
      private final ConstraintLayout rootView;

      public final ConstraintLayout constraintLayout;

      /**
       * Not looked up: this is the root view itself, the same object as rootView.
       */
      public final ConstraintLayout constraintLayout2;

      public final ConstraintLayout constraintLayout3;

      public final ConstraintLayout constraintLayout4;

      public final UOTextRegular descriptionTitle;

      public final UOTextRegular ellipsizeTitle;

      public final ConstraintLayout constraintLayout5;

      public final UOTextRegular messageTitle;

      public final ConstraintLayout titleLayout;

      public final ImageView arrowImage;

      /**
       * Only the view reference is resolved; bind sets no adapter or layout manager on it.
       */
      public final RecyclerView itemRecycler;

      /**
       * Only the reference is resolved; bind attaches no listener and does not change its checked
       * state.
       */
      public final SwitchMaterial toggleSwitch;

      private SettingsListBinding(ConstraintLayout rootView, ConstraintLayout constraintLayout,
          ConstraintLayout constraintLayout2, ConstraintLayout constraintLayout3,
          ConstraintLayout constraintLayout4, UOTextRegular descriptionTitle,
          UOTextRegular ellipsizeTitle, ConstraintLayout constraintLayout5,
          UOTextRegular messageTitle, ConstraintLayout titleLayout, ImageView arrowImage,
          RecyclerView itemRecycler, SwitchMaterial toggleSwitch) {
        this.rootView = rootView;
        this.constraintLayout = constraintLayout;
        this.constraintLayout2 = constraintLayout2;
        this.constraintLayout3 = constraintLayout3;
        this.constraintLayout4 = constraintLayout4;
        this.descriptionTitle = descriptionTitle;
        this.ellipsizeTitle = ellipsizeTitle;
        this.constraintLayout5 = constraintLayout5;
        this.messageTitle = messageTitle;
        this.titleLayout = titleLayout;
        this.arrowImage = arrowImage;
        this.itemRecycler = itemRecycler;
        this.toggleSwitch = toggleSwitch;
      }

      public ConstraintLayout getRoot() {
        return rootView;
      }

      /**
       * The first lookup runs before the root is cast. With a root of the wrong type, a missing
       * first child is still reported by name, while a present one leads to ClassCastException at
       * the cast.
       */
      public static SettingsListBinding bind(View rootView) {
        // Looks up every child view; the first missing one is reported by its resource name.
        int id;
        missingId: {
          id = 2131362058;
          ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
          if (constraintLayout == null) {
            break missingId;
          }

          // The cast sits between the first and second lookups. Its position affects only which
          // error a root of the wrong type produces.
          ConstraintLayout constraintLayout2 = (ConstraintLayout) rootView;

          id = 2131362265;
          ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(rootView, id);
          if (constraintLayout3 == null) {
            break missingId;
          }

          id = 2131362267;
          ConstraintLayout constraintLayout4 = ViewBindings.findChildViewById(rootView, id);
          if (constraintLayout4 == null) {
            break missingId;
          }

          id = 2131362269;
          UOTextRegular descriptionTitle = ViewBindings.findChildViewById(rootView, id);
          if (descriptionTitle == null) {
            break missingId;
          }

          id = 2131362270;
          UOTextRegular ellipsizeTitle = ViewBindings.findChildViewById(rootView, id);
          if (ellipsizeTitle == null) {
            break missingId;
          }

          id = 2131362271;
          ConstraintLayout constraintLayout5 = ViewBindings.findChildViewById(rootView, id);
          if (constraintLayout5 == null) {
            break missingId;
          }

          id = 2131362272;
          UOTextRegular messageTitle = ViewBindings.findChildViewById(rootView, id);
          if (messageTitle == null) {
            break missingId;
          }

          id = 2131362278;
          ConstraintLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
          if (titleLayout == null) {
            break missingId;
          }

          // If titleLayout is present but arrowImage is absent, the block exits here and the
          // message names arrowImage's id. itemRecycler and toggleSwitch are then never checked.
          id = 2131362406;
          ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
          if (arrowImage == null) {
            break missingId;
          }

          id = 2131362776;
          RecyclerView itemRecycler = ViewBindings.findChildViewById(rootView, id);
          if (itemRecycler == null) {
            break missingId;
          }

          id = 2131362917;
          SwitchMaterial toggleSwitch = ViewBindings.findChildViewById(rootView, id);
          if (toggleSwitch == null) {
            break missingId;
          }

          // constraintLayout2 is passed twice, once as the root and once as the field of that
          // name, so getRoot() returns the same object as constraintLayout2.
          return new SettingsListBinding(constraintLayout2, constraintLayout, constraintLayout2,
              constraintLayout3, constraintLayout4, descriptionTitle, ellipsizeTitle,
              constraintLayout5, messageTitle, titleLayout, arrowImage, itemRecycler,
              toggleSwitch);
        }
        // id is the one whose lookup returned null. If the resources do not define it,
        // getResourceName throws Resources.NotFoundException instead of building this message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
