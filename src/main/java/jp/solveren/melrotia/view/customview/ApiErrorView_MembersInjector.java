/*
 * Assigns the injected EventBus directly to the ApiErrorView field, which is why that field is
 * package-visible.
 */
package jp.solveren.melrotia.view.customview;

import org.greenrobot.eventbus.EventBus;

public final class ApiErrorView_MembersInjector {

    public static void injectEventBus(ApiErrorView instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }
}
