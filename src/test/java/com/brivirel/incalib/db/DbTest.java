/*
 * Robolectric check of the database base classes through a minimal stack: Cols lists the columns,
 * Table and Schema name the tables, Helper supplies the create statement and Source owns the
 * helper. IncaSingleton keeps one Source per class, so every getInstance call returns the same
 * helper and database.
 */
package com.brivirel.incalib.db;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivirel.incalib.IncaSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DbTest {

	public static class Cols extends AbsColsBase {
		/**
		 * The columns after _id; getAllColumns gives _id first and then these.
		 */
		@Override protected String[] getRest() { return new String[] { "name" }; }
	}

	public static class Table extends AbsTableBase<Cols> {
		public Table() { super("ratings", new Cols()); }
	}

	public static class Schema extends AbsDbSchema<Table> {
		/**
		 * The schema holds two tables, but the create command builds only ratings, the table at
		 * index 0.
		 */
		public Schema() { super(Arrays.asList(new Table(), new AbsTableBase<Cols>("answers", new Cols()) {})); }
		@Override public String getDatabaseName() { return "test.db"; }
		@Override public int getDatabaseVersion() { return 1; }
	}

	public static class Helper extends AbsDbHelper<Schema> {
		public Helper(Context context) { super(context, new Schema()); }
		@Override public void defineCreateCommand() {
			setCreateCommand("CREATE TABLE ratings (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
		}
	}

	public static class Source extends AbsDataSource<Helper> {
		public Source(Context context) { super(context); }
		@Override public void createDbHelper(Context context) { setDbHelper(new Helper(context)); }
	}

	@Test
	public void dataSourceCreatesTableAndStoresRows() {
		Context app = RuntimeEnvironment.getApplication();
		Source source = IncaSingleton.getInstance(app, Source.class);
		// A second request for the same class returns the first instance.
		assertSame(source, IncaSingleton.getInstance(app, Source.class));
		assertArrayEquals(new String[] { "_id", "name" }, source.getDbHelper().getAllColumns());

		// The failure surfaces as an unchecked exception rather than a null result.
		assertThrows(RuntimeException.class, () -> IncaSingleton.getInstance(app, String.class)); // no Context constructor

		// open must precede getDb, which supplies the writable database used below.
		source.open();
		SQLiteDatabase db = source.getDb();
		AbsTableBase<?> table = source.getDbHelper().getSchema().getTable(0);
		db.execSQL("INSERT INTO " + table.NAME + " (name) VALUES (?)", new Object[] { "Good" });
		try (Cursor c = db.query(table.NAME, source.getDbHelper().getAllColumns(), "name = ?", new String[] { "Good" }, null, null, null)) {
			assertTrue(c.moveToFirst());
			// Index 1 is name, because _id is column 0.
			assertEquals("Good", c.getString(1));
		}
		source.close();
		// Closing the source closes the database handle it gave out.
		assertFalse(db.isOpen());
	}
}
