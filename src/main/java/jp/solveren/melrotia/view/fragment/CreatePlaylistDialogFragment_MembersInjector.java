/*
 * Static setters that each put one dependency into the matching package-visible field of a
 * CreatePlaylistDialogFragment. They do no checks and can run in any order, and a field stays null
 * until its setter has run.
 */
package jp.solveren.melrotia.view.fragment;

import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.model.local.PlaylistDao;
import jp.solveren.melrotia.model.local.UserLoginDao;
import jp.solveren.melrotia.util.TokenUtils;

import org.greenrobot.eventbus.EventBus;

public final class CreatePlaylistDialogFragment_MembersInjector {
  /**
   * The DaoSession set here is the one saveMylistInTransaction uses to run its transaction.
   */
  public static void injectDaoSession(CreatePlaylistDialogFragment instance, DaoSession daoSession
      ) {
    instance.daoSession = daoSession;
  }
  
  public static void injectEventBus(CreatePlaylistDialogFragment instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
  
  public static void injectGadgetApiClient(CreatePlaylistDialogFragment instance,
      CachedGadgetApiClient gadgetApiClient) {
    instance.gadgetApiClient = gadgetApiClient;
  }
  
  public static void injectNicosid(CreatePlaylistDialogFragment instance, Nicosid nicosid) {
    instance.nicosid = nicosid;
  }
  
  public static void injectPlaylistDao(CreatePlaylistDialogFragment instance,
      PlaylistDao playlistDao) {
    instance.playlistDao = playlistDao;
  }
  
  /**
   * The TokenUtils set here is what the fragment routes its server calls through with
   * callWithLogin.
   */
  public static void injectTokenUtils(CreatePlaylistDialogFragment instance, TokenUtils tokenUtils
      ) {
    instance.tokenUtils = tokenUtils;
  }
  
  public static void injectUserLoginDao(CreatePlaylistDialogFragment instance,
      UserLoginDao userLoginDao) {
    instance.userLoginDao = userLoginDao;
  }
}
