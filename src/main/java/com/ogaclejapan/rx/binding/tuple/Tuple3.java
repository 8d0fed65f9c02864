/*
 * Extends Tuple2 with a third value in field c, keeping a and b.
 */
package com.ogaclejapan.rx.binding.tuple;

public class Tuple3<T1, T2, T3> extends Tuple2<T1, T2> {

  public final T3 c;

  public Tuple3(T1 first, T2 second, T3 third) {
    super(first, second);
    this.c = third;
  }

}
