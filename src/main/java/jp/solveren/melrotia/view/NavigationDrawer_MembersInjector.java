/*
 * Static setters that copy provided dependencies into the package-private fields of
 * NavigationDrawer, one setter for each of its five injected fields. Each setter only assigns,
 * with no null check, so calling it again replaces the earlier value. It must sit in the same
 * package as NavigationDrawer to reach those fields.
 */
package jp.solveren.melrotia.view;

import com.squareup.picasso.Picasso;

import jp.solveren.melrotia.presenter.IMarketPresenter;
import jp.solveren.melrotia.presenter.NavigationDrawerPresenter;
import jp.solveren.melrotia.util.MemberUtils;

import org.greenrobot.eventbus.EventBus;

public final class NavigationDrawer_MembersInjector {
    public static void injectPicasso(NavigationDrawer instance, Picasso picasso) {
        instance.picasso = picasso;
    }

    public static void injectPresenter(NavigationDrawer instance, NavigationDrawerPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectMemberUtils(NavigationDrawer instance, MemberUtils memberUtils) {
        instance.memberUtils = memberUtils;
    }

    public static void injectEventBus(NavigationDrawer instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }

    public static void injectMarketPresenter(NavigationDrawer instance, IMarketPresenter marketPresenter) {
        instance.marketPresenter = marketPresenter;
    }
}
