package Mined.Quize;

import Mined.Quize.Chat.Chatclass;
import Mined.Quize.Graph.CursorApplication;
import Mined.Quize.drawing.Shape;
import Mined.Quize.drawing.Worksheet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Pattern;

/*
 * The quiz screen and the app's start: the questions of the Questions table, a
 * row of review buttons above them and the chat panel laid over the screen
 * */
public class QuizeActivity extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener {

	// the question layouts that customcomponent builds, in question order
	Vector<RelativeLayout> questions = new Vector<RelativeLayout>();
	// one review button per question; a button's index is its question's position
	LinearLayout quesReview = null;
	private ScrollView scroll = null;
	private Sqllitedatabase sql = null;
	private Chatclass chat = null;
	// the worksheet strokes of each short answer, by question position
	private HashMap<Integer, ArrayList<Shape>> worksheets = new HashMap<Integer, ArrayList<Shape>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int wd = metrics.widthPixels, ht = metrics.heightPixels;

		sql = ((CursorApplication) getApplication()).getSqliteObject();
		Cursor cursor = sql.ReadRecord("SELECT * FROM Questions");
		if (cursor.getCount() == 0) {
			cursor.close();
			storeQuestions();
			cursor = sql.ReadRecord("SELECT * FROM Questions");
		}
		new customcomponent(this, cursor, ht, wd, true);
		cursor.close();

		quesReview = new LinearLayout(this);
		quesReview.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout questionList = new LinearLayout(this);
		questionList.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < questions.size(); i++) {
			Button quesNo = new Button(this);
			quesNo.setText(String.valueOf(i + 1));
			quesNo.setTextColor(Color.WHITE);
			quesNo.setId(i);
			quesNo.setBackgroundResource(R.drawable.blackshine);
			quesNo.setOnClickListener(this);
			quesReview.addView(quesNo);
			questionList.addView(questions.get(i));
		}
		HorizontalScrollView reviewRow = new HorizontalScrollView(this);
		reviewRow.addView(quesReview);
		scroll = new ScrollView(this);
		scroll.addView(questionList);

		LinearLayout screen = new LinearLayout(this);
		screen.setOrientation(LinearLayout.VERTICAL);
		screen.addView(reviewRow);
		screen.addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		String username = getIntent().getStringExtra("username");
		String password = getIntent().getStringExtra("password");
		chat = new Chatclass(this, wd, ht, username == null ? "" : username,
				password == null ? "" : password);
		FrameLayout top = new FrameLayout(this);
		top.addView(screen);
		top.addView(chat);
		chat.addChatLayouts();
		setContentView(top);
	}

	// stores the questions that ship with the app: assets/questions.txt holds one a line,
	// qtype|questiontext|options|answer|hints
	private void storeQuestions() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(getAssets().open("questions.txt"), "UTF-8"));
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] field = split(line, "|");
				sql.InitializeContent();
				sql.addRecord("qtype", field[0], 0);
				sql.addRecord("questiontext", field[1], 0);
				sql.addRecord("options", field[2], 0);
				sql.addRecord("answer", field[3], 0);
				sql.addRecord("hints", field[4], 0);
				sql.addRecordInTable(4);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		chat.closeConnection();
		super.onDestroy();
	}

	/*
	 * The review buttons bring their question into view; the images of a short
	 * answer (-80 paint worksheet, -54 preview, -56 edit text) switch between
	 * its worksheet and its typed answer
	 * */
	public void onClick(View v) {
		if (v.getId() == -80 || v.getId() == -54) {
			openWorksheet((RelativeLayout) v.getParent());
		} else if (v.getId() == -56) {
			showAnswer((RelativeLayout) v.getParent(), true);
		} else {
			RelativeLayout question = questions.get(v.getId());
			scroll.smoothScrollTo(0, question.getTop());
			question.requestFocus();
		}
	}

	// a question is highlighted while it has focus
	public void onFocusChange(View v, boolean hasFocus) {
		v.setBackgroundResource(hasFocus ? R.drawable.blackshining : R.drawable.blackshine);
	}

	private void openWorksheet(final RelativeLayout question) {
		final ArrayList<Shape> shapes;
		if (worksheets.containsKey(question.getId()))
			shapes = worksheets.get(question.getId());
		else {
			shapes = new ArrayList<Shape>();
			worksheets.put(question.getId(), shapes);
		}
		final Dialog dialog = new Dialog(this);
		final Worksheet surface = new Worksheet(this, shapes);
		LinearLayout buttons = new LinearLayout(this);
		final Button erase = new Button(this);
		erase.setText("Erase");
		erase.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				erase.setText(surface.toggleErase() ? "Draw" : "Erase");
			}
		});
		Button done = new Button(this);
		done.setText("Done");
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!shapes.isEmpty()) {
					showAnswer(question, false);
					quesReview.getChildAt(question.getId()).setBackgroundResource(R.drawable.glassgreen);
				}
				dialog.dismiss();
			}
		});
		buttons.addView(erase);
		buttons.addView(done);
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT,
				getResources().getDisplayMetrics().heightPixels / 2));
		content.addView(buttons);
		dialog.setContentView(content);
		dialog.show();
	}

	// shows the typed answer (field 2 and image -80) or the worksheet's images (-54 and -56)
	private void showAnswer(RelativeLayout question, boolean typed) {
		for (int i = 0; i < question.getChildCount(); i++) {
			View child = question.getChildAt(i);
			if (child.getId() == 2 || child.getId() == -80)
				child.setVisibility(typed ? View.VISIBLE : View.GONE);
			else if (child.getId() == -54 || child.getId() == -56)
				child.setVisibility(typed ? View.GONE : View.VISIBLE);
		}
	}

	// splits on the literal separator and keeps empty parts
	public String[] split(String original, String separator) {
		return original.split(Pattern.quote(separator), -1);
	}

	// deletes the chat rows of every day but today
	@SuppressLint("SimpleDateFormat")
	public void deleteRecords() {
		sql.deletedata("chat", "Date", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
	}

	public void addRecord(String from, String to, String message, String date) {
		sql.InitializeContent();
		sql.addRecord("FromID", from, 0);
		sql.addRecord("ToID", to, 0);
		sql.addRecord("Message", message, 0);
		sql.addRecord("Date", date, 0);
		sql.addRecordInTable(12);
	}

	// the latest stored message from toId to username, as {popup, from, message}
	public String[] readRecord(String username, String toId, int popup) {
		String record[] = new String[3];
		Cursor cursor = sql.ReadRecord(
				"SELECT FromID, Message FROM chat WHERE FromID=? AND ToID=? ORDER BY id DESC LIMIT 1",
				new String[] { toId, username });
		if (cursor.moveToFirst()) {
			record[0] = "" + popup;
			record[1] = cursor.getString(0);
			record[2] = cursor.getString(1);
		}
		cursor.close();
		return record;
	}
}
