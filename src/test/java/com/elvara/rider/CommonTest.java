/*
 * Checks shared utilities against fixed inputs: MD5 hashing, time conversion, the network
 * manager's failure paths and the location manager's ten-second cache. The post and locate helpers
 * clear the shared answer field, fire an asynchronous request and wait until a callback writes one
 * string into it, so each assertion reads what the latest callback reported.
 */
package com.elvara.rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvara.common.net.ICallBack;
import com.elvara.common.net.NetWorkManager;
import com.elvara.common.utils.MD5Utils;
import com.elvara.common.utils.TimeUtils;
import com.elvara.rider.manager.LocationManager;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

public class CommonTest extends RiderTest {
    private String answer;

    @Test
    public void md5GivesLowercaseHexOfUtf8() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Utils.md5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.md5("abc"));
        // This input is non-ASCII, so it also pins how the string is turned into bytes before
        // hashing.
        assertEquals("7d457742d1dec82ad5737a76798261fb", MD5Utils.md5("接单"));
    }

    @Test
    public void timeUtilsGiveSecondsAndMinutes() {
        // The input holds 999 ms past a whole second; the expected 1700000000 shows the fraction
        // is dropped, not rounded up.
        assertEquals(1700000000, TimeUtils.getSecondTimestamp(new Date(1700000000999L)));
        // Calendar months count from 0, so 11 is the twelfth month; the 59 seconds vanish because
        // the format stops at minutes.
        assertEquals("2026-12-08 09:05", TimeUtils.getSimpleTimeStr(new GregorianCalendar(2026, 11, 8, 9, 5, 59).getTime()));
    }

    private void post(String path) {
        // Cleared first, so a result left by an earlier call cannot end the wait before this
        // request answers.
        answer = null;
        NetWorkManager.getInstance().postSync(path, Collections.emptyMap(), new ICallBack() {
            @Override
            public void sucess(String result) {
                answer = "sucess";
            }

            @Override
            public void fail(String message) {
                answer = "fail " + message;
            }

            @Override
            public void timeout() {
                answer = "timeout";
            }
        });
        await(() -> answer != null);
    }

    @Test
    public void networkFailuresAndTimeoutsReachTheCallback() throws Exception {
        post("unknown/path");
        assertEquals("fail 网络错误: HTTP 404", answer);

        String base = NetWorkManager.baseUrl;
        int timeout = NetWorkManager.timeout;
        // Port 0 lets the system pick a free port; the socket is bound but never accepts or
        // replies, so the request hangs until the 300 ms timeout fires.
        try (ServerSocket silent = new ServerSocket(0)) {
            NetWorkManager.baseUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            NetWorkManager.timeout = 300;
            post("login");
            assertEquals("timeout", answer);
        } finally {
            NetWorkManager.timeout = timeout;
        }
        // By now try-with-resources has closed the socket, so the same address refuses the
        // connection and the failure callback runs instead of the timeout one.
        try {
            post("login");
            assertTrue(answer.startsWith("fail 网络错误"));
        } finally {
            NetWorkManager.baseUrl = base;
        }
    }

    private void locate() {
        answer = null;
        LocationManager.getInstance().startLocation(new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation location, int error, String reason) {
                // The error code comes first, then the latitude when a location came back, e.g. "0
                // 31.2304"; with no location only the code is stored.
                answer = error + (location == null ? "" : " " + location.getLatitude());
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
            }
        });
        await(() -> answer != null);
    }

    @Test
    public void locationIsAskedAfreshOnlyAfterTenSeconds() {
        locate();
        // Before located(app) there is no fix, so the listener gets code 2 and a null location.
        assertEquals("2", answer);
        located(app);
        locate();
        assertEquals("0 31.2304", answer);

        // Within ten seconds of the last fresh fix the answer comes from the stored last_lat, so
        // overwriting it with 30.5 shows up in the next result.
        prefs.edit().putString("last_lat", "30.5").putString("last_lon", "120.1").commit();
        locate();
        assertEquals("0 30.5", answer);
        // Moving lastRefreshTime 10001 ms into the past puts it just beyond the window, so the
        // next call reports the fresh fix 31.2304 again.
        ReflectionHelpers.setField(LocationManager.getInstance(), "lastRefreshTime", System.currentTimeMillis() - 10001);
        locate();
        assertEquals("0 31.2304", answer);
    }
}
