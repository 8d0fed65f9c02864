/*
 * Runnable that starts an ad load for the view it was given. It stops with a log message when the
 * Play services check fails or the location id is empty. Otherwise it sends a new request whose
 * result goes to c_2, reuses the stored response, or reports NO_AD to the view's listener.
 */
package com.socdm.d.adgeneration;

import nk.i_2;
import nk.m_2;

public class b_2 implements Runnable {
    public final a_2 a;

    public b_2(a_2 adView) {
        this.a = adView;
    }

    @Override
    public void run() {
        if (!nk.a_2.h() && a_2.j(this.a) == d_2.b_2.NONE) {
            m_2.k("Please get the Google Play services SDK to show ads");
            return;
        }
        this.a.S();
        a_2.z(this.a);
        a_2.B(this.a);
        a_2.y(this.a);
        m_2.e("Start loadRequest.");
        // A null or empty location id ends the load before any request is sent, and no listener
        // callback is made.
        if (a_2.i(this.a).h() == null || a_2.i(this.a).h().length() == 0) {
            m_2.k("locationid isn't set.");
            return;
        }
        zj.e_2 response = a_2.q(this.a);
        if (response == null || response.a) {
            // No usable response yet: request a new ad from the server
            this.a.A = new i_2(zj.m_2.a("https://d.socdm.com/adsv/v1").append(a_2.i(this.a).d()).toString(),
                    new c_2(this.a));
            nk.d_2.a(this.a.A, new String[0]);
        } else if (a_2.q(this.a).D()) {
            this.a.S();
            a_2.z(this.a);
            a_2.B(this.a);
            a_2.A(this.a);
        } else {
            a_2.i(this.a).e();
            a_2.l(this.a).d(d_2.a_2.NO_AD);
        }
    }
}
