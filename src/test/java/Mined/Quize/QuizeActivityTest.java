package Mined.Quize;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuizeActivityTest {

	@Test
	public void startsFromTheLauncher() {
		QuizeActivity activity = Robolectric.buildActivity(QuizeActivity.class,
				new Intent(Intent.ACTION_MAIN)).setup().get();
		assertEquals(0, activity.quesReview.getChildCount());
	}
}
