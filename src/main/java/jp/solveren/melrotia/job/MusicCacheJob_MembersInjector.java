/*
 * Static setters that assign dependencies into MusicCacheJob's package-private fields. They must
 * run before the job queue calls onRun, onCancel or shouldReRunOnThrowable, since those read
 * context, httpClient, preference, cacheHelper, eventBus and jobManager.
 */
package jp.solveren.melrotia.job;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;

import jp.solveren.melrotia.api.MusicApiClient;
import jp.solveren.melrotia.helper.MusicCacheHelper;
import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.model.local.MusicDao;
import jp.solveren.melrotia.model.preference.DataPreference;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

public final class MusicCacheJob_MembersInjector {
  /**
   * shouldReRunOnThrowable uses this manager to queue the delayed replacement job when the server
   * asks for a retry.
   */
  public static void injectJobManager(MusicCacheJob instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectContext(MusicCacheJob instance, Context context) {
    instance.context = context;
  }

  public static void injectHttpClient(MusicCacheJob instance, OkHttpClient httpClient) {
    instance.httpClient = httpClient;
  }

  /**
   * onCancel posts MusicValidationErrorEvent on this bus.
   */
  public static void injectEventBus(MusicCacheJob instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectMusicApiClient(MusicCacheJob instance, MusicApiClient musicApiClient) {
    instance.musicApiClient = musicApiClient;
  }

  /**
   * Provides the directory size, byte conversion and transactional trimming that onRun uses before
   * saving.
   */
  public static void injectCacheHelper(MusicCacheJob instance, MusicCacheHelper cacheHelper) {
    instance.cacheHelper = cacheHelper;
  }

  public static void injectMusicDao(MusicCacheJob instance, MusicDao musicDao) {
    instance.musicDao = musicDao;
  }

  public static void injectDaoSession(MusicCacheJob instance, DaoSession daoSession) {
    instance.daoSession = daoSession;
  }

  /**
   * onRun reads cacheLimit from this preference. A null limit skips trimming entirely.
   */
  public static void injectPreference(MusicCacheJob instance, DataPreference preference) {
    instance.preference = preference;
  }
}
