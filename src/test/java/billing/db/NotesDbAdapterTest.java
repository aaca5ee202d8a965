/*
 * Robolectric tests of NotesDbAdapter's purchase bookkeeping: before each test, seed opens a fresh
 * adapter and inserts three movie rows and two package rows, and each test then applies one
 * purchase call and checks the states, counts and key lookups that follow from it.
 */
package billing.db;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotesDbAdapterTest {
	NotesDbAdapter db;

	@Before
	public void seed() {
		db = new NotesDbAdapter(RuntimeEnvironment.getApplication()).open();
		db.createNote("movie", 2, 0, "u1", "tao.video_eng.part0");
		db.createNote("movie", 1, 1, "u2", "tao.video_eng.part1");
		db.createNote("movie", 3, 1, "u3", "tao.video_eng.part1");
		db.createNote("package", 1, 1, "", "tao.video_eng.part1");
		db.createNote("package", 1, 2, "", "tao.video_eng.part2");
	}

	@Test
	public void packagePurchaseUnlocksOnlyPackageRows() {
		assertFalse(db.GetPackage_state(1));
		// After one package purchase the bought-package count is 1; the full-pack purchase in the
		// next test brings it to 2.
		assertTrue(db.update_Package(1));
		assertTrue(db.GetPackage_state(1));
		assertEquals(1, db.Getbuy_pack_count());
		assertEquals(1, db.GetBundle_State(1, 0));
		assertEquals(1, db.Get_Page_marketkey("tao.video_eng.part1"));
		assertEquals("tao.video_eng.part2", db.Get_marketKey(2));
	}

	@Test
	public void fullPackUnlocksLockedMoviesAndKeepsDownloaded() {
		assertTrue(db.update_AllPackage());
		// update_AllPackage moves the row read by (1, 0) to 2 but leaves the row read by (1, 1),
		// seeded with 3, at 3, and GetState_Count(1, 1) drops to 0.
		assertEquals(2, db.GetBundle_State(1, 0));
		assertEquals(3, db.GetBundle_State(1, 1));
		assertEquals(2, db.Getbuy_pack_count());
		assertEquals(0, db.GetState_Count(1, 1));
		assertEquals("u3", db.Get_URL(2));
		assertTrue(db.update_State_Note(db.GetBundle_id(1, 0), 3));
		assertEquals(2, db.GetState_Count(1, 3));
	}
}
