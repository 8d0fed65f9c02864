/*
 * Callback for the request sent in b_2. A failure clears the view's stored response and reports
 * COMMUNICATION_ERROR. A success parses the body as JSON, stores it as the view's response and
 * calls A.
 */
package com.socdm.d.adgeneration;

import nk.k_2;
import nk.m_2;

import org.json.JSONObject;

public class c_2 implements nk.c_2 {
    public final a_2 a;

    public c_2(a_2 adView) {
        this.a = adView;
    }

    @Override
    public void a(Exception exception) {
        m_2.e("HTTP request failed.");
        a_2.i(this.a).g();
        exception.printStackTrace();
        a_2.t(this.a, null);
        a_2.l(this.a).d(d_2.a_2.COMMUNICATION_ERROR);
    }

    @Override
    public void onSuccess(Object object) {
        // The cast throws ClassCastException if the request delivers anything other than a String.
        b((String) object);
    }

    public void b(String body) {
        m_2.e("HTTP request succeeded.");
        try {
            JSONObject jsonResponse = k_2.b(body);
            a_2.t(this.a, new zj.e_2(jsonResponse));
            if (a_2.i(this.a).n(a_2.q(this.a))) {
                a_2.i(this.a).g();
            }
            a_2.A(this.a);
        } catch (NullPointerException exception) {
            exception.printStackTrace();
            m_2.k("adView has already been released.");
        }
    }
}
