/*
 * Binds a ConstraintLayout screen with two Buttons, a LinearLayout, a LottieAnimationView, a
 * ViewPager and a TabLayout. The no-parent inflate delegates to the full form, which inflates,
 * attaches on request and binds. bind resolves all six children in field order and builds the
 * holder only when each one is present. Nothing here links the tabs to the pager or starts the
 * animation; that is left to the caller after binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;

public final class TabbedPagerBinding {
  private final ConstraintLayout rootView;

  public final Button primaryButton;

  public final Button secondaryButton;

  /**
   * This is found by its own id, like the buttons. bind does not check which views it contains.
   */
  public final LinearLayout buttons;

  public final LottieAnimationView animation;

  public final ViewPager pager;

  public final TabLayout tabs;

  private TabbedPagerBinding(ConstraintLayout rootView, Button primaryButton,
      Button secondaryButton, LinearLayout buttons,
      LottieAnimationView animation, ViewPager pager, TabLayout tabs) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.buttons = buttons;
    this.animation = animation;
    this.pager = pager;
    this.tabs = tabs;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static TabbedPagerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TabbedPagerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558453, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TabbedPagerBinding bind(View rootView) {
    // Each lookup records its id first, so a missing view breaks out with that id.
    int id;
    missingId: {
      id = 2131361979;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = 2131361982;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = 2131362527;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = 2131362684;
      LottieAnimationView animation = ViewBindings.findChildViewById(rootView, id);
      if (animation == null) {
        break missingId;
      }

      id = 2131362713;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = 2131362921;
      // The TabLayout is looked up last, so any earlier missing view is reported before a missing
      // TabLayout.
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // The arguments follow the constructor's order. Swapping the two Button arguments would
      // compile but mislabel the buttons, since both have the same type.
      return new TabbedPagerBinding((ConstraintLayout) rootView, primaryButton, secondaryButton,
          buttons, animation, pager, tabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
