/*
 * Builds VideoStatusService instances for dependency injection. It keeps one provider each for the
 * Android Context, the EventBus and Gson.
 */
package jp.solveren.melrotia.service;

import android.content.Context;

import com.google.gson.Gson;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class VideoStatusService_Factory implements Provider<VideoStatusService> {
  private final Provider<Context> contextProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<Gson> gsonProvider;

  public VideoStatusService_Factory(
      Provider<Context> contextProvider,
      Provider<EventBus> eventBusProvider,
      Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.eventBusProvider = eventBusProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public VideoStatusService get() {
    // Each call reads all three providers in constructor-argument order and returns a new service,
    // so sharing depends only on how each provider is scoped.
    return new VideoStatusService(contextProvider.get(), eventBusProvider.get(), gsonProvider.get());
  }

  public static VideoStatusService_Factory create(
      Provider<Context> contextProvider,
      Provider<EventBus> eventBusProvider,
      Provider<Gson> gsonProvider) {
    return new VideoStatusService_Factory(contextProvider, eventBusProvider, gsonProvider);
  }
}
