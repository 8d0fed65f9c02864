/*
 * Static setters that write each SearchResultView dependency directly into its package-visible
 * field, one per field. The field names and types must match, because the setters assign them
 * without conversion. A null argument is stored as is.
 */
package jp.solveren.melrotia.view;

import com.birbit.android.jobqueue.JobManager;
import com.squareup.picasso.Picasso;

import jp.solveren.melrotia.api.advert.AdvertApiClient;
import jp.solveren.melrotia.presenter.IMarketPresenter;
import jp.solveren.melrotia.presenter.SearchResultPresenter;
import jp.solveren.melrotia.service.VideoStatusService;

import org.greenrobot.eventbus.EventBus;

public final class SearchResultView_MembersInjector {
  public static void injectAdvertApiClient(SearchResultView instance,
      AdvertApiClient advertApiClient) {
    instance.advertApiClient = advertApiClient;
  }

  public static void injectEventBus(SearchResultView instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectJobManager(SearchResultView instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectMarketPresenter(SearchResultView instance,
      IMarketPresenter marketPresenter) {
    instance.marketPresenter = marketPresenter;
  }

  public static void injectPicasso(SearchResultView instance, Picasso picasso) {
    instance.picasso = picasso;
  }

  /**
   * Sets the presenter that this view later registers with on attach.
   */
  public static void injectPresenter(SearchResultView instance, SearchResultPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectVideoStatusService(SearchResultView instance,
      VideoStatusService videoStatusService) {
    instance.videoStatusService = videoStatusService;
  }
}
