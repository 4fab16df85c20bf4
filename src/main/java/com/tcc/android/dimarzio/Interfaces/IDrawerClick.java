/*
 * Callbacks for drawer clicks: a group with its child count, or an item with its group title.
 */
package com.tcc.android.dimarzio.Interfaces;

public interface IDrawerClick {
    void OnDrawerGroupClick(String title, int children);
    void OnDrawerItemClick(String title, String group);
}
