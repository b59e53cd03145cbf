/*
 * Inflates or binds the stories screen from activity_stories, whose root is a LinearLayout holding
 * an app bar, an included search bar, a MaterialSearchView, a UOToolbar and a content frame.
 * inflate builds the tree and passes it to bind, which looks up the five children in order, wraps
 * search_bar in a LinearRecyclerBinding and throws naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.UOToolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

public final class StoriesNavigator {

	@NonNull private final LinearLayout rootView;

	@NonNull public final AppBarLayout appBarLayout;

	@NonNull public final LinearRecyclerBinding searchBar;

	@NonNull public final MaterialSearchView searchView;

	@NonNull public final UOToolbar toolbar;

	@NonNull public final FrameLayout contentFrame;

	private StoriesNavigator(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBarLayout,
			@NonNull LinearRecyclerBinding searchBar, @NonNull MaterialSearchView searchView,
			@NonNull UOToolbar toolbar, @NonNull FrameLayout contentFrame) {
		this.rootView = rootView;
		this.appBarLayout = appBarLayout;
		this.searchBar = searchBar;
		this.searchView = searchView;
		this.toolbar = toolbar;
		this.contentFrame = contentFrame;
	}

	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static StoriesNavigator inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static StoriesNavigator inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// parent is passed only so the inflater can derive layout params; attachment happens
		// through addView, which needs a non-null parent when attachToParent is true.
		View root = inflater.inflate(R.layout.activity_stories, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static StoriesNavigator bind(@NonNull View rootView) {
		// Leaves the block with the id of the first view that is missing.
		int id;
		missingId: {
			id = R.id.app_bar_layout;
			AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
			if (appBarLayout == null) {
				break missingId;
			}

			id = R.id.search_bar;
			View searchBar = ViewBindings.findChildViewById(rootView, id);
			if (searchBar == null) {
				break missingId;
			}
			// search_bar is bound before search_view is looked up, so a child missing inside the
			// search bar throws from LinearRecyclerBinding.bind even if later ids are also absent.
			LinearRecyclerBinding binding_searchBar = LinearRecyclerBinding.bind(searchBar);

			id = R.id.search_view;
			MaterialSearchView searchView = ViewBindings.findChildViewById(rootView, id);
			if (searchView == null) {
				break missingId;
			}

			id = R.id.toolbar;
			UOToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
			if (toolbar == null) {
				break missingId;
			}

			id = R.id.content_frame;
			FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
			if (contentFrame == null) {
				break missingId;
			}

			// The root cast to LinearLayout comes after all lookups; a root of another type throws
			// ClassCastException here.
			return new StoriesNavigator((LinearLayout) rootView, appBarLayout, binding_searchBar,
					searchView, toolbar, contentFrame);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
