/*
 * Builds a table's column-name list, always with "_id" at index 0 followed by the subclass's names
 * in order.
 */
package com.brivirel.incalib.db;

public abstract class AbsColsBase
{
    public static final String ID      = "_id";
    public String[] ALL;

    protected AbsColsBase()
    {
        // getRest runs from this constructor before subclass field initializers, so it must not
        // read the subclass's own fields.
        String[] rest = getRest();
        ALL = new String[rest.length + 1 ];
        ALL[0] = ID;
        System.arraycopy(rest,0,ALL,1,rest.length);
    }

    protected abstract String[] getRest();
}
