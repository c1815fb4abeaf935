// Stand-in for the Getui GTC SDK, which can't be had.
package com.getui.gtc.a;

public interface b extends Runnable {
}
