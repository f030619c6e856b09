/*
 * Connects an AbsDbSchema to SQLiteOpenHelper. The schema supplies the database name and version,
 * and its table 0 supplies the column list. The subclass's defineCreateCommand runs from the
 * constructor and stores the creation SQL through setCreateCommand. onCreate executes that
 * statement when the database is first created. onUpgrade does nothing, so raising the version
 * leaves existing tables unchanged.
 */
package com.brivirel.incalib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public abstract class AbsDbHelper<T extends AbsDbSchema> extends SQLiteOpenHelper implements BaseColumns
{
    private T mSchema;
    private String mCreateCommand;
    private String[] allColumns;

    public AbsDbHelper(Context context, T schema)
    { // aka constructor
        super(context, schema.getDatabaseName(), null, schema.getDatabaseVersion());

        mSchema = schema;
        // The schema must have at least one table, and only the first table's columns are exposed
        // here.
        allColumns = mSchema.getTable(0).Cols.ALL;
        // This runs before the subclass constructor body, so it may use getSchema but not the
        // subclass's own fields.
        defineCreateCommand();
    }

    public String[] getAllColumns()
    {
        return allColumns;
    }

    public T getSchema()
    {
        return mSchema;
    }

    public String getCreateCommand()
    {
        return mCreateCommand;
    }

    public abstract void defineCreateCommand();

    protected void setCreateCommand(String cmd)
    {
        mCreateCommand = cmd;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // execSQL runs one statement, so the stored command must create the whole schema in a
        // single statement.
        db.execSQL(mCreateCommand);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // nothing to upgrade
    }

}
