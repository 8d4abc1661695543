/*
 * Robolectric tests for the videoplayer activity, which is started with an intent carrying a path,
 * a start time as a string and an end time as an int. The first test records every AsyncTask
 * runnable in a list instead of running it, so the test decides when the end-second watcher runs
 * and can check that it pauses playback. The second test checks that a player torn down early
 * still lets AsyncTask run new work.
 */
package Mined.Quize.Videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class videoplayerTest {

	@Test
	public void playsFromTheStartSecondAndPausesAtTheEndSecond() throws Exception {
		// the end-second watcher runs here, on the test's thread, when the test lets it
		final ArrayList<Runnable> watchers = new ArrayList<Runnable>();
		// Submitted runnables are only recorded here, not run; the override is set back to null at
		// the end of the test.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable command) {
				watchers.add(command);
			}
		});
		ActivityController<videoplayer> controller = Robolectric.buildActivity(videoplayer.class, new Intent()
				.putExtra("path", "/sdcard/lesson.mp4").putExtra("starttime", "5").putExtra("endtime", 8)).setup();
		VideoView video = (VideoView) ((ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content))
				.getChildAt(0)).getChildAt(0);
		assertEquals("/sdcard/lesson.mp4", shadowOf(video).getVideoPath());
		// A start time of "5" seconds is expected as a playback position of 5000 ms.
		assertEquals(5000, video.getCurrentPosition());
		assertTrue(video.isPlaying());

		controller.pause();
		assertFalse(video.isPlaying());
		controller.resume();
		assertTrue(video.isPlaying());

		// playback reaches the end second
		video.seekTo(8000);
		// Exactly one runnable is expected by now; running it here, after the seek to 8000 ms,
		// must pause the video.
		assertEquals(1, watchers.size());
		watchers.get(0).run();
		assertFalse(video.isPlaying());
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	@Test
	public void aPlayerStoppedBeforeTheEndSecondFreesTheTaskExecutor() throws Exception {
		ActivityController<videoplayer> controller = Robolectric.buildActivity(videoplayer.class, new Intent()
				.putExtra("path", "/sdcard/lesson.mp4").putExtra("starttime", "0").putExtra("endtime", 8)).setup();
		controller.pause().stop().destroy();
		final CountDownLatch ran = new CountDownLatch(1);
		AsyncTask.execute(new Runnable() {
			public void run() {
				ran.countDown();
			}
		});
		// Waits up to ten seconds for the latch; false means the runnable submitted after destroy
		// never ran.
		assertTrue(ran.await(10, TimeUnit.SECONDS));
	}
}
