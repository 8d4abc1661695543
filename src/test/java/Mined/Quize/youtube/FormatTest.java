/*
 * Checks that a format string is parsed up to its slash into a numeric id, that equality rests
 * only on that id, that a Format never equals a plain string, and that a non-numeric id throws
 * NumberFormatException.
 */
package Mined.Quize.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class FormatTest {

	@Test
	public void parsesTheIdBeforeTheSlashAndComparesById() {
		assertEquals(18, new Format("18/640x360").getId());
		assertEquals(new Format(18), new Format("18/640x360"));
		assertNotEquals(new Format(22), new Format("18/640x360"));
		assertNotEquals(new Format(18), "18");
	}

	@Test(expected = NumberFormatException.class)
	public void refusesAnIdThatIsNoNumber() {
		new Format("hd/1280x720");
	}
}
