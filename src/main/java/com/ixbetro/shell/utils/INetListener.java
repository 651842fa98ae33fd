/*
 * The result callback for a network call: success receives the response text, and failed receives
 * text plus the exception.
 */
package com.ixbetro.shell.utils;

public interface INetListener {
    void success(String json);

    void failed(String json, Exception e);
}
