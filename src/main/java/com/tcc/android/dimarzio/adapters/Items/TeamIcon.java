/*
 * Stores two background strings for a team icon and picks one by active state.
 */
package com.tcc.android.dimarzio.adapters.Items;

class TeamIcon {
    public String Background;
    public String BackgroundActive;
    public TeamIcon(String background,String activeBackground){
        Background = background;
        BackgroundActive = activeBackground;
    }

    /**
     * Returns BackgroundActive when active is true, else Background.
     */
    public String GetBackground(boolean active){
        return active ? BackgroundActive : Background;
    }
}
