package com.getui.gtc.a;

import android.text.TextUtils;

import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.h.e$1;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class a {
    private static List<b> tasks = new ArrayList<>();
    private static AtomicBoolean started = new AtomicBoolean(false);

    static {
        tasks.add(new c());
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
        if (started.getAndSet(true)) {
            return;
        }
        Request request = new Request.Builder().url("http://sdk.open.phone.igexin.com/api/addr.html").method("GET").build();
        com.getui.gtc.i.c.a.a.d("syn time : " + request.getUrl());
        GtHttpClient.getDefaultInstance().newCall(request).enqueue(new e$1());
        // register each pending task once the time sync has been started
        for (b task : tasks) {
            com.getui.gtc.i.f.a.a().b(task);
        }
    }
}
