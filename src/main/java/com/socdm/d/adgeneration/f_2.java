/*
 * Listener wrapper that forwards each callback to the wrapped e_2 and logs it. It keeps an l_2
 * counter built from that listener's limit, or 0 when there is no listener. Failures call a() on
 * the counter and are turned into EXCEED_LIMIT once b() reports true, while receives call c().
 * Native ads of type g_2 are kept so that i() can call A on them, and after i() has run, later ads
 * get A as soon as they arrive.
 */
package com.socdm.d.adgeneration;

import java.util.ArrayList;
import java.util.Iterator;

import jk.g_2;

import nk.l_2;
import nk.m_2;

public class f_2 extends e_2 {
    public e_2 b;
    public boolean e;
    public l_2 c;
    public ArrayList d;

    public interface a_2 {
        void c();
    }

    public f_2(e_2 listener) {
        int limit;
        // With no listener the counter is still created, and callbacks update it but forward
        // nothing.
        if (listener == null) {
            limit = 0;
        } else {
            limit = listener.b();
        }
        this.b = listener;
        this.c = new l_2(limit);
        this.d = new ArrayList();
        this.e = false;
    }

    @Override
    public void c() {
        if (this.b != null) {
            this.b.c();
            this.b.e();
            m_2.e("listener.onClickAd()");
        }
    }

    @Override
    public void d(d_2.a_2 code) {
        this.c.a();
        if (this.b != null) {
            if (this.c.b()) {
                code = d_2.a_2.EXCEED_LIMIT;
            }
            this.b.d(code);
            m_2.e("listener.onFailedToReceiveAd(" + code.toString() + ")");
        }
    }

    @Override
    public void f() {
        this.c.c();
        if (this.b != null) {
            this.b.f();
            m_2.e("listener.onReceiveAd()");
        }
    }

    @Override
    public void g(Object data) {
        this.c.c();
        if (this.b != null) {
            if (data instanceof g_2) {
                if (this.e) {
                    ((g_2) data).A();
                }
                this.d.add((g_2) data);
            }
            this.b.g(data);
            m_2.e("listener.onReceiveAd(mediationNativeAd)");
        }
    }

    /**
     * Counts an attempt like d does. The fallback runs unless there is a listener and the
     * counter's b() is true, in which case EXCEED_LIMIT is reported instead.
     */
    public void h(a_2 fallback) {
        this.c.a();
        if (this.b == null || !this.c.b()) {
            fallback.c();
            return;
        }
        this.b.d(d_2.a_2.EXCEED_LIMIT);
        m_2.e("listener.onFailedToReceiveAd(" + d_2.a_2.EXCEED_LIMIT.toString() + ")");
    }

    public void i() {
        this.e = true;
        Iterator it = this.d.iterator();
        while (it.hasNext()) {
            ((g_2) it.next()).A();
        }
    }
}
