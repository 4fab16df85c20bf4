/*
 * Holds a group title together with the list of text entries shown beneath it.
 */
package com.tcc.android.dimarzio.adapters.Items;

import java.util.ArrayList;

public class ExpandableItem {
    public String Title;
    public ArrayList<String> Items;
    public ExpandableItem(String title,ArrayList<String> items){
        Title = title;
        Items = items;
    }
}
