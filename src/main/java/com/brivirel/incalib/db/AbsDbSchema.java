/*
 * Holds a database's tables in list order, addressed by index, and leaves the database name and
 * version to subclasses; AbsDbHelper reads table 0 and both values.
 */
package com.brivirel.incalib.db;

import java.util.List;

// We present what our tables are
public abstract class AbsDbSchema<T extends AbsTableBase>
{
    private final List<? extends AbsTableBase> Tables;

    public AbsDbSchema(List<? extends AbsTableBase> tables)
    { // aka constructor
        Tables = tables;
    }

    public AbsTableBase getTable(int idx)
    {
        return Tables.get(idx);
    }

    public abstract String getDatabaseName();
    public abstract int getDatabaseVersion();

}
