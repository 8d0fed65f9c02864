/*
 * Static setters that assign dependencies straight into LaunchJob's package-private fields. They
 * must be called after construction and before onRun, which reads nicosid, tokenUtils and
 * gadgetApiClient.
 */
package jp.solveren.melrotia.job;

import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.util.TokenUtils;

import org.greenrobot.eventbus.EventBus;

public final class LaunchJob_MembersInjector {
  public static void injectNicosid(LaunchJob instance, Nicosid nicosid) {
    instance.nicosid = nicosid;
  }

  public static void injectTokenUtils(LaunchJob instance, TokenUtils tokenUtils) {
    instance.tokenUtils = tokenUtils;
  }

  public static void injectGadgetApiClient(LaunchJob instance, CachedGadgetApiClient gadgetApiClient) {
    instance.gadgetApiClient = gadgetApiClient;
  }

  public static void injectEventBus(LaunchJob instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
