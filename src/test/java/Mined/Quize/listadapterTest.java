/*
 * Checks that listadapter, built from an array of titles and a matching array of ids, shows the
 * title for a position in the R.id.bookmarks text of its row and tags that row with the id at the
 * same position.
 */
package Mined.Quize;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class listadapterTest {

	@Test
	public void listsBookmarkRowsWithTheirIdsAsTags() {
		listadapter adapter = new listadapter(RuntimeEnvironment.getApplication(), new String[] { "Intro", "Cells" },
				new String[] { "4", "9" });
		View row = adapter.getView(1, null, new LinearLayout(RuntimeEnvironment.getApplication()));
		assertEquals("Cells", ((TextView) row.findViewById(R.id.bookmarks)).getText().toString());
		assertEquals("9", row.getTag());
	}
}
