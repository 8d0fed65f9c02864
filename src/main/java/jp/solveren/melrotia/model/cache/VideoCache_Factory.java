/*
 * Dagger Factory for VideoCache; one shared factory instance whose get() constructs a new, empty
 * cache each time.
 */
package jp.solveren.melrotia.model.cache;

import dagger.internal.Factory;

public final class VideoCache_Factory implements Factory<VideoCache> {
  private static final VideoCache_Factory INSTANCE = new VideoCache_Factory();

  @Override
  public VideoCache get() {
    return new VideoCache();
  }

  public static Factory<VideoCache> create() {
    return INSTANCE;
  }
}
