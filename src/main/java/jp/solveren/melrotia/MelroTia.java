/*
 * Application subclass that installs MultiDex, serves a lazily built root Mortar scope holding the
 * Dagger component through getSystemService, and in onCreate silences Timber, initializes
 * Firebase, registers itself for activity lifecycle callbacks, injects its fields, starts the
 * video status service, creates notification channels and migrates the stored login. The two
 * static fields record the most recent activity callback and whether the app is idle, which
 * onTrimMemory turns true after a Stop.
 */
package jp.solveren.melrotia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;

import java.util.List;

import jp.solveren.melrotia.di.AppComponent;
import jp.solveren.melrotia.di.module.ApplicationModule;
import jp.solveren.melrotia.model.local.UserLogin;
import jp.solveren.melrotia.model.local.UserLoginDao;
import jp.solveren.melrotia.model.preference.MigratePreference;
import jp.solveren.melrotia.presenter.notification.NotificationChannelManager;
import jp.solveren.melrotia.service.LaunchWatchService;
import jp.solveren.melrotia.service.LocaleService;
import jp.solveren.melrotia.service.VideoStatusService;

import mortar.MortarScope;
import mortar.dagger2support.DaggerService;

import org.greenrobot.greendao.query.QueryBuilder;
import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * Application class
 */

public class MelroTia extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    static {
        // Constructs a Joda DateTime when the class is loaded, so Joda-Time is initialized before
        // onCreate runs; the instance itself is discarded.
        new DateTime();
    }
    /**
     * Written by the lifecycle callbacks below; isIdle starts true, drops to false on any activity
     * create or destroy, and is set true again only in onTrimMemory.
     */
    public static String lastLifecycleEvent = "";
    public static boolean isIdle = true;

    /**
     * Called from getSystemService only while scope is still null, with an ApplicationModule that
     * wraps this application.
     */
    protected AppComponent createAppComponent() {
        return ((AppComponent) DaggerService.createComponent(AppComponent.class, new ApplicationModule(this)));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install needs the base context, so it has to follow super.attachBaseContext.
        MultiDex.install(this);
    }

    /**
     * Root Mortar scope, created on the first getSystemService call and reused afterwards.
     */
    private MortarScope scope;

    /**
     * These fields stay null until the inject call in onCreate sets them through
     * MelroTia_MembersInjector.
     */
    LocaleService localeService;

    LaunchWatchService launchWatchService;

    VideoStatusService videoStatusService;

    NotificationChannelManager notificationChannelManager;

    UserLoginDao userLoginDao;

    MigratePreference migratePreference;

    /**
     * Migrate user login data if needed.
     */
    public void migrateLegacyLogin() {
        QueryBuilder<UserLogin> builder = userLoginDao.queryBuilder();
        // Sorting by Expire descending makes the first entry the login with the latest expiry; an
        // empty table gives null.
        builder.orderDesc(UserLoginDao.Properties.Expire);
        List<UserLogin> loginList = builder.list();
        UserLogin current = loginList.isEmpty() ? null : loginList.get(0);
        // The flag is set even when no login exists, so later launches still run the query but
        // never migrate again.
        if (!migratePreference.migratedPassword()) {
            if (current != null) {
                current.migratePasswordIfNeeded(this, userLoginDao);
            }
            migratePreference.migratedPassword(true);
        }
    }

    @Override
    public Object getSystemService(String name) {
        // The scope is built on the first lookup of any service name, so the Dagger component
        // exists before anything asks for it.
        if (scope == null) {
            MortarScope.Builder rootScopeBuilder = MortarScope.buildRootScope();
            rootScopeBuilder.withService(DaggerService.SERVICE_NAME, createAppComponent());
            scope = rootScopeBuilder.build("Root");
        }

        // Names registered in the scope, such as the Dagger service, take precedence over the
        // platform's system services.
        if (scope.hasService(name)) return scope.getService(name);
        return super.getSystemService(name);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Create and Destroy both mark the app as busy; the other callbacks only record the event
        // name.
        isIdle = false;
        lastLifecycleEvent = "Create";
    }

    @Override
    public void onActivityStarted(Activity activity) {
        lastLifecycleEvent = "Start";
    }

    @Override
    public void onActivityResumed(Activity activity) {
        lastLifecycleEvent = "Resume";
    }

    @Override
    public void onActivityPaused(Activity activity) {
        lastLifecycleEvent = "Pause";
    }

    @Override
    public void onActivityStopped(Activity activity) {
        lastLifecycleEvent = "Stop";
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        isIdle = false;
        lastLifecycleEvent = "Destroy";
    }

    @Override
    public void onCreate() {
        // The steps below depend on order: the inject call must precede any use of the injected
        // fields, and migrateLegacyLogin runs last, once userLoginDao and migratePreference are
        // set.
        super.onCreate();

        // Logging is discarded
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
            }
        });

        // Firebase
        FirebaseApp.initializeApp(this);

        // Application state
        registerActivityLifecycleCallbacks(this);

        // DI component
        ((AppComponent) DaggerService.getDaggerComponent(this)).inject(this);

        // Must stay after the inject call, which is what sets videoStatusService; moving it
        // earlier would throw a NullPointerException.
        videoStatusService.init();

        // Notification
        notificationChannelManager.createChannels(this);

        // Migrate legacy data
        migrateLegacyLogin();
    }

    @Override
    public void onTrimMemory(int level) {
        // A trim arriving while the last event is Stop marks the app idle: Resume, Pause, Stop
        // then a trim sets isIdle true, while a trim right after Pause leaves it unchanged.
        if (lastLifecycleEvent.equals("Stop")) {
            isIdle = true;
        }
        super.onTrimMemory(level);
    }
}
