/*
 * Drives SqliteStatementExecutor against in-memory SQLite databases, once with the shipped create
 * script read from assets and once with an XML script built inline. A statement marked
 * dependent='true' is a check in select mode whose answer is compared with its type, condition and
 * result attributes. A statement with depends= runs only when its parent check passed. Each such
 * follower writes a label into Log, so the Log rows show which checks passed, and the count
 * returned by runStatements matches the followers that ran.
 */
package com.cyvotia.app284646;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app284646.statements.SqliteStatementExecutor;
import com.cyvotia.app284646.statements.StatementConfig;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The statement engine (statements/) that builds the database from db_create.xml: dependencies and conditions. */
@RunWith(RobolectricTestRunner.class)
public class StatementEngineTest {

	@Test
	public void shippedCreateScriptMakesTheTablesOnceThenSkipsThem() throws Exception {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		SqliteStatementExecutor exec = new SqliteStatementExecutor(db, "db_create.xml");

		assertEquals(3, exec.runFromAsset(RuntimeEnvironment.getApplication()));
		assertEquals("each create depends on its table being absent", 0, exec.runFromAsset(RuntimeEnvironment.getApplication()));
		// Tables whose names start with sqlite, and android_metadata, are filtered out because
		// SQLite and Android add them themselves, leaving only the script's tables, sorted by
		// name.
		assertEquals(Arrays.asList("Entity", "Feed", "FeedEntity"),
				column(db, "SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite%' AND name != 'android_metadata' ORDER BY name"));
	}

	@Test
	public void conditionsGateTheStatementsThatDependOnThem() throws Exception {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE T (name VARCHAR)");
		db.execSQL("INSERT INTO T VALUES ('a'), ('b')");
		db.execSQL("CREATE TABLE Log (what VARCHAR)");
		// Traced against T's two rows: rows passes (2 > 1), few fails (2 is not < 2), one passes,
		// and col passes because the result has a column called name. odd (lessthan on a bool),
		// cased (type Bool), and unknown (condition present) block their followers. moded with
		// mode Select still passes. after_nowhere runs although no statement has id nowhere, while
		// alone, a dependent insert, writes nothing to Log.
		String xml = "<statements>"
				+ dependent("rows", "integer", "greaterthan", "1", "SELECT 'n', COUNT(*) FROM T") + runs("rows", "greaterthan")
				+ dependent("few", "integer", "lessthan", "2", "SELECT 'n', COUNT(*) FROM T") + runs("few", "lessthan")
				+ dependent("one", "bool", "equal", "true", "SELECT 'n', 1") + runs("one", "equal")
				+ "<statement id='col' dependent='true' mode='select' type='bool' condition='column_exists' column_name='name' result='true'>SELECT * FROM T</statement>"
				+ runs("col", "column_exists")
				+ dependent("odd", "bool", "lessthan", "true", "SELECT 'n', 1") + runs("odd", "condition not for its type")
				+ "<statement id='alone' dependent='true' mode='insert'>INSERT INTO Log VALUES ('dependent on its own')</statement>"
				+ runs("nowhere", "missing parent ignored")
				+ dependent("cased", "Bool", "exists", "true", "SELECT 1") + runs("cased", "type not an enum name")
				+ dependent("unknown", "bool", "present", "true", "SELECT 1") + runs("unknown", "unknown condition")
				+ "<statement id='moded' dependent='true' mode='Select' type='bool' condition='exists' result='true'>SELECT 1</statement>"
				+ runs("moded", "unknown mode read as select")
				+ "</statements>";

		// No asset name is given here; the statements are parsed from the inline bytes and handed
		// over directly.
		int ran = new SqliteStatementExecutor(db, null).runStatements(
				StatementConfig.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getStatements());

		List<String> log = column(db, "SELECT what FROM Log");
		assertEquals(Arrays.asList("greaterthan", "equal", "column_exists", "missing parent ignored",
				"unknown mode read as select"), log);
		// Five is the number of follower inserts in Log; the dependent checks themselves are not
		// counted.
		assertEquals(5, ran);
	}

	/**
	 * Builds a check statement. For example, dependent("rows", "integer", "greaterthan", "1", sql)
	 * yields a statement with id rows, dependent true, mode select, type integer, condition
	 * greaterthan and result 1, wrapping sql.
	 */
	private static String dependent(String id, String type, String condition, String result, String sql) {
		return "<statement id='" + id + "' dependent='true' mode='select' type='" + type + "' condition='" + condition
				+ "' result='" + result + "'>" + sql + "</statement>";
	}

	/**
	 * Builds the follower after_<parent> with depends set to parent; its label appears in Log only
	 * if it ran.
	 */
	private static String runs(String parent, String what) {
		return "<statement id='after_" + parent + "' depends='" + parent + "' mode='insert'>INSERT INTO Log VALUES ('" + what + "')</statement>";
	}

	/**
	 * Collects the first column of every row as strings, in query order; try-with-resources closes
	 * the cursor even if reading throws.
	 */
	private static List<String> column(SQLiteDatabase db, String sql) {
		List<String> values = new ArrayList<>();
		try (Cursor c = db.rawQuery(sql, null)) {
			while (c.moveToNext()) {
				values.add(c.getString(0));
			}
		}
		return values;
	}
}
