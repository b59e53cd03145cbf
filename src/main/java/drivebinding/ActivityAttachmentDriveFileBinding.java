/*
 * Wraps the drive attachment screen layout. bind finds the toolbar and the navigation host
 * container and keeps them with the LinearLayout root, in a binding whose fields never change.
 * inflate builds the tree and passes its root to bind. Callers reach each view through its public
 * field and the whole layout through getRoot.
 */
package drivebinding;

// View binding of res/layout/activity_attachment_drive_file.xml, as the view-binding generator would write it.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.obnelia.appmail.R;

public final class ActivityAttachmentDriveFileBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final FragmentContainerView navHostFragment;

    private ActivityAttachmentDriveFileBinding(LinearLayout rootView, Toolbar toolbar, FragmentContainerView navHostFragment) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.navHostFragment = navHostFragment;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityAttachmentDriveFileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityAttachmentDriveFileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated against parent only for its layout params and attached afterwards,
        // so the binding's root is always this layout. attachToParent with a null parent throws.
        View root = inflater.inflate(R.layout.activity_attachment_drive_file, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityAttachmentDriveFileBinding bind(View rootView) {
        // toolbar is looked up before nav_host_fragment, and whichever is absent first throws with
        // its ID. The root must be a LinearLayout, or the cast in the constructor call fails.
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
        if (toolbar == null) throw new NullPointerException("Missing required view with ID: toolbar");
        FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, R.id.nav_host_fragment);
        if (navHostFragment == null) throw new NullPointerException("Missing required view with ID: nav_host_fragment");
        return new ActivityAttachmentDriveFileBinding((LinearLayout) rootView, toolbar, navHostFragment);
    }
}
