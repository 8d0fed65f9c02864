/*
 * Static setters that write each dependency straight into a RankingResultView field, one method
 * per injected field. They assign package-visible fields directly, so those fields must stay
 * non-private and this class must stay in the same package.
 */
package jp.solveren.melrotia.view;

import com.birbit.android.jobqueue.JobManager;
import com.squareup.picasso.Picasso;

import jp.solveren.melrotia.api.advert.AdvertApiClient;
import jp.solveren.melrotia.presenter.IMarketPresenter;
import jp.solveren.melrotia.service.VideoStatusService;

import org.greenrobot.eventbus.EventBus;

public final class RankingResultView_MembersInjector {
  /**
   * Plain assignment; it does no null check, so a null argument leaves the field null.
   */
  public static void injectAdvertApiClient(RankingResultView instance,
      AdvertApiClient advertApiClient) {
    instance.advertApiClient = advertApiClient;
  }

  public static void injectEventBus(RankingResultView instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectJobManager(RankingResultView instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectMarketPresenter(RankingResultView instance,
      IMarketPresenter marketPresenter) {
    instance.marketPresenter = marketPresenter;
  }

  public static void injectPicasso(RankingResultView instance, Picasso picasso) {
    instance.picasso = picasso;
  }

  public static void injectVideoStatusService(RankingResultView instance,
      VideoStatusService videoStatusService) {
    instance.videoStatusService = videoStatusService;
  }
}
