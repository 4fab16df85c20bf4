/*
 * Serializable author of a post; id is an Object, so Gson stores a JSON number there as a Double.
 */
package com.tcc.android.dimarzio.data.json;

import java.io.Serializable;

public class Author implements Serializable {

    public Object id;
    public String slug;
    public String name;
    public String firstName;
    public String lastName;
    public String nickname;
    public String url;
    public String description;

}
