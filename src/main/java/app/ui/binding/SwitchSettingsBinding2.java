/*
 * Binds a settings row: a ConstraintLayout root with a SwitchMaterial toggle and two text views,
 * title and subtitle. inflate takes a parent and an attach flag and then binds. bind treats the
 * root itself as content and looks up the toggle, title and subtitle ids in that order.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

import com.google.android.material.switchmaterial.SwitchMaterial;

public final class SwitchSettingsBinding2 {
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, so getRoot and this field both give the row's root.
   */
  public final ConstraintLayout content;

  public final SwitchMaterial toggle;

  public final UOTextRegular title;

  public final UOTextRegular subtitle;

  private SwitchSettingsBinding2(ConstraintLayout rootView,
      ConstraintLayout content, SwitchMaterial toggle,
      UOTextRegular title, UOTextRegular subtitle) {
    this.rootView = rootView;
    this.content = content;
    this.toggle = toggle;
    this.title = title;
    this.subtitle = subtitle;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SwitchSettingsBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The row is inflated with attach set to false, so the addView below is the only path that
    // attaches it. A true attachToParent with a null parent throws there.
    View root = inflater.inflate(2131558519, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SwitchSettingsBinding2 bind(View rootView) {
    // Each lookup records its id first, so a missing view breaks out with that id.
    int id;
    missingId: {
      // The cast happens before any id is set, so a root that is not a ConstraintLayout throws
      // ClassCastException instead of the missing-view exception. id is read only after a break,
      // and every break follows an assignment.
      ConstraintLayout content = (ConstraintLayout) rootView;

      id = 2131362918;
      SwitchMaterial toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      id = 2131363066;
      UOTextRegular title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131363099;
      UOTextRegular subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      return new SwitchSettingsBinding2((ConstraintLayout) rootView, content, toggle, title,
          subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
