/*
 * Describes one team with a normal and a selected background URL plus a selection flag.
 */
package com.tcc.android.dimarzio.adapters.Items;

public class TeamItem  {


    public String BackgroundUrl;
    public String BackgroundSelectedUrl;
    public String Name;

    public boolean Selected;

    public TeamItem(String name,String backgroundUrl,String backgroundSelected) {
        Name = name;
        BackgroundUrl = backgroundUrl;
        BackgroundSelectedUrl = backgroundSelected;
    }

    /**
     * Returns this so the flag can be set while building a list, for example new
     * TeamItem(...).SetSelected(true).
     */
    public TeamItem SetSelected(boolean selected){
       Selected = selected;
        return this;
    }

}
