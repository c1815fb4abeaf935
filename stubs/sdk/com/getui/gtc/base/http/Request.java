// Stand-in for the Getui GTC SDK, which can't be had.
package com.getui.gtc.base.http;

/**
 * Holds a URL and a method, filled through Builder; the method defaults to GET.
 */
public class Request {
    private String url;
    private String method = "GET";

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public static class Builder {
        private final Request request = new Request();

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        public Builder method(String method) {
            request.method = method;
            return this;
        }

        public Request build() {
            return request;
        }
    }
}
