package Mined.Quize.Graph;

import Mined.Quize.Sqllitedatabase;

import android.app.Application;

/*
 * The application: holds the one database that every screen reads and writes
 * */
public class CursorApplication extends Application {

	private Sqllitedatabase sql = null;

	// returns the app's database, opened writable on first use
	public Sqllitedatabase getSqliteObject() {
		if (sql == null) {
			sql = new Sqllitedatabase(this, "Quize.db", 1);
			sql.openWritableDb();
		}
		return sql;
	}
}
