// Stand-in for the Getui GTC SDK, which can't be had.
package com.getui.gtc.i.c.a;

import android.util.Log;

public final class a {
    public static void d(String msg) {
        Log.d("GTC", msg);
    }
}
