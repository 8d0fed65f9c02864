/*
 * Holds one value in the public final field a, set once by the constructor.
 */
package com.ogaclejapan.rx.binding.tuple;

public class Tuple1<T1> extends Tuple {
  public final T1 a;

  public Tuple1(T1 first) {
    this.a = first;
  }
}
