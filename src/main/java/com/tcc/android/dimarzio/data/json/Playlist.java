/*
 * Channel names of a playlist; the JSON keys must match the field names exactly.
 */
package com.tcc.android.dimarzio.data.json;

class Playlist {

    public String channel;
    public String subchannel;
    public String subSubchannel;

}
