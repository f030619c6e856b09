/*
 * Holds a database helper and the open database for a subclass. The constructor calls
 * createDbHelper, which has to hand a helper to setDbHelper. open then asks that helper for a
 * writable database; getDb returns null until open has run. close closes through the helper.
 */
package com.brivirel.incalib.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brivirel.incalib.IncaSingleton;

public abstract class AbsDataSource<T extends AbsDbHelper> extends IncaSingleton
{
    protected static AbsDataSource sInstance = null;
    private T dbHlp;
    private SQLiteDatabase db;

    protected AbsDataSource(Context context)
    {
        createDbHelper(context);
    }

    public SQLiteDatabase getDb()
    {
        return db;
    }

    public T getDbHelper()
    {
        return dbHlp;
    }

    protected void setDbHelper(T dbHlp)
    {
        this.dbHlp = dbHlp;
    }

    public void open() throws SQLException
    {
        db = dbHlp.getWritableDatabase();
    }

    public void close()
    {
        dbHlp.close();
    }

    public abstract void createDbHelper(Context context);

}
