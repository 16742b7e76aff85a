// Replacement for xUtils 2 (com.lidroid.xutils), written for this project from the calls the app makes.
package com.lidroid.xutils.http.client;

/** Holds the request methods the app sends with. */
public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
