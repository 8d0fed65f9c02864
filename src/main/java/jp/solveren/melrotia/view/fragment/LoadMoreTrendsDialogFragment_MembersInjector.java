/*
 * Static setter that puts the EventBus into the fragment's package-visible eventBus field.
 */
package jp.solveren.melrotia.view.fragment;

import org.greenrobot.eventbus.EventBus;

public final class LoadMoreTrendsDialogFragment_MembersInjector {
  public static void injectEventBus(LoadMoreTrendsDialogFragment instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
