// Stand-in for com.ogaclejapan:rx-binding's RxProperty (the library is not served): a value that can be read, set and
// observed; observers get the current value first.
package com.ogaclejapan.rx.binding;

import rx.subjects.BehaviorSubject;

public class RxProperty<T> extends RxObservable<T> {

  private final BehaviorSubject<T> subject;

  private RxProperty(BehaviorSubject<T> subject) {
    super(subject);
    this.subject = subject;
  }

  public static <T> RxProperty<T> of(T value) {
    return new RxProperty<>(BehaviorSubject.create(value));
  }

  public T get() {
    return subject.getValue();
  }

  public void set(T value) {
    subject.onNext(value);
  }
}
