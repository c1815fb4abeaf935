// Stand-in for the Getui GTC SDK, which can't be had.
package com.getui.gtc.h;

import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.i.c.a.a;
import org.json.JSONObject;

// Takes the time-sync answer {"time": <epoch millis>} and logs its offset from local time.
public class e$1 implements GtHttpClient.Callback {
    @Override
    public void onResponse(String body) {
        try {
            long offset = new JSONObject(body).getLong("time") - System.currentTimeMillis();
            a.d("syn time offset : " + offset + " ms");
        } catch (Exception e) {
            onFailure(e);
        }
    }

    @Override
    public void onFailure(Exception e) {
        a.d("syn time failed : " + e);
    }
}
