/*
 * Binds observables to a referent held only through a WeakReference, so a subscription does not
 * keep the referent reachable. a(...) unwraps an RxObservable and hands it to b(...), which passes
 * the scheduler from e() to the observable's Q and subscribes through f0 with the action wrapped
 * by f(...) plus Rx.c0 and Rx.d0.
 */
package com.ogaclejapan.rx.binding;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action1;

public class RxWeakRef<T> implements Rx<T> {

  private final WeakReference<T> a;

  protected RxWeakRef(T referent) {
    this.a = new WeakReference<T>(referent);
  }

  @Override
  public final <E> Subscription a(RxObservable<E> observable, Rx.Action<? super T, ? super E> action) {
    return b(observable.a(), action);
  }

  public <E> Subscription b(Observable<E> observable, Rx.Action<? super T, ? super E> action) {
    return observable.Q(this.e())
        .f0(f(action), Rx.c0, Rx.d0);
  }

  public T c() {
    return a.get();
  }

  // Runs the action only while the referent is still reachable and accepted by d().
  protected <E> Action1<E> f(final Rx.Action<? super T, E> action) {
    return new Action1<E>() {
      @Override
      public void call(E e) {
        final T referent = c();
        // The null check runs first, so d() is never called for a referent that has already been
        // collected.
        if (referent != null && d(referent)) {
          action.a(referent, e);
        }
      }
    };
  }

  protected boolean d(T referent) {
    throw null;
  }

  protected Scheduler e() {
    throw null;
  }


}
