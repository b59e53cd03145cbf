/*
 * Inflates or binds the main drawer screen, whose root must be a DrawerLayout, and exposes its app
 * bar, navigation view, list, overlay and two included sections. The inflate overloads build the
 * view tree from main_activity_drawer, attach it if asked, then hand it to bind, which finds each
 * child by id in order and throws on the first one missing. The root reference is stored twice, as
 * rootView and as navDrawer, while drawer is a separate DrawerLayout found below the root by the
 * drawer_layout id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;

public final class DrawerMainBinding {

	@NonNull private final DrawerLayout rootView;

	@NonNull public final DrawerLayout drawer;

	@NonNull public final BottomNavBinding toolbarBinding;

	@NonNull public final ConstraintLayout contentLayout;

	@NonNull public final CollapsingToolbarLayout collapsingToolbar;

	@NonNull public final DrawerLayout navDrawer;

	@NonNull public final ActivityBoxBinding appBarBinding;

	@NonNull public final AppBarLayout appBarLayout;

	@NonNull public final NavigationView navigationView;

	@NonNull public final RecyclerView recyclerView;

	@NonNull public final View drawerOverlay;

	private DrawerMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawer,
			@NonNull BottomNavBinding toolbarBinding, @NonNull ConstraintLayout contentLayout,
			@NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull DrawerLayout navDrawer,
			@NonNull ActivityBoxBinding appBarBinding, @NonNull AppBarLayout appBarLayout,
			@NonNull NavigationView navigationView, @NonNull RecyclerView recyclerView,
			@NonNull View drawerOverlay) {
		this.rootView = rootView;
		this.drawer = drawer;
		this.toolbarBinding = toolbarBinding;
		this.contentLayout = contentLayout;
		this.collapsingToolbar = collapsingToolbar;
		this.navDrawer = navDrawer;
		this.appBarBinding = appBarBinding;
		this.appBarLayout = appBarLayout;
		this.navigationView = navigationView;
		this.recyclerView = recyclerView;
		this.drawerOverlay = drawerOverlay;
	}

	@NonNull
	public DrawerLayout getRoot() {
		return rootView;
	}

	/**
	 * Inflates with no parent, so the root gets no layout params from a container and stays
	 * detached.
	 */
	@NonNull
	public static DrawerMainBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DrawerMainBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Inflating with parent but attach set to false lets the inflater build layout params from
		// the parent without attaching; addView then attaches once. When attachToParent is true,
		// parent must not be null, since addView is called on it.
		View root = inflater.inflate(R.layout.main_activity_drawer, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static DrawerMainBinding bind(@NonNull View rootView) {
		// Leaves the block with the id of the first view that is missing.
		int id;
		missingId: {
			id = R.id.drawer_layout;
			DrawerLayout drawer = ViewBindings.findChildViewById(rootView, id);
			if (drawer == null) {
				break missingId;
			}

			// The view with id bottom_navigation is bound as BottomNavBinding and stored in
			// toolbarBinding; a child missing inside it throws from BottomNavBinding.bind.
			id = R.id.bottom_navigation;
			View bottomNavigation = ViewBindings.findChildViewById(rootView, id);
			if (bottomNavigation == null) {
				break missingId;
			}
			BottomNavBinding binding_toolbarBinding = BottomNavBinding.bind(bottomNavigation);

			id = R.id.drawer_content_layout;
			ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
			if (contentLayout == null) {
				break missingId;
			}

			id = R.id.collapsing_toolbar;
			CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
			if (collapsingToolbar == null) {
				break missingId;
			}

			// Unlike the other fields, navDrawer is the root itself; this cast runs mid-sequence,
			// so a root that is not a DrawerLayout throws ClassCastException after the first four
			// lookups pass but before app_bar is checked.
			DrawerLayout navDrawer = (DrawerLayout) rootView;

			id = R.id.app_bar;
			View appBar = ViewBindings.findChildViewById(rootView, id);
			if (appBar == null) {
				break missingId;
			}
			ActivityBoxBinding binding_appBarBinding = ActivityBoxBinding.bind(appBar);

			// app_bar and appBarLayout are distinct ids: app_bar is wrapped as an
			// ActivityBoxBinding, while appBarLayout is kept as the raw AppBarLayout.
			id = R.id.appBarLayout;
			AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
			if (appBarLayout == null) {
				break missingId;
			}

			id = R.id.navigation_view;
			NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
			if (navigationView == null) {
				break missingId;
			}

			id = R.id.drawer_recycler_view;
			RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
			if (recyclerView == null) {
				break missingId;
			}

			id = R.id.drawer_overlay;
			View drawerOverlay = ViewBindings.findChildViewById(rootView, id);
			if (drawerOverlay == null) {
				break missingId;
			}

			return new DrawerMainBinding((DrawerLayout) rootView, drawer, binding_toolbarBinding,
					contentLayout, collapsingToolbar, navDrawer, binding_appBarBinding,
					appBarLayout, navigationView, recyclerView, drawerOverlay);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
