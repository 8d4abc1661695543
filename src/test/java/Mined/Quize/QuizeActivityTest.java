/*
 * Drives QuizeActivity under Robolectric: questions are stored through the application's shared
 * Sqllitedatabase, then the activity is started from a launcher intent and its question views and
 * review buttons are inspected. Helpers simulate touches, find children by id and read which
 * drawable a view's background came from. Review-button backgrounds show state: blackshine for
 * unanswered, glassgreen for answered. The same start() is used by HttpConnectionTest for an
 * activity. The last two tests draw a Worksheet onto a canvas that records each path's paint
 * instead of drawing it.
 */
package Mined.Quize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Mined.Quize.Graph.CursorApplication;
import Mined.Quize.drawing.Worksheet;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuizeActivityTest {

	// stores the questions ({qtype, questiontext, options, answer}) as the rest of the app would
	static void store(String[]... questions) {
		// The database belongs to the application, so rows stored here are what the activity reads
		// when it starts.
		Sqllitedatabase sql = ((CursorApplication) RuntimeEnvironment.getApplication()).getSqliteObject();
		for (String[] q : questions) {
			// Clears the pending values so fields of the previous question do not carry over into
			// this row.
			sql.InitializeContent();
			sql.addRecord("qtype", q[0], 0);
			sql.addRecord("questiontext", q[1], 0);
			sql.addRecord("options", q[2], 0);
			sql.addRecord("answer", q[3], 0);
			sql.addRecord("hints", "", 0);
			// Table index 4 is the Questions table, as SqllitedatabaseTest shows.
			sql.addRecordInTable(4);
		}
	}

	// stores the questions and starts the launcher activity
	static QuizeActivity start(String[]... questions) {
		store(questions);
		QuizeActivity activity = Robolectric.buildActivity(QuizeActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// Runs work the activity posted to the main looper during startup, so views built later
		// are present before assertions.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static int background(View view) {
		// Returns the drawable resource id the background was loaded from, which is how answered
		// and highlighted states are compared.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same, x is fixed at 5 and only y varies, so tests
		// control just the vertical position.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, y, 0));
	}

	static View child(ViewGroup group, int id) {
		// Only direct children are searched; nested views are not found and an unmatched id gives
		// null.
		for (int i = 0; i < group.getChildCount(); i++)
			if (group.getChildAt(i).getId() == id)
				return group.getChildAt(i);
		return null;
	}

	@Test
	public void startsFromTheLauncherWithOneReviewButtonPerQuestion() {
		QuizeActivity activity = start(new String[] { "truefalse", "Sky is blue", "True,False", "" },
				new String[] { "essay", "Describe rain", "", "" });
		assertEquals(2, activity.questions.size());
		assertEquals(2, activity.quesReview.getChildCount());
		// Review buttons are labelled from 1, so the second question's button reads "2".
		assertEquals("2", ((Button) activity.quesReview.getChildAt(1)).getText().toString());
		assertEquals(R.drawable.blackshine, background(activity.quesReview.getChildAt(1)));
	}

	@Test
	public void anEmptyQuizShowsTheShippedQuestions() {
		QuizeActivity activity = start();
		// With no stored questions the activity falls back to five built-in ones.
		assertEquals(5, activity.quesReview.getChildCount());
		String[] types = { "truefalse", "multichoice", "match", "shortanswer", "shortanswer" };
		for (int i = 0; i < 5; i++)
			assertEquals(types[i], activity.questions.get(i).getTag());
		// The question text is shown on the child with id 1, prefixed with its number and two
		// spaces.
		assertEquals("1.  Water boils at 100 degrees Celsius at sea level.",
				((RadioButton) child(activity.questions.get(0), 1)).getText().toString());
		RadioGroup capitals = (RadioGroup) activity.questions.get(2).getChildAt(2);
		assertEquals("Rome", ((RadioButton) capitals.getChildAt(1)).getText().toString());
		assertEquals("5.  Describe how rain forms.", ((RadioButton) child(activity.questions.get(4), 1)).getText().toString());
		// The hint text is kept as the question's content description.
		assertEquals("Start with water that evaporates.", activity.questions.get(4).getContentDescription());
	}

	@Test
	public void choosingAnOptionClearsTheOtherColumnAndAnswersTheQuestion() {
		// The options are spread over two columns, so with four options each column gets two, and
		// the "-1" on the first option does not appear in its label.
		QuizeActivity activity = start(new String[] { "multichoice", "Pick", "A-1,B,C,D", "" });
		RelativeLayout question = activity.questions.get(0);
		RadioGroup left = (RadioGroup) question.getChildAt(1), right = (RadioGroup) question.getChildAt(2);
		assertEquals("A", ((RadioButton) left.getChildAt(0)).getText().toString());
		assertEquals("B", ((RadioButton) right.getChildAt(0)).getText().toString());

		left.getChildAt(1).performClick();
		assertTrue(((RadioButton) left.getChildAt(1)).isChecked());
		assertEquals(R.drawable.shiningyellow, background(left.getChildAt(1)));
		// A single choice is enough to turn the review button green.
		assertEquals(R.drawable.glassgreen, background(activity.quesReview.getChildAt(0)));

		right.getChildAt(0).performClick();
		assertTrue(((RadioButton) right.getChildAt(0)).isChecked());
		// The two columns act as one group: checking a button in one column unchecks and restyles
		// the checked one in the other.
		assertFalse(((RadioButton) left.getChildAt(1)).isChecked());
		assertEquals(R.drawable.textwhite, background(left.getChildAt(1)));
		assertEquals(R.drawable.shiningyellow, background(right.getChildAt(0)));
	}

	@Test
	public void draggingAMatchOptionSwapsItAndKeepsIdsEqualToPositions() {
		QuizeActivity activity = start(new String[] { "match", "Match", "a,b,c", "x,y,z" });
		RadioGroup right = (RadioGroup) activity.questions.get(0).getChildAt(2);
		View x = right.getChildAt(0), z = right.getChildAt(2);

		touch(x, MotionEvent.ACTION_DOWN, 1);
		// Touching a match option already counts as answering the question.
		assertEquals(R.drawable.glassgreen, background(activity.quesReview.getChildAt(0)));
		// the option follows the finger up, then down
		touch(x, MotionEvent.ACTION_MOVE, -20);
		// While moving, the option's top margin follows the touch's y, here first above its place
		// and then below.
		assertEquals(-20, ((ViewGroup.MarginLayoutParams) x.getLayoutParams()).topMargin);
		touch(x, MotionEvent.ACTION_MOVE, 30);
		assertEquals(30, ((ViewGroup.MarginLayoutParams) x.getLayoutParams()).topMargin);
		int[] below = new int[2];
		z.getLocationOnScreen(below);
		// Releasing 500 pixels below the last option drops the dragged option past it, so the
		// first and last options trade places.
		touch(x, MotionEvent.ACTION_UP, below[1] + 500);

		assertEquals(z, right.getChildAt(0));
		assertEquals(x, right.getChildAt(2));
		for (int i = 0; i < 3; i++)
			assertEquals(i, right.getChildAt(i).getId());
	}

	@Test
	public void anAnswerFieldIsAnsweredWhileItHoldsText() {
		QuizeActivity activity = start(new String[] { "shortanswer", "A prime", "", "" });
		EditText field = (EditText) child(activity.questions.get(0), 2);
		View review = activity.quesReview.getChildAt(0);
		field.requestFocus();

		field.setText("17");
		assertEquals(R.drawable.glassgreen, background(review));
		// Removing one of two characters leaves text in the field, so the question stays answered.
		field.getText().delete(1, 2);
		assertEquals(R.drawable.glassgreen, background(review));
		field.getText().clear();
		// Only an empty field makes the question unanswered again.
		assertEquals(R.drawable.blackshine, background(review));
	}

	@Test
	public void turningTheDeviceKeepsTheQuizWithItsAnswer() {
		store(new String[] { "shortanswer", "A prime", "", "" }, new String[] { "match", "Match", "a,b", "x,y" });
		ActivityController<QuizeActivity> controller = Robolectric.buildActivity(QuizeActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		QuizeActivity activity = controller.get();
		((EditText) child(activity.questions.get(0), 2)).setText("17");
		Configuration portrait = new Configuration(activity.getResources().getConfiguration());
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
		controller.configurationChange(portrait);
		// The same instance after the change shows the activity handles the orientation change
		// itself rather than being recreated, which is why the typed answer survives.
		assertSame(activity, controller.get());
		assertEquals("17", ((EditText) child(controller.get().questions.get(0), 2)).getText().toString());
		assertEquals(R.drawable.glassgreen, background(controller.get().quesReview.getChildAt(0)));
	}

	@Test
	public void aReviewButtonFocusesAndHighlightsItsQuestion() {
		QuizeActivity activity = start(new String[] { "truefalse", "One", "True,False", "" },
				new String[] { "truefalse", "Two", "True,False", "" });
		activity.quesReview.getChildAt(1).performClick();
		assertTrue(activity.questions.get(1).hasFocus());
		// The chosen question gets focus and a highlighted background.
		assertEquals(R.drawable.blackshining, background(activity.questions.get(1)));

		activity.quesReview.getChildAt(0).performClick();
		assertTrue(activity.questions.get(0).hasFocus());
		// Choosing another question gives the previously highlighted one its plain background
		// back.
		assertEquals(R.drawable.blackshine, background(activity.questions.get(1)));
	}

	@Test
	public void theStartKeepsTodaysChatRowsAndReadsTheLatestMessage() {
		Sqllitedatabase sql = ((CursorApplication) RuntimeEnvironment.getApplication()).getSqliteObject();
		// Chat dates use the day/month/year format, so rows dated today match what the activity
		// compares against.
		String today = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
		String[][] rows = { { "bob@host", "me", "old", "01/01/2020" }, { "bob@host", "me", "first", today },
				{ "bob@host", "me", "latest", today }, { "me", "bob@host", "mine", today } };
		for (String[] row : rows) {
			sql.InitializeContent();
			sql.addRecord("FromID", row[0], 0);
			sql.addRecord("ToID", row[1], 0);
			sql.addRecord("Message", row[2], 0);
			sql.addRecord("Date", row[3], 0);
			sql.addRecordInTable(12);
		}
		QuizeActivity activity = start();
		android.database.Cursor cursor = sql.ReadRecord("SELECT * FROM chat");
		// Of the four rows, only the one with an older date is gone once the activity has started.
		assertEquals(3, cursor.getCount());
		cursor.close();
		// With count 2 the result holds the count as text, the peer and the latest message; both
		// directions of the conversation are counted.
		org.junit.Assert.assertArrayEquals(new String[] { "2", "bob@host", "latest" },
				activity.readRecord("me", "bob@host", 2));
		// A peer with no rows yields three nulls.
		org.junit.Assert.assertArrayEquals(new String[3], activity.readRecord("me", "carol@host", 1));
	}

	// records what a worksheet draws: each path's stroke width and colour
	static class RecordingCanvas extends Canvas {
		/**
		 * One entry per drawn path, in drawing order, so index i matches the i-th shape.
		 */
		ArrayList<Float> widths = new ArrayList<Float>();
		ArrayList<Integer> colors = new ArrayList<Integer>();

		@Override
		public void drawPath(Path path, Paint paint) {
			// The super method is not called, so nothing is rendered; only the paint values are
			// kept.
			widths.add(paint.getStrokeWidth());
			colors.add(paint.getColor());
		}
	}

	static Button button(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case;
		// the first match is cast, and an empty result throws.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return (Button) found.get(0);
	}

	@Test
	public void aWorksheetReplacesTheTypedAnswerAndKeepsItsStrokes() {
		QuizeActivity activity = start(new String[] { "shortanswer", "Draw a square", "", "" });
		RelativeLayout question = activity.questions.get(0);
		// Clicking the view with id -80 opens the worksheet dialog, which ShadowDialog then
		// returns as the latest one.
		child(question, -80).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Worksheet surface = Views.find(dialog.getWindow().getDecorView(), Worksheet.class);
		touch(surface, MotionEvent.ACTION_DOWN, 10);
		// A down followed by a move draws one stroke.
		touch(surface, MotionEvent.ACTION_MOVE, 40);
		button(dialog.getWindow().getDecorView(), "Done").performClick();

		assertFalse(dialog.isShowing());
		// Once the drawing is accepted, the typed answer field and the view with id -80 are
		// hidden, the views with ids -54 and -56 are shown, and the question counts as answered.
		assertEquals(View.GONE, child(question, 2).getVisibility());
		assertEquals(View.GONE, child(question, -80).getVisibility());
		assertEquals(View.VISIBLE, child(question, -54).getVisibility());
		assertEquals(View.VISIBLE, child(question, -56).getVisibility());
		assertEquals(R.drawable.glassgreen, background(activity.quesReview.getChildAt(0)));

		child(question, -56).performClick();
		// Clicking the view with id -56 restores the typed answer field and its button and hides
		// the view with id -54.
		assertEquals(View.VISIBLE, child(question, 2).getVisibility());
		assertEquals(View.VISIBLE, child(question, -80).getVisibility());
		assertEquals(View.GONE, child(question, -54).getVisibility());

		child(question, -80).performClick();
		RecordingCanvas canvas = new RecordingCanvas();
		Views.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Worksheet.class).draw(canvas);
		// The reopened worksheet still draws exactly one path, so the stroke from before was kept.
		assertEquals(1, canvas.widths.size());
	}

	@Test
	public void anEraseStrokeIsDrawnWiderInTheBackgroundColour() {
		ArrayList<Mined.Quize.drawing.Shape> shapes = new ArrayList<Mined.Quize.drawing.Shape>();
		// The worksheet appends each new shape to the given list, so the test can inspect shapes
		// directly.
		Worksheet surface = new Worksheet(RuntimeEnvironment.getApplication(), shapes);
		touch(surface, MotionEvent.ACTION_DOWN, 10);
		touch(surface, MotionEvent.ACTION_MOVE, 20);
		// toggleErase returns the new mode, true when erasing is switched on.
		assertTrue(surface.toggleErase());
		touch(surface, MotionEvent.ACTION_DOWN, 15);
		assertFalse(surface.toggleErase());
		touch(surface, MotionEvent.ACTION_DOWN, 25);

		// Each ACTION_DOWN starts a shape of the current mode, giving freehand, erase, freehand.
		assertEquals(3, shapes.size());
		assertTrue(shapes.get(0) instanceof Mined.Quize.drawing.FreeHand);
		assertTrue(shapes.get(1) instanceof Mined.Quize.drawing.Erase);
		assertTrue(shapes.get(2) instanceof Mined.Quize.drawing.FreeHand);
		RecordingCanvas canvas = new RecordingCanvas();
		surface.draw(canvas);
		// The erase stroke is drawn 8 pixels wide in white, while the first freehand stroke is
		// black.
		assertEquals(8f, canvas.widths.get(1), 0);
		assertEquals(Color.WHITE, (int) canvas.colors.get(1));
		assertEquals(Color.BLACK, (int) canvas.colors.get(0));
	}
}
