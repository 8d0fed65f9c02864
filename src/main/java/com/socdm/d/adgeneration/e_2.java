/*
 * Abstract ad listener with a limit, 5 by default, read through b(); e and g are optional no-op
 * hooks.
 */
package com.socdm.d.adgeneration;

public abstract class e_2 {
    public int a_7;

    public e_2() {
        this(5);
    }

    public e_2(int limit) {
        this.a_7 = limit;
    }

    public int b() {
        return this.a_7;
    }

    @Deprecated
    public void e() {
    }

    public abstract void c();

    public void g(Object data) {
    }

    public abstract void d(d_2.a_2 code);

    public abstract void f();
}
