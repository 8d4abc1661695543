/*
 * Runs the app's three screens under Robolectric and prints, for each, the non-empty texts of its
 * visible views, and those of any dialog still showing. Each activity is built with setup, so it
 * passes through create, start and resume before anything is printed. The quiz is launched with
 * chat login extras taken from system properties.
 */
package Mined.Quize;

import Mined.Quize.Forum.ForumActivity;
import Mined.Quize.Videoplayer.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/*
 * Starts the app the way Android does and prints what each screen shows:
 * mvn -q test -Dtest=AppStart (after bash stubs/start.sh); -Dusername and -Dpassword pick the chat account.
 * The quiz shows the questions that ship with the app (src/main/assets/questions.txt).
 * */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		// QuizeActivity reads the username and password extras in onCreate and passes them to the
		// chat panel; if a property is unset, student and secret are used.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.putExtra("username", System.getProperty("username", "student"))
				.putExtra("password", System.getProperty("password", "secret"));
		show(Robolectric.buildActivity(QuizeActivity.class, launch).setup().get());
		show(Robolectric.buildActivity(ForumActivity.class, new Intent()).setup().get());
		Intent video = new Intent().putExtra("path", "/sdcard/lesson.mp4").putExtra("starttime", "5")
				.putExtra("endtime", 10);
		show(Robolectric.buildActivity(videoplayer.class, video).setup().get());
	}

	private static void show(Activity activity) {
		// Runs the main looper's pending work first, so views posted after setup are in the tree
		// when it is printed.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  dialog:");
			print(dialog.getWindow().getDecorView(), "    ");
		}
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped together with its whole subtree, so hidden answers
		// and panels print nothing.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + view.getClass().getSimpleName() + ": "
					+ ((TextView) view).getText().toString().replace("\n", " / "));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
	}
}
