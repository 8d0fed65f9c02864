// Stand-in for com.ogaclejapan:rx-binding's Unit (the library is not served): the one value a signal-only stream emits.
package com.ogaclejapan.rx.binding;

public enum Unit {
  Default
}
