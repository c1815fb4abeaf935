// Stand-in for the Getui push SDK, which can't be had.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
