/*
 * Callback contract for reporting a chosen category name to a listener.
 */
package com.tcc.android.dimarzio.Interfaces;

public interface ICategorySelect {
    void CategorySelected(String category);
}
