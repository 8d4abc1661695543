/*
 * Exercises Sqllitedatabase on its own test.db: values are staged with
 * InitializeContent/addRecord, or InitializeContent1/addRecord1 for a second set, and then
 * inserted by addRecordInTable, whose integer picks the table. The tests check the schema, the
 * mapping from each index to a table, where-clause updates, deletion by a column's value and
 * deleting the whole database file. Every test opens a writable database first, and count() closes
 * each cursor it reads.
 */
package Mined.Quize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SqllitedatabaseTest {

	private Sqllitedatabase sql;

	@Before
	public void open() {
		// Version 1 of a database named test.db, kept apart from the application's own database.
		sql = new Sqllitedatabase(RuntimeEnvironment.getApplication(), "test.db", 1);
		sql.openWritableDb();
	}

	int count(String query) {
		Cursor cursor = sql.ReadRecord(query);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	void chat(String from, String date) {
		sql.InitializeContent();
		sql.addRecord("FromID", from, 0);
		sql.addRecord("Date", date, 0);
		// Index 12 is the chat table; only the sender and date columns are set.
		sql.addRecordInTable(12);
	}

	@Test
	public void makesTheSchemaOnceAndKeepsRowsWhenRunAgain() {
		// Sixteen tables exist, leaving out the ones SQLite and Android create for themselves.
		assertEquals(16, count("SELECT name FROM sqlite_master WHERE type='table' AND name!='sqlite_sequence' AND name!='android_metadata'"));
		chat("bob", "01/01/2020");
		// Running the create step again keeps the existing row, so tables are not dropped or
		// recreated.
		sql.callOncreate();
		assertEquals(1, count("SELECT * FROM chat"));
	}

	@Test
	public void insertsIntoEachTableIndexWithNineAndSeventeenTakingTheSecondValueSet() {
		// Indices 7 and 9 both go to media, so the seventeen indices name sixteen tables.
		String[] tables = { "book", "chapters", "quiz", "Questions", "report", "profile", "media", "answers", "media",
				"crossword", "dictionary", "chat", "bookmark", "forum", "discussion", "post", "downloadmedia" };
		String[] columns = { "coursename", "chapname", "name", "name", "quizname", "name", "name", "selectedanswer",
				"name", "name", "key", "Message", "chapname", "name", "name", "subject", "mainlink" };
		for (int index = 1; index <= 17; index++) {
			sql.InitializeContent();
			sql.InitializeContent1();
			sql.addRecord(columns[index - 1], "first" + index, 0);
			sql.addRecord1(columns[index - 1], "second" + index, 0);
			// The forum table, index 14, also needs a course id and an intro, and indices 14 to 16
			// need a modification time.
			if (index == 14) {
				sql.addRecord("course_id", null, 29);
				sql.addRecord("intro", "i", 0);
			}
			if (index >= 14 && index <= 16)
				sql.addRecord("timemodified", "t", 0);
			sql.addRecordInTable(index);
			// Indices 9 and 17 insert the second value set, so only the "second" value is found in
			// their tables.
			String value = (index == 9 || index == 17 ? "second" : "first") + index;
			assertEquals(tables[index - 1], 1,
					count("SELECT * FROM " + tables[index - 1] + " WHERE " + columns[index - 1] + "='" + value + "'"));
		}
		sql.addRecordInTable(18);
		// Index 18 adds no row: media still holds just the rows from indices 7 and 9.
		assertEquals(2, count("SELECT * FROM media"));
	}

	@Test
	public void updatesTheRowsOfTheWhereClause() {
		chat("bob", "01/01/2020");
		chat("carol", "01/01/2020");
		sql.InitializeContent();
		sql.addRecord("Message", "seen", 0);
		sql.update("chat", "FromID='bob'");
		assertEquals(1, count("SELECT * FROM chat WHERE FromID='bob' AND Message='seen'"));
		// The row outside the where clause keeps its NULL message.
		assertEquals(1, count("SELECT * FROM chat WHERE Message IS NULL"));
	}

	@Test
	public void deletesTheRowsThatDifferFromTheValue() {
		chat("bob", "01/01/2020");
		chat("carol", "16/12/2026");
		// Rows whose date differs from the value are deleted; the call returns true because a row
		// was removed.
		assertTrue(sql.deletedata("chat", "Date", "16/12/2026"));
		assertEquals(1, count("SELECT * FROM chat WHERE FromID='carol'"));
		// A second call removes nothing and returns false.
		assertFalse(sql.deletedata("chat", "Date", "16/12/2026"));
	}

	@Test
	public void deletesTheDatabase() {
		chat("bob", "01/01/2020");
		sql.deleteDatabase();
		assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("test.db").exists());
		// Opening again after deletion creates a fresh, empty database.
		sql.openWritableDb();
		assertEquals(0, count("SELECT * FROM chat"));
	}
}
