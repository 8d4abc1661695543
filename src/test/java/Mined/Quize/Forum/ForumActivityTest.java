/*
 * Drives ForumActivity against a forum HTTP service. seed posts a course with one forum and its
 * discussions as JSON, the activity loads them, and the tests check both the app's SQLite tables
 * and the views. Loading shows a progress dialog, so waitForLoad polls until it ends or an alert
 * shows. Writes made on the screen are checked on the server by reading getforum.php back.
 */
package Mined.Quize.Forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import Mined.Quize.Graph.CursorApplication;
import Mined.Quize.Sqllitedatabase;
import static Mined.Quize.Views.all;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/*
 * The forum screen against the forum stand-in that stubs/start.sh brings up; each test seeds it first.
 * */
@RunWith(RobolectricTestRunner.class)
public class ForumActivityTest {

	/**
	 * Post JSON: %3$s fills both subject and message, so every seeded post's message equals its
	 * subject.
	 */
	static final String POST = "{\"id\":%1$d,\"parent\":%2$d,\"modified\":1765000000,\"subject\":\"%3$s\",\"message\":\"%3$s\",\"username\":\"%4$s\"}";

	static String discussion(int id, String name, String... posts) {
		// The given post objects are joined with commas; passing no posts gives an empty array.
		return "{\"id\":" + id + ",\"userid\":2,\"forum\":1,\"name\":\"" + name + "\",\"firstpost\":0,"
				+ "\"timemodified\":1765000000,\"post\":[" + String.join(",", posts) + "]}";
	}

	static String post(int id, int parent, String subject, String user) {
		return String.format(POST, id, parent, subject, user);
	}

	// gives the stand-in course 29 with one forum holding these discussions
	static void seed(String... discussions) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL("http://forum.example/seed").openConnection();
		con.setDoOutput(true);
		OutputStream out = con.getOutputStream();
		out.write(("{\"29\":[{\"id\":1,\"name\":\"General\",\"intro\":\"i\",\"timemodified\":1765000000,"
				+ "\"discussion\":[" + String.join(",", discussions) + "]}]}").getBytes("UTF-8"));
		out.close();
		// Any status other than 200 fails the test; course 29 is the one that forumJson reads
		// back.
		assertEquals(200, con.getResponseCode());
	}

	static String forumJson() throws Exception {
		// The forum JSON for course 29 as the server now holds it, so writes made by the app can
		// be checked there.
		return new String(new URL("http://forum.example/getforum.php?Course_Id=29").openStream().readAllBytes(), "UTF-8");
	}

	static ForumActivity start() throws Exception {
		ForumActivity activity = Robolectric.buildActivity(ForumActivity.class, new Intent()).setup().get();
		waitForLoad();
		return activity;
	}

	static void waitForLoad() throws Exception {
		// Up to 100 polls 50 ms apart, about 5 seconds. Each poll idles the main looper and ends
		// the wait once the latest dialog is gone or hidden, or is an AlertDialog, so a message
		// alert also ends it.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			Dialog progress = ShadowDialog.getLatestDialog();
			if (progress == null || !progress.isShowing() || progress instanceof AlertDialog)
				return;
		}
		fail("the forum did not load");
	}

	static Sqllitedatabase sql() {
		// The same database object that the activity gets from getSqliteObject.
		return ((CursorApplication) RuntimeEnvironment.getApplication()).getSqliteObject();
	}

	static int count(String query) {
		Cursor cursor = sql().ReadRecord(query);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	static String texts(View root) {
		StringBuilder text = new StringBuilder();
		// Visible TextView texts in tree order, each followed by |, so startsWith checks the first
		// text. Buttons are TextViews, so their labels count too.
		for (View v : all(root))
			if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
				text.append(((TextView) v).getText()).append('|');
		return text.toString();
	}

	static ListView discussions(ForumActivity activity) {
		return (ListView) activity.findViewById(1);
	}

	// the list of posts: the shown list other than the discussions
	static ListView posts(ForumActivity activity) {
		ListView posts = null;
		// Any ListView other than id 1; the last one found wins.
		for (View v : all(activity.getWindow().getDecorView()))
			if (v instanceof ListView && v.getId() != 1)
				posts = (ListView) v;
		return posts;
	}

	static View row(ListView list, int position) {
		// A fresh row from the adapter, whether or not the list has laid it out, so positions past
		// the visible rows also work.
		return list.getAdapter().getView(position, null, list);
	}

	static Button button(View root, String text) {
		// The first visible Button whose text matches exactly, so Replies:0 and Replies:1 are told
		// apart.
		for (View v : all(root))
			if (v instanceof Button && ((Button) v).getText().toString().equals(text) && v.getVisibility() == View.VISIBLE)
				return (Button) v;
		return null;
	}

	static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	// answers the comment dialog that a Reply button opens
	static void comment(String text) throws Exception {
		// The latest dialog is taken to be the comment dialog that the Reply click opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(Mined.Quize.R.id.text)).setText(text);
		// Saving after OK shows a progress dialog, so the helper waits for it to end.
		dialog.findViewById(Mined.Quize.R.id.dialogButtonOK).performClick();
		waitForLoad();
	}

	@Test
	public void loadsAndShowsForumsDiscussionsAndPosts() throws Exception {
		// Post 2 has parent 1, so it is a reply to the discussion's first post.
		seed(discussion(1, "Welcome", post(1, 0, "Welcome", "teacher"), post(2, 1, "Hello", "student")));
		ForumActivity activity = start();
		assertEquals(1, count("SELECT * FROM forum"));
		assertEquals(1, count("SELECT * FROM discussion"));
		assertEquals(2, count("SELECT * FROM post WHERE username='student' OR username='teacher'"));
		assertTrue(texts(row(discussions(activity), 0)).startsWith("Welcome|"));
		// Two posts in the discussion give a row reading 2 Replies.
		assertTrue(texts(row(discussions(activity), 0)).contains("2 Replies"));
		String reply = texts(row(posts(activity), 0));
		// The post list's first row is the reply: the author followed by a tab and says:, its
		// text, and a reply count of zero.
		assertTrue(reply, reply.contains("student\tsays:") && reply.contains("Hello") && reply.contains("Replies:0"));
		assertTrue(texts(activity.getWindow().getDecorView()).contains("Post: Welcome"));
	}

	@Test
	public void showsWhatIsStoredWithoutANetwork() throws Exception {
		seed(discussion(4, "Stored", post(9, 0, "Stored", "teacher")));
		start().finish();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every network is marked disconnected after the first run has stored the forum, and the
		// server is then reseeded with nothing. The second start must show the stored data and
		// raise the no-network alert.
		for (android.net.NetworkInfo info : connectivity.getAllNetworkInfo())
			shadowOf(info).setConnectionStatus(android.net.NetworkInfo.State.DISCONNECTED);
		seed();
		ForumActivity activity = start();
		assertTrue(texts(activity.getWindow().getDecorView()).contains("Post: Stored"));
		assertTrue(texts(row(discussions(activity), 0)).startsWith("Stored|"));
		assertEquals("No Network Connection!!!", alert());
	}

	@Test
	public void picksADiscussion() throws Exception {
		seed(discussion(1, "First", post(1, 0, "First post", "a")), discussion(2, "Second", post(2, 0, "Second post", "b")));
		ForumActivity activity = start();
		ListView list = discussions(activity);
		assertTrue(texts(activity.getWindow().getDecorView()).contains("Post: Second post"));
		// Row 1 holds First, so the list runs in reverse seed order, as the thirty-row test also
		// shows.
		list.performItemClick(row(list, 1), 1, 1);
		assertTrue(texts(activity.getWindow().getDecorView()).contains("Post: First post"));

		// a new discussion saved right after picking one, while the lists are still to be drawn
		View slider = activity.findViewById(Mined.Quize.R.id.content);
		((EditText) all(slider).get(3)).setText("Third");
		((EditText) all(slider).get(5)).setText("A new one");
		// Slider fields 3 and 5 are the subject and message. Saving must reach the server, store
		// Third locally and grow the list to three.
		button(slider, "save").performClick();
		waitForLoad();
		assertTrue(forumJson().contains("A new one"));
		assertEquals(1, count("SELECT * FROM discussion WHERE name='Third'"));
		assertEquals(3, discussions(activity).getAdapter().getCount());
	}

	@Test
	public void picksADiscussionBelowTheShownRows() throws Exception {
		// Thirty discussions, so the list has more rows than it lays out, as the first assert
		// checks.
		String[] many = new String[30];
		for (int i = 0; i < many.length; i++)
			many[i] = discussion(i + 1, "D" + (i + 1), post(i + 1, 0, "P" + (i + 1), "a"));
		seed(many);
		ForumActivity activity = start();
		ListView list = discussions(activity);
		assertTrue(list.getChildCount() < 30);
		// Row 29 is D1, the first seeded, and row 0 is D30.
		list.performItemClick(row(list, 29), 29, 29);
		assertTrue(texts(activity.getWindow().getDecorView()).contains("Post: P1|"));
		list.performItemClick(row(list, 0), 0, 0);
		assertTrue(texts(activity.getWindow().getDecorView()).contains("Post: P30|"));
	}

	@Test
	public void startsADiscussionThroughTheSlider() throws Exception {
		seed(discussion(1, "Welcome", post(1, 0, "Welcome", "teacher")));
		ForumActivity activity = start();
		View slider = activity.findViewById(Mined.Quize.R.id.content);
		// Taken by position among the slider's views: index 3 is the subject field and index 5 the
		// message field.
		EditText subject = (EditText) all(slider).get(3), message = (EditText) all(slider).get(5);
		subject.setText("Homework");
		button(slider, "save").performClick();
		// Save with the message empty must refuse with this alert; cancel must then clear the
		// subject.
		assertEquals("Please fill all the fields ", alert());
		button(slider, "cancel").performClick();
		assertEquals("", subject.getText().toString());

		subject.setText("Homework");
		message.setText("When is it due?");
		button(slider, "save").performClick();
		waitForLoad();
		// The server's JSON has a space after the colon, unlike the seed text.
		assertTrue(forumJson().contains("\"name\": \"Homework\""));
		assertEquals(1, count("SELECT * FROM discussion WHERE name='Homework'"));
		// Posts made on the screen are stored under the user demo_user.
		assertEquals(1, count("SELECT * FROM post WHERE message='When is it due?' AND username='demo_user'"));
		assertTrue(texts(row(discussions(activity), 0)).startsWith("Homework|"));
		assertTrue(texts(activity.getWindow().getDecorView()).contains("Post: When is it due?"));
	}

	@Test
	public void anEmptyForumOpensAndTakesItsFirstDiscussion() throws Exception {
		seed();
		ForumActivity activity = start();
		// An empty forum must still open, and the first save must create its first discussion.
		assertEquals(0, discussions(activity).getAdapter().getCount());
		View slider = activity.findViewById(Mined.Quize.R.id.content);
		((EditText) all(slider).get(3)).setText("First");
		((EditText) all(slider).get(5)).setText("Anyone here?");
		button(slider, "save").performClick();
		waitForLoad();
		assertEquals(1, discussions(activity).getAdapter().getCount());
		assertTrue(forumJson().contains("Anyone here?"));
	}

	@Test
	public void repliesToAPostAndToAReply() throws Exception {
		seed(discussion(1, "Welcome", post(1, 0, "Welcome", "teacher"), post(2, 1, "Hello", "student")));
		ForumActivity activity = start();
		// The first Reply button in the window answers the discussion's first post, id 1.
		button(activity.getWindow().getDecorView(), "Reply").performClick();
		comment("Me too");
		// The reply copies its parent's subject and gets parent 1; the post list then has two
		// rows.
		assertEquals(1, count("SELECT * FROM post WHERE message='Me too' AND parent=1 AND username='demo_user' AND subject='Welcome'"));
		assertEquals(2, posts(activity).getAdapter().getCount());
		assertTrue(forumJson().contains("Me too"));

		// Row 0 is the student's Hello, post 2. A reply to it is stored under parent 2, and the
		// same row view must then show Replies:1.
		View reply = row(posts(activity), 0);
		button(reply, "Reply").performClick();
		comment("Welcome student");
		assertEquals(1, count("SELECT * FROM post WHERE message='Welcome student' AND parent=2 AND discussion_id=1 AND subject='Hello'"));
		assertNotNull(button(reply, "Replies:1"));
	}

	@Test
	public void opensAPostsRepliesAndGoesBack() throws Exception {
		seed(discussion(1, "Welcome", post(1, 0, "Welcome", "teacher"), post(2, 1, "Hello", "student"),
				post(3, 2, "Hi", "other")));
		ForumActivity activity = start();
		View hello = row(posts(activity), 0);
		button(hello, "Reply").performClick();
		comment("Me too");
		// Hello now has two replies, Hi and Me too. Opening them must show Re:Hello with other's
		// reply first.
		button(hello, "Replies:2").performClick();
		assertTrue(texts(activity.getWindow().getDecorView()).contains("Re:Hello"));
		assertTrue(texts(row(posts(activity), 0)).contains("other\tsays:"));

		// Menu item 2 must go back to the discussion's first post and its replies.
		shadowOf(activity).clickMenuItem(2);
		assertTrue(texts(activity.getWindow().getDecorView()).contains("Post: Welcome"));
		assertFalse(texts(activity.getWindow().getDecorView()).contains("Re:Hello"));
		assertTrue(texts(row(posts(activity), 0)).contains("Replies:2"));

		// a reply sent while the posts are still to be drawn keeps its post's subject
		button(activity.getWindow().getDecorView(), "Reply").performClick();
		comment("Thanks");
		// Parent 1 and subject Welcome show that the reply went to the first post, not to Hello.
		assertEquals(1, count("SELECT * FROM post WHERE message='Thanks' AND parent=1 AND subject='Welcome'"));
	}

	@Test
	public void aPostWithNoRepliesSaysSo() throws Exception {
		seed(discussion(1, "Welcome", post(1, 0, "Welcome", "teacher"), post(2, 1, "Hello", "student")));
		ForumActivity activity = start();
		// Replies:0 must report that there is nothing to open.
		button(row(posts(activity), 0), "Replies:0").performClick();
		assertEquals("No comments are there.", alert());
	}

	@Test
	public void aLaterLoadStoresEachNewDiscussionAndPostOnce() throws Exception {
		String first = discussion(1, "Welcome", post(1, 0, "Welcome", "teacher"));
		seed(first);
		start().finish();
		// The second seed repeats discussion 1 and adds two more. Afterwards each discussion and
		// post must be stored once: 3 discussions and 4 posts, with none by demo_user.
		seed(first, discussion(2, "Two", post(5, 0, "Two", "b")), discussion(3, "Three", post(6, 0, "Three", "c"),
				post(7, 6, "Re", "d")));
		ForumActivity activity = start();
		assertEquals(3, count("SELECT * FROM discussion"));
		assertEquals(4, count("SELECT * FROM post"));
		assertEquals(0, count("SELECT * FROM post WHERE username='demo_user'"));
		assertEquals(3, discussions(activity).getAdapter().getCount());
		String reply = texts(row(posts(activity), 0));
		// The reply row must hold d's post and no text containing -Jan.
		assertTrue(reply, reply.contains("d\tsays:") && !reply.contains("-Jan"));
	}
}
