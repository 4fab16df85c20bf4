/*
 * Holds a method name, a tag and a page number, set together by the constructor and read through
 * public fields.
 */
package com.tcc.android.dimarzio.data.persistence;

public class NewsTagCall {
    public int Pag;
    public String Method;
    public String Tag;

    public NewsTagCall(String Method, String Tag, int pag){
        this.Method = Method;
        this.Tag = Tag;
        this.Pag = pag;
    }

}
