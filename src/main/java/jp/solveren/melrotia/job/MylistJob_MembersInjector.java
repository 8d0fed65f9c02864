/*
 * Static setters that write each dependency straight into MylistJob's package-visible fields, one
 * setter per field, with no null check. The job's collaborators are transient and so are absent
 * after the queue restores a persisted job. The fields onRun reads (context, daoSession, eventBus,
 * cachedApiClient, nicosid, tokenUtils) must therefore be set before it runs.
 */
package jp.solveren.melrotia.job;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import com.google.gson.Gson;

import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.util.MemberUtils;
import jp.solveren.melrotia.util.TokenUtils;

import org.greenrobot.eventbus.EventBus;

public final class MylistJob_MembersInjector {
  public static void setContext(MylistJob instance, Context context) {
    instance.context = context;
  }

  public static void setDaoSession(MylistJob instance, DaoSession daoSession) {
    instance.daoSession = daoSession;
  }

  public static void setEventBus(MylistJob instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void setCachedApiClient(MylistJob instance,
      CachedGadgetApiClient cachedApiClient) {
    instance.cachedApiClient = cachedApiClient;
  }

  public static void setGson(MylistJob instance, Gson gson) {
    instance.gson = gson;
  }

  public static void setMemberUtils(MylistJob instance, MemberUtils memberUtils) {
    instance.memberUtils = memberUtils;
  }

  /**
   * backupJobManager and jobManager share the JobManager type, so swapping the two setters would
   * compile but hand the job the wrong queue.
   */
  public static void setBackupJobManager(MylistJob instance, JobManager backupJobManager) {
    instance.backupJobManager = backupJobManager;
  }

  public static void setNicosid(MylistJob instance, Nicosid nicosid) {
    instance.nicosid = nicosid;
  }

  public static void setJobManager(MylistJob instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void setTokenUtils(MylistJob instance, TokenUtils tokenUtils) {
    instance.tokenUtils = tokenUtils;
  }
}
