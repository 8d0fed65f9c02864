/*
 * Static setters, one per field, that fill VideoFetchJob's package-visible collaborators. onRun
 * reads apiClient, tokenUtils, nicosid, context, jobManager and eventBus, so these must be set
 * before the job runs. jobManager is the queue that receives the follow-up ThumbnailCacheJob.
 */
package jp.solveren.melrotia.job;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;

import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.cache.VideoCache;
import jp.solveren.melrotia.util.TokenUtils;

import org.greenrobot.eventbus.EventBus;

public final class VideoFetchJob_MembersInjector {
  public static void setApiClient(VideoFetchJob instance, CachedGadgetApiClient apiClient) {
    instance.apiClient = apiClient;
  }

  public static void setContext(VideoFetchJob instance, Context context) {
    instance.context = context;
  }

  public static void setEventBus(VideoFetchJob instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void setNicosid(VideoFetchJob instance, Nicosid nicosid) {
    instance.nicosid = nicosid;
  }

  public static void setJobManager(VideoFetchJob instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void setTokenUtils(VideoFetchJob instance, TokenUtils tokenUtils) {
    instance.tokenUtils = tokenUtils;
  }

  public static void setVideoCache(VideoFetchJob instance, VideoCache videoCache) {
    instance.videoCache = videoCache;
  }
}
