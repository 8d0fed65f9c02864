/*
 * Static setters that put the EventBus and the Picasso instance into a ThumbnailCacheJob before
 * onRun uses them.
 */
package jp.solveren.melrotia.job;

import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

public final class ThumbnailCacheJob_MembersInjector {
  public static void setEventBus(ThumbnailCacheJob instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void setPicasso(ThumbnailCacheJob instance, Picasso picasso) {
    instance.picasso = picasso;
  }
}
