/*
 * Static setters that write each dependency straight into a field of an existing
 * MusicPlaybackService. Each method assigns exactly one field and does nothing else, so the calls
 * can run in any order. A field keeps its previous value until its own setter is called. Several
 * setter names differ from the names of the fields they fill.
 */
package jp.solveren.melrotia.service;

import com.birbit.android.jobqueue.JobManager;

import jp.solveren.melrotia.api.MusicApiClient;
import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.api.melrotia.MelroTiaApiClient;
import jp.solveren.melrotia.helper.MusicCacheHelper;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.cache.VideoCache;
import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.service.watchlog.WatchEventLogService;
import jp.solveren.melrotia.util.NetworkManager;
import jp.solveren.melrotia.util.TokenUtils;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

public final class MusicPlaybackService_MembersInjector {
  public static void injectDaoSession(MusicPlaybackService instance, DaoSession daoSession) {
    instance.daoSession = daoSession;
  }

  public static void injectMusicApiClient(MusicPlaybackService instance,
      MusicApiClient musicApiClient) {
    instance.musicApiClient = musicApiClient;
  }

  public static void injectVideoStatusService(MusicPlaybackService instance,
      VideoStatusService videoStatusService) {
    instance.videoStatusService = videoStatusService;
  }

  /**
   * The client is stored in the field named httpClient.
   */
  public static void injectOkHttpClient(MusicPlaybackService instance, OkHttpClient httpClient) {
    instance.httpClient = httpClient;
  }

  /**
   * Despite the Tertiary name, this fills videoFetchJobManager. The three JobManager setters take
   * the same type, so the compiler cannot catch an instance passed to the wrong one.
   */
  public static void injectTertiaryJobManager(MusicPlaybackService instance,
      JobManager videoFetchJobManager) {
    instance.videoFetchJobManager = videoFetchJobManager;
  }

  /**
   * The Secondary setter fills recordJobManager.
   */
  public static void injectSecondaryJobManager(MusicPlaybackService instance,
      JobManager recordJobManager) {
    instance.recordJobManager = recordJobManager;
  }

  /**
   * The unqualified injectJobManager fills cacheJobManager.
   */
  public static void injectJobManager(MusicPlaybackService instance, JobManager cacheJobManager) {
    instance.cacheJobManager = cacheJobManager;
  }

  public static void injectNetworkManager(MusicPlaybackService instance,
      NetworkManager networkManager) {
    instance.networkManager = networkManager;
  }

  public static void injectEventBus(MusicPlaybackService instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectMelroTiaApiClient(MusicPlaybackService instance,
      MelroTiaApiClient melroTiaApiClient) {
    instance.melroTiaApiClient = melroTiaApiClient;
  }

  public static void injectNicosid(MusicPlaybackService instance, Nicosid nicosid) {
    instance.nicosid = nicosid;
  }

  public static void injectTokenUtils(MusicPlaybackService instance, TokenUtils tokenUtils) {
    instance.tokenUtils = tokenUtils;
  }

  public static void injectVideoCache(MusicPlaybackService instance, VideoCache videoCache) {
    instance.videoCache = videoCache;
  }

  public static void injectMusicCacheHelper(MusicPlaybackService instance,
      MusicCacheHelper musicCacheHelper) {
    instance.musicCacheHelper = musicCacheHelper;
  }

  /**
   * The CachedGadgetApiClient is stored in the field named userGadgetApiClient.
   */
  public static void injectCachedGadgetApiClient(MusicPlaybackService instance,
      CachedGadgetApiClient userGadgetApiClient) {
    instance.userGadgetApiClient = userGadgetApiClient;
  }

  public static void injectWatchEventLogService(MusicPlaybackService instance,
      WatchEventLogService watchEventLogService) {
    instance.watchEventLogService = watchEventLogService;
  }
}
