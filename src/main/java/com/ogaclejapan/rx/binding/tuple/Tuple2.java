/*
 * Adds a second value in field b on top of Tuple1's field a.
 */
package com.ogaclejapan.rx.binding.tuple;

public class Tuple2<T1, T2> extends Tuple1<T1> {

  public final T2 b;

  public Tuple2(T1 first, T2 second) {
    super(first);
    this.b = second;
  }

}
