// Stand-in for the Getui GTC SDK, which can't be had.
package com.getui.gtc.i.f;

import com.getui.gtc.a.b;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Task registry: runs each task on one background thread.
public final class a {
    private static final a INSTANCE = new a();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "gtc-task");
        t.setDaemon(true);
        return t;
    });

    public static a a() {
        return INSTANCE;
    }

    public void b(b task) {
        executor.execute(task);
    }
}
