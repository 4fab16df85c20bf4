/*
 * Receives GetString results: trimmed body plus caller's tag, or error text.
 */
package com.tcc.android.dimarzio.helpers.network;

public interface IHttpCall {

    void SuccessfulCall(String Response, String Discriminator);
    void ErrorCall(String Error);
}
