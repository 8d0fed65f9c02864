/*
 * A FrameLayout that holds the side-menu list and ties it to an activity's DrawerLayout, toolbar
 * and ActionBarDrawerToggle. The constructor takes its dependencies from the Dagger component in
 * the context. onFinishInflate finds the RecyclerView, and attaching and detaching hand this view
 * to and from NavigationDrawerPresenter, which can call showMenu to install a new DrawerAdapter.
 * setupWithActivity has to run before setDisplayHomeAsUpEnabled, setHomeAsUpIndicator or
 * detachDrawerListener, because those use drawerLayout or drawerToggle without a null check.
 * setDrawerEnabled and setDrawerLocked share the locked flag, so the lock mode reflects both of
 * them.
 */
package jp.solveren.melrotia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import flow.Flow;

import java.util.List;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.adapter.DrawerAdapter;
import jp.solveren.melrotia.di.MainActivityComponent;
import jp.solveren.melrotia.model.DrawerMenuItem;
import jp.solveren.melrotia.model.local.UserProfile;
import jp.solveren.melrotia.presenter.IMarketPresenter;
import jp.solveren.melrotia.presenter.NavigationDrawerPresenter;
import jp.solveren.melrotia.util.MemberUtils;
import jp.solveren.melrotia.view.customview.DrawerDividerItemDecoration;

import mortar.dagger2support.DaggerService;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class NavigationDrawer extends FrameLayout {

    /**
     * These five fields are filled by component.inject(this) through
     * NavigationDrawer_MembersInjector. They stay null in the layout editor, where injection is
     * skipped.
     */
    Picasso picasso;

    NavigationDrawerPresenter presenter;

    MemberUtils memberUtils;

    EventBus eventBus;

    IMarketPresenter marketPresenter;

    RecyclerView recyclerView;

    /**
     * Set only by setupWithActivity. closeDrawer, isDrawerOpen and setDrawerEnabled test it for
     * null, so they do nothing harmful before setup.
     */
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;

    public NavigationDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // isInEditMode is true in the layout editor preview, where no Dagger component is
        // available, so injection is skipped there.
        if (!isInEditMode()) {
            MainActivityComponent component = DaggerService.getDaggerComponent(context);
            component.inject(this);
        }
    }

    /**
     * Toolbar navigation handler installed by setDisplayHomeAsUpEnabled; it goes back one screen
     * in the Flow history of this view's context.
     */
    private void onNavigateUp(View view) {
        Flow flow = Flow.get(getContext());
        flow.goBack();
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.f(this);
        }
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.D(this);
    }

    /**
     * Builds a new adapter on each call instead of updating the old one, so each call replaces the
     * whole list. recyclerView must already have been found by onFinishInflate.
     */
    public void showMenu(UserProfile userProfile, List<DrawerMenuItem> items, MemberUtils.UserStatus userStatus) {
        DrawerAdapter adapter = new DrawerAdapter(getContext(), picasso, userProfile, items, userStatus, eventBus, memberUtils, marketPresenter);
        recyclerView.setAdapter(adapter);
    }

    public void setupWithActivity(AppCompatActivity activity, Toolbar toolbar, DrawerLayout drawerLayout) {
        // Stored before anything else so that the null checks in the other methods treat the
        // drawer as set up from here on.
        this.drawerLayout = drawerLayout;
        drawerLayout.U(2131230922, GravityCompat.START);
        ActionBar actionBar = activity.h0();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.z(true);

        // The two integer arguments fill the open and close description slots of the library
        // constructor. The anonymous subclass adds extra work after two of the toggle's callbacks.
        drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, 2131886478,
                2131886477) {

            @Override
            public void a(View v) {
                super.a(v);
                presenter.logout();
                activity.f0();
            }

            @Override
            public void b(View drawerView) {
                super.b(drawerView);
                activity.f0();
            }

        };
        // Wrapped in post, so the call runs later from the UI thread's message queue rather than
        // in the middle of setup.
        drawerLayout.post(drawerToggle::n);
        drawerLayout.a(drawerToggle);
    }

    /**
     * Requires setupWithActivity first, because neither drawerLayout nor drawerToggle is
     * null-checked here.
     */
    public void detachDrawerListener() {
        drawerLayout.O(drawerToggle);
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // The presenter holds this view only while it is in a window. The layout manager is
            // set here, after onFinishInflate has found recyclerView.
            presenter.takeView(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            presenter.dropView(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            recyclerView.addItemDecoration(new DrawerDividerItemDecoration(getContext()));
        }
    }

    public void setDisplayHomeAsUpEnabled(boolean enable) {
        // Requires drawerToggle from setupWithActivity and has no null check. When enable is
        // false, 0 is passed in place of the fixed resource id.
        drawerToggle.j(enable ? 2131231020 : 0);
        drawerToggle.m(v -> onNavigateUp(v));
    }

    /**
     * Disabling closes an open drawer first and then locks it closed. Enabling falls back to the
     * locked flag instead of unlocking, so setDrawerEnabled(true) after setDrawerLocked(true)
     * leaves the drawer locked closed.
     */
    public void setDrawerEnabled(boolean enabled) {
        if (!enabled && isDrawerOpen()) {
            closeDrawer();
        }
        if (drawerToggle != null) {
            drawerToggle.i(enabled);
        }
        if (drawerLayout != null) {
            if (!enabled) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                drawerLayout.setDrawerLockMode(locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                        : DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        }
    }

    /**
     * The last lock request. setDrawerEnabled(true) reads it again, so enabling the drawer does
     * not undo a lock.
     */
    private boolean locked = false;
    public void setDrawerLocked(boolean locked) {
        // Stored even when the lock mode is not applied below, so a later setDrawerEnabled(true)
        // still honours it.
        this.locked = locked;
        if (drawerToggle != null && drawerToggle.f()) {
            int newLockMode = locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                    : DrawerLayout.LOCK_MODE_UNLOCKED;

            // Compares against the current mode of the start-side drawer, so an unchanged mode
            // causes neither a setDrawerLockMode call nor a log line.
            if (newLockMode != drawerLayout.q(GravityCompat.START)) {
                Timber.d("Drawer %s", locked ? "locked" : "unlocked");
                drawerLayout.setDrawerLockMode(newLockMode);
            }
        }
    }

    public void setHomeAsUpIndicator(int resId) {
        drawerToggle.j(resId);
    }
}
