/*
 * Callback that receives a topic string when a team is selected.
 */
package com.tcc.android.dimarzio.Interfaces;

public interface ISelectTeam {
    void TeamSelected(String topic);
}
