/*
 * Extends Tuple3 with a fourth value in field d; fields a to d follow argument order.
 */
package com.ogaclejapan.rx.binding.tuple;

public class Tuple4<T1, T2, T3, T4> extends Tuple3<T1, T2, T3> {

  public final T4 d;

  public Tuple4(T1 first, T2 second, T3 third, T4 fourth) {
    super(first, second, third);
    this.d = fourth;
  }

}
