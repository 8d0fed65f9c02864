package jp.solveren.melrotia.job;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import com.google.gson.Gson;

import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.presenter.notification.MylistImportNotificationManager;
import jp.solveren.melrotia.util.MemberUtils;
import jp.solveren.melrotia.util.TokenUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Static setters that assign dependencies into MylistImportJob's transient fields. These fields
 * are not persisted, so the setters must run for every job instance before onRun or onCancel.
 */
public final class MylistImportJob_MembersInjector {
  /**
   * saveMylistAsPlaylist posts PlaylistChangedEvent on this bus.
   */
  public static void injectEventBus(MylistImportJob instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectGadgetApiClient(MylistImportJob instance,
      CachedGadgetApiClient gadgetApiClient) {
    instance.gadgetApiClient = gadgetApiClient;
  }

  /**
   * Used to queue a ThumbnailCacheJob for each imported video that lacks a thumbnail.
   */
  public static void injectJobManager(MylistImportJob instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  /**
   * Combined with the login session key to build the CookieValues for the mylist request.
   */
  public static void injectNicosid(MylistImportJob instance, Nicosid nicosid) {
    instance.nicosid = nicosid;
  }

  /**
   * Provides the PlaylistDao and the transaction that wraps the whole playlist save.
   */
  public static void injectDaoSession(MylistImportJob instance, DaoSession daoSession) {
    instance.daoSession = daoSession;
  }

  /**
   * Needed for the thumbnail existence check and passed into each ThumbnailCacheJob.
   */
  public static void injectContext(MylistImportJob instance, Context context) {
    instance.context = context;
  }

  public static void injectMemberUtils(MylistImportJob instance, MemberUtils memberUtils) {
    instance.memberUtils = memberUtils;
  }

  public static void injectGson(MylistImportJob instance, Gson gson) {
    instance.gson = gson;
  }

  /**
   * Receives the imported or failed mylist and shows the notification after each outcome.
   */
  public static void injectNotificationManager(MylistImportJob instance,
      MylistImportNotificationManager notificationManager) {
    instance.notificationManager = notificationManager;
  }

  /**
   * callWithLogin supplies the UserLogin that fetchMylist uses for the request.
   */
  public static void injectTokenUtils(MylistImportJob instance, TokenUtils tokenUtils) {
    instance.tokenUtils = tokenUtils;
  }
}
