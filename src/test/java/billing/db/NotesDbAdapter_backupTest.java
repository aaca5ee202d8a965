/*
 * Robolectric test of NotesDbAdapter_backup, which keeps app state in one row whose columns are
 * written and read by index: updates fail until createNote makes row 1, a new row already holds
 * values in columns 1 and 2, and once row 1 is deleted updates fail again even though row 2
 * exists.
 */
package billing.db;

import static org.junit.Assert.*;

import android.database.Cursor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotesDbAdapter_backupTest {
	@Test
	public void oneRowKeepsEachAppState() {
		NotesDbAdapter_backup db = new NotesDbAdapter_backup(RuntimeEnvironment.getApplication()).open();
		assertFalse(db.updateNote(1, "2"));
		assertEquals(1, db.createNote());
		assertTrue(db.updateNote(10, "3"));
		assertTrue(db.updateNote(11, "2"));
		Cursor row = db.fetchNote(1);
		assertArrayEquals(new String[] { "2", "1", "3", "2" }, new String[] { row.getString(1), row.getString(2), row.getString(10), row.getString(11) });
		row.close();
		assertEquals(2, db.createNote());
		assertTrue(db.deleteNote(1));
		assertFalse(db.updateNote(2, "2"));
		db.close();
	}
}
