// Stand-in for the Getui GTC SDK, which can't be had.
package com.getui.gtc.a;

public class c implements b {
    @Override
    public void run() {
        com.getui.gtc.i.c.a.a.d("task c run");
    }
}
