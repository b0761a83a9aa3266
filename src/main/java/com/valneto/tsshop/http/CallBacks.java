/*
 * Listener for one request's outcome: the raw reply text on success, or an error message on
 * failure.
 */
package com.valneto.tsshop.http;

public interface CallBacks {
    void success(String response);
    void failure(String errorMsg);
}
