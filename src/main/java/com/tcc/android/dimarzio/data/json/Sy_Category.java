/*
 * Holds a nested list of Sy_Images read from the JSON key "Test".
 */
package com.tcc.android.dimarzio.data.json;

import java.util.List;

// Category
class Sy_Category {

    public List<List<Sy_Images>> Test;

}
