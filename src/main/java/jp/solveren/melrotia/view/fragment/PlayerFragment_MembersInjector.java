/*
 * Static setters, one per dependency, that each assign a value to a package-visible field of
 * PlayerFragment. The dependencies are API clients, DAOs, a video cache, an image loader, a JSON
 * mapper, a presenter, a status service and the shared nicosid. Each setter only assigns, with no
 * checks. A field therefore stays null until its setter has run, and the order of calls does not
 * matter.
 */
package jp.solveren.melrotia.view.fragment;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.api.melrotia.MelroTiaApiClient;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.cache.VideoCache;
import jp.solveren.melrotia.model.local.MusicDao;
import jp.solveren.melrotia.model.local.PlaylistDao;
import jp.solveren.melrotia.presenter.MainPresenter;
import jp.solveren.melrotia.service.VideoStatusService;
import jp.solveren.melrotia.util.TokenUtils;

import org.greenrobot.eventbus.EventBus;

public final class PlayerFragment_MembersInjector {
  public static void injectEventBus(PlayerFragment instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
  
  public static void injectGadgetApiClient(PlayerFragment instance,
      CachedGadgetApiClient gadgetApiClient) {
    instance.gadgetApiClient = gadgetApiClient;
  }
  
  public static void injectGson(PlayerFragment instance, Gson gson) {
    instance.gson = gson;
  }
  
  public static void injectMusicDao(PlayerFragment instance, MusicDao musicDao) {
    instance.musicDao = musicDao;
  }
  
  public static void injectMelroTiaApiClient(PlayerFragment instance,
      MelroTiaApiClient melroTiaApiClient) {
    // The MelroTiaApiClient lands in the field apiClient, not in a field named after the type.
    instance.apiClient = melroTiaApiClient;
  }
  
  public static void injectNicosid(PlayerFragment instance, Nicosid nicosid) {
    instance.nicosid = nicosid;
  }
  
  public static void injectPicasso(PlayerFragment instance, Picasso picasso) {
    instance.picasso = picasso;
  }
  
  public static void injectPlaylistDao(PlayerFragment instance, PlaylistDao playlistDao) {
    instance.playlistDao = playlistDao;
  }
  
  /**
   * The MainPresenter is stored in the field presenter, not in a field named after its type.
   */
  public static void injectMainPresenter(PlayerFragment instance, MainPresenter presenter) {
    instance.presenter = presenter;
  }
  
  public static void injectTokenUtils(PlayerFragment instance, TokenUtils tokenUtils) {
    instance.tokenUtils = tokenUtils;
  }
  
  public static void injectVideoCache(PlayerFragment instance, VideoCache videoCache) {
    instance.videoCache = videoCache;
  }
  
  public static void injectVideoStatusService(PlayerFragment instance,
      VideoStatusService videoStatusService) {
    instance.videoStatusService = videoStatusService;
  }
}
