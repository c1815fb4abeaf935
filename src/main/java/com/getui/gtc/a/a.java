package com.getui.gtc.a;

import android.text.TextUtils;

import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.h.e$1;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class a {
    private static List<b> a_4 = new ArrayList<>();
    private static AtomicBoolean b = new AtomicBoolean(false);

    static {
        a_4.add(new c());
    }

    /**
     * Empty or null input returns "". Otherwise every "|" is replaced with "$" and the result is
     * returned.
     */
    public static String a(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        if (str.contains("|")) {
            str = str.replace("|", "$");
        }
        return str;
    }

    public static void a() {
        // getAndSet makes the body run at most once per process, even when callers race.
        if (b.getAndSet(true)) {
            return;
        }
        Request build = new Request.Builder().url("http://sdk.open.phone.igexin.com/api/addr.html").method("GET").build();
        String str = "syn time : " + build.getUrl();
        com.getui.gtc.i.c.a.a.d(str);
        GtHttpClient.getDefaultInstance().newCall(build).enqueue(new e$1());
        // register each pending task once the time sync has been started
        for (b task : a_4) {
            com.getui.gtc.i.f.a.a().b(task);
        }
    }
}
