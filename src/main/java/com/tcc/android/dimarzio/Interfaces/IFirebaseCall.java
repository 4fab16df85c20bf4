/*
 * Single callback that receives a response as an untyped Object.
 */
package com.tcc.android.dimarzio.Interfaces;

public interface IFirebaseCall {
    void GetResponse(Object obj);
}
