/*
 * Abstract class implementing Rx.Action<T, E> without adding any members.
 */
package com.ogaclejapan.rx.binding;

public abstract class RxAction<T, E> implements Rx.Action<T, E> {}
