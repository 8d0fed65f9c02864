/*
 * Abstract holder for an RxJava Observable, fixed at construction and returned unchanged by a().
 */
package com.ogaclejapan.rx.binding;

import rx.Observable;

public abstract class RxObservable<T> {

  protected final Observable<T> a;

  protected RxObservable(Observable<T> observable) {
    this.a = observable;
  }

  public Observable<T> a() {
    return this.a;
  }

}
