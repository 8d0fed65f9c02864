/*
 * Sets HomeView's injected dependencies with one static method per field, writing each given value
 * directly into the view's package-visible field. No checks are made, so a null argument leaves
 * that field null.
 */
package jp.solveren.melrotia.view;

import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.local.UserLoginDao;
import jp.solveren.melrotia.presenter.HomePresenter;
import jp.solveren.melrotia.service.watchlog.WatchEventLogService;

public final  class HomeView_MembersInjector  {

    public static void injectPresenter(HomeView instance, HomePresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectWatchEventLogService(HomeView instance, WatchEventLogService watchEventLogService) {
        instance.watchEventLogService = watchEventLogService;
    }

    public static void injectUserLoginDao(HomeView instance, UserLoginDao userLoginDao) {
        instance.userLoginDao = userLoginDao;
    }

    public static void injectNicosid(HomeView instance, Nicosid nicosid) {
        instance.nicosid = nicosid;
    }
}
