/*
 * Single no-argument callback asking an implementer to reload its data.
 */
package com.tcc.android.dimarzio.Interfaces;

public interface IRefreshRequest {
    void RefreshData();
}
