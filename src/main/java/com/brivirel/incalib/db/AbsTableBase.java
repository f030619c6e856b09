/*
 * Pairs a table name with its column set; the constructor always replaces the "table" default.
 */
package com.brivirel.incalib.db;

public abstract class AbsTableBase<C extends AbsColsBase>
{
    public String NAME = "table";
    public C Cols;

    public AbsTableBase(String tblname, C cols)
    {
        NAME = tblname;
        Cols = cols;
    }
}
