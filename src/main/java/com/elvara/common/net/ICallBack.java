package com.elvara.common.net;

/**
 * Answer of a NetWorkManager request, called on the main thread.
 */
public interface ICallBack {
    void sucess(String result);

    void fail(String message);

    void timeout();
}
