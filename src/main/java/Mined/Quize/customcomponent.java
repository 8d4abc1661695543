/*
 * Builds one card layout per cursor row for a quiz screen, appends each card to the activity's
 * questions list, and then acts as the listener that reacts to answers on those cards. The
 * constructor runs CreateComponent at once. That method walks the cursor and, by the type string
 * in column 5, adds either two columns of choice options, a reorderable matching list or a text
 * field with image buttons. Each card's id is its 0-based position, and every listener uses that
 * id as the child index into the activity's quesReview to recolour the matching review button.
 * onCheckedChanged clears the other column's choice when one column is checked, and onTouch lets
 * the user drag right-hand match options to swap places. Scratch fields such as group, options and
 * Queslabel are shared by the building code and the listeners, which overwrite them freely.
 */
package Mined.Quize;

import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

/*
 * This class is used to create Views for the Questions based on the Questions fetched from the database
 * Views are responsible for displaying the Questions and users are provide with sufficient facilities based on the type Questions
 */
public class customcomponent implements RadioGroup.OnCheckedChangeListener,
		OnTouchListener {
	/**
	 * Card currently being built; it is replaced on each cursor row, so after construction it
	 * holds only the last card.
	 */
	private RelativeLayout compLayout = null;
	private QuizeActivity context = null;
	/**
	 * Read at columns 2, 5, 6, 7 and 9 while building; CreateComponent moves it from the first row
	 * past the last.
	 */
	private Cursor Questions = null;
	private RadioGroup group = null, group1 = null;
	private RadioButton Queslabel = null;
	private RelativeLayout.LayoutParams Rl = null;
	private android.widget.RadioGroup.LayoutParams Radl = null;
	private LayoutParams Ll = null;
	/**
	 * Temporary list used only inside split and set back to null before split returns.
	 */
	private Vector<String> nodes = null;
	/**
	 * Screen sizes from the constructor; margins and widths are fractions of them, e.g. a width of
	 * 800 gives option columns 200 wide.
	 */
	private int height = 0, width = 0;
	/**
	 * mPosDis holds the raw screen Y of the press that starts a drag, and mPosY the current or
	 * release Y; comparing them tells onTouch whether the option went down or up.
	 */
	private float mPosDis = 0, mPosY = 0;
	private RadioButton options = null;
	private RadioButton option1 = null;
	/**
	 * Set once an ACTION_MOVE arrives, so a tap without movement skips the reorder logic on
	 * release.
	 */
	private boolean flag = false;
	/**
	 * Cleared while onCheckedChanged unchecks a button in the other column, so the nested callback
	 * fired by that call only recolours the review button and does not repeat the cross-column
	 * logic.
	 */
	private boolean checkflag = true;
	/**
	 * Child count of the group holding the dragged option, captured on press and used as the bound
	 * of the release scans.
	 */
	private int counter = -1;
	/**
	 * Holds the newest text field while building; afterwards it points to whichever field has
	 * focus or was long pressed, and it is null once a field loses focus.
	 */
	EditText fillUp = null;
	private ImageView imgView = null;
	private String val[] = null;
	private boolean enable = true;
	/**
	 * Last highlighted match option across all cards, so a new press can reset it to the plain
	 * background.
	 */
	private View selectedView = null;
	/**
	 * Scratch reference to the review button most recently recoloured.
	 */
	private Button quesNo = null;

	/**
	 * All cards are built during construction, so context.questions must already exist when this
	 * runs.
	 */
	public customcomponent(QuizeActivity context, Cursor Questions, int ht,
			int wd, boolean enable) {
		// initializing the constructor variable
		this.context = context;
		this.Questions = Questions;
		height = ht;
		width = wd;
		this.enable = enable;
		// creating the component for all the qyestions
		this.CreateComponent();
	}

	private void CreateComponent() {
		// Any exception ends the build; cards finished before it stay in the activity's list,
		// because a card is added only after all its views.
		try {
			// Numbers the cards from 0; it feeds both the "1.  " prefix shown to the user and the
			// card id.
			int count = 0;
			// fetching the info from the database
			if (Questions.moveToFirst()) {
				// looping through all the records and creating the view for the
				// Questions
				do {
					compLayout = new RelativeLayout(context);
					compLayout.setContentDescription(Questions.getString(9));
					compLayout.setFocusable(true);
					compLayout.setFocusableInTouchMode(true);
					// The activity receives the focus changes of every card.
					compLayout.setOnFocusChangeListener(context);
					compLayout.setPadding(0, 5, 0, 0);
					// creating the container layout
					Ll = new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					Ll.setMargins(5, 5, 5, 20);
					Rl = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					// The question label sits height/15 below the card top, e.g. 80 px when height
					// is 1200, leaving room for the type badge.
					Rl.setMargins(5, height / 15, 5, 5);

					compLayout.setLayoutParams(Ll);
					// creating the label holding the Question text
					Queslabel = new RadioButton(context);
					Queslabel.setLayoutParams(Rl);
					String qtype = Questions.getString(5).trim();

					Queslabel.setText(String.valueOf(count + 1) + ".  "
							+ Questions.getString(2));
					Queslabel.setTextAppearance(context, R.style.black2);
					Queslabel.setBackgroundResource(R.drawable.textwhite);
					// Id 1 anchors the BELOW rules of the columns and the text field; ids need
					// only be unique inside one card.
					Queslabel.setId(1);

					// A button drawable that draws nothing hides the radio circle, so the
					// RadioButton shows as a plain text row.
					Queslabel.setButtonDrawable(new Drawable() {
						@Override
						public void setColorFilter(ColorFilter cf) {
						}

						@Override
						public void setAlpha(int alpha) {
						}

						@Override
						public int getOpacity() {
							return PixelFormat.TRANSPARENT;
						}

						@Override
						public void draw(Canvas canvas) {
						}
					});
					compLayout.addView(Queslabel);
					Rl = new RelativeLayout.LayoutParams(width / 4,
							LayoutParams.WRAP_CONTENT);
					Rl.setMargins(5, 20, 10, 20);
					Rl.addRule(RelativeLayout.BELOW, 1);
					group = new RadioGroup(context);
					group.setLayoutParams(Rl);
					// Ids 3 and 4 let onCheckedChanged tell the left column from the right one,
					// and group1 is placed RIGHT_OF id 3.
					group.setId(3);
					// setting the orientation of the RadioGroup as vertical
					group.setOrientation(RadioGroup.VERTICAL);
					Rl = new RelativeLayout.LayoutParams(width / 4,
							LayoutParams.WRAP_CONTENT);
					Rl.setMargins(5, 20, 10, 20);
					Rl.addRule(RelativeLayout.BELOW, 1);
					Rl.addRule(RelativeLayout.RIGHT_OF, 3);
					group1 = new RadioGroup(context);
					group1.setLayoutParams(Rl);
					group1.setId(4);
					group1.setOrientation(RadioGroup.VERTICAL);

					String[] Aoptions, info;
					int optionLen;
					// creating the RadioButton based on the Type of the
					// Question
					if (qtype.equals("truefalse") || qtype.equals("multichoice")) {
						// Column 7 is a comma list; each entry is cut at "-" and only its first
						// part is shown.
						Aoptions = split(Questions.getString(7), ",");
						optionLen = Aoptions.length;

						// adding the buttons to the RadioGroup
						group.setEnabled(enable);
						group.setOnCheckedChangeListener(this);

						group1.setEnabled(enable);
						group1.setOnCheckedChangeListener(this);
						// Separate counters number each column's buttons 0, 1, 2... in add order,
						// so a button's id equals its child index, which onCheckedChanged relies
						// on.
						int grp = 0, grp1 = 0;

						for (int j = 0; j < optionLen; j++) {
							options = new RadioButton(context);
							Radl = new RadioGroup.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							Radl.setMargins(2, 2, 2, 2);

							options.setBackgroundResource(R.drawable.textwhite);
							options.setTextAppearance(context, R.style.black2);
							options.setLayoutParams(Radl);
							options.setEnabled(enable);
							options.setButtonDrawable(new Drawable() {

								@Override
								public void setColorFilter(ColorFilter cf) {
								}

								@Override
								public void setAlpha(int alpha) {
								}

								@Override
								public int getOpacity() {

									return 100;
								}

								@Override
								public void draw(Canvas canvas) {
								}
							});
							// keeping only the text before the "-" separator
							info = split(Aoptions[j], "-");

							options.setText(info[0]);

							// Options alternate between columns: with five options, entries 0, 2
							// and 4 go left with ids 0, 1 and 2, and entries 1 and 3 go right with
							// ids 0 and 1.
							if (j % 2 == 0) {
								options.setId(grp);
								grp = grp + 1;
								group.addView(options);
							} else {
								options.setId(grp1);
								grp1 = grp1 + 1;
								group1.addView(options);
							}

						}

						// This add order fixes the child indices: question label 0, group 1,
						// group1 2. onCheckedChanged uses these indices to find the other column.
						compLayout.addView(group);
						compLayout.setTag(qtype);
						compLayout.addView(group1);

						Rl = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						Rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
						Rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						// A negative top margin of height/60 lifts the type badge onto the card's
						// top edge, e.g. -20 px when height is 1200.
						Rl.setMargins(0, -height / 60, 0, 0);

						TextView label = new TextView(context);
						// settingthe type of the Question on the label
						if (qtype.equals("truefalse"))
							label.setText("True/False");
						else
							label.setText("Multichoice");

						label.setTextAppearance(context, R.style.black1);
						label.setBackgroundResource(R.drawable.shiningyellow);
						label.setLayoutParams(Rl);
						compLayout.addView(label);
					} else if (qtype.equals("match")) {
						// The left column lists the column 7 entries; its buttons get no listener
						// and no explicit ids, so they take no part in dragging.
						val = split(Questions.getString(7), ",");
						// The right loop also runs len times, so column 6 must hold at least as
						// many comma entries as column 7; otherwise indexing throws and the catch
						// stops the build.
						int len = val.length;
						// adding the options to the first group
						for (int i = 0; i < len; i++) {
							options = new RadioButton(context);
							options.setEnabled(enable);
							Radl = new RadioGroup.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							options.setBackgroundResource(R.drawable.textwhite);
							options.setTextAppearance(context, R.style.black2);
							options.setLayoutParams(Radl);
							options.setButtonDrawable(new Drawable() {

								@Override
								public void setColorFilter(ColorFilter cf) {
								}

								@Override
								public void setAlpha(int alpha) {
								}

								@Override
								public int getOpacity() {

									return 100;
								}

								@Override
								public void draw(Canvas canvas) {
								}
							});
							info = split(val[i], "-");
							options.setText(info[0]);
							group.addView(options);
						}
						val = split(Questions.getString(6), ",");
						// adding the options to the second group and handling
						// the touch events on the options
						for (int i = 0; i < len; i++) {

							options = new RadioButton(context);
							options.setEnabled(enable);
							Radl = new RadioGroup.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							options.setBackgroundResource(R.drawable.textwhite);
							options.setTextAppearance(context, R.style.black2);
							options.setLayoutParams(Radl);
							info = split(val[i], "-");
							options.setText(info[0]);

							// Right-hand options are dragged through onTouch; their ids start
							// equal to their child indices, an invariant the swap code keeps.
							options.setOnTouchListener(this);
							options.setId(i);
							options.setButtonDrawable(new Drawable() {

								@Override
								public void setColorFilter(ColorFilter cf) {
								}

								@Override
								public void setAlpha(int alpha) {
								}

								@Override
								public int getOpacity() {

									return 100;
								}

								@Override
								public void draw(Canvas canvas) {
								}
							});
							group1.addView(options);
						}
						// adding the group to the layout
						compLayout.addView(group);
						compLayout.addView(group1);
						compLayout.setTag(qtype);
						compLayout.setFocusable(true);
						// adding the label to the layout to identify the type
						// of the Question

						Rl = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						Rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
						Rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						Rl.setMargins(0, -height / 60, 0, 0);

						TextView label = new TextView(context);
						label.setText("Match");
						label.setTextAppearance(context, R.style.black1);
						label.setBackgroundResource(R.drawable.shiningyellow);
						label.setLayoutParams(Rl);
						compLayout.addView(label);
					} else if (qtype.equals("shortanswer")
							|| qtype.equals("essay")) {
						fillUp = new EditText(context);
						fillUp.setEnabled(enable);
						Rl = new RelativeLayout.LayoutParams(width / 4,
								LayoutParams.WRAP_CONTENT);
						Rl.addRule(RelativeLayout.BELOW, 1);
						Rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
						fillUp.setBackgroundResource(R.drawable.textwhite);
						fillUp.setPadding(0, height / 120, 0, 0);
						fillUp.setTextAppearance(context, R.style.black2);
						fillUp.setId(2);

						fillUp.setLayoutParams(Rl);
						fillUp.setGravity(Gravity.CENTER_HORIZONTAL);
						// The field gets the activity's context menu on long press.
						context.registerForContextMenu(fillUp);
						compLayout.addView(fillUp);

						// Keeps fillUp pointing at the focused field, so the text watcher acts on
						// the field the user is in.
						fillUp.setOnFocusChangeListener(new OnFocusChangeListener() {

							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (hasFocus)
									fillUp = (EditText) v;
								else
									fillUp = null;
							}
						});
						fillUp.setOnLongClickListener(new OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								// Returning false leaves the long press unhandled, so the context
								// menu registered above can still open.
								fillUp = (EditText) v;
								return false;
							}
						});
						fillUp.addTextChangedListener(new TextWatcher() {

							// Reads fillUp rather than the field the watcher was attached to, so
							// it colours the card owning the focused field; with no field focused
							// it changes nothing.
							@Override
							public void onTextChanged(CharSequence s,
									int start, int before, int count) {
								// A field that holds text turns the review button green, and an
								// emptied one sets it back to blackshine.
								// The button index is the id of the field's layout, i.e. its
								// question position.
								if (fillUp != null && s.length() > 0) {
									quesNo = ((Button) context.quesReview
											.getChildAt(((RelativeLayout) fillUp
													.getParent()).getId()));
									quesNo.setBackgroundResource(R.drawable.glassgreen);
								} else if (fillUp != null) {
									quesNo = ((Button) context.quesReview
											.getChildAt(((RelativeLayout) fillUp
													.getParent()).getId()));
									quesNo.setBackgroundResource(R.drawable.blackshine);
								}

							}

							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {
							}

							@Override
							public void afterTextChanged(Editable s) {
							}
						});
						// Three clickable images report to the activity: this one right of the
						// field and the edge-aligned one start hidden, while the one left of the
						// field is visible.
						imgView = new ImageView(context);
						imgView.setBackgroundResource(R.drawable.preview);
						Rl = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						Rl.addRule(RelativeLayout.BELOW, 1);
						Rl.addRule(RelativeLayout.RIGHT_OF, 2);
						imgView.setLayoutParams(Rl);
						imgView.setId(3);
						imgView.setId(-54);
						imgView.setOnClickListener(context);
						imgView.setVisibility(View.GONE);
						compLayout.addView(imgView);

						imgView = new ImageView(context);
						imgView.setBackgroundResource(R.drawable.paintworksheet);
						Rl = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						Rl.addRule(RelativeLayout.BELOW, 1);
						Rl.addRule(RelativeLayout.LEFT_OF, 2);
						imgView.setLayoutParams(Rl);
						imgView.setId(-80);
						imgView.setOnClickListener(context);
						compLayout.addView(imgView);

						imgView = new ImageView(context);
						imgView.setBackgroundResource(R.drawable.edittext);
						Rl = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						Rl.addRule(RelativeLayout.BELOW, 1);
						Rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						imgView.setLayoutParams(Rl);
						imgView.setId(-56);
						imgView.setOnClickListener(context);
						imgView.setVisibility(View.GONE);
						compLayout.addView(imgView);

						// Both shortanswer and essay cards get the tag "shortanswer", whereas
						// choice and match cards are tagged with their raw type.
						compLayout.setTag("shortanswer");
						compLayout.setFocusable(true);

						Rl = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						Rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
						Rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						Rl.setMargins(0, -height / 60, 0, 0);

						TextView label = new TextView(context);
						// setting the text to label
						if (qtype.equals("shortanswer"))
							label.setText("Shortanswer");
						else
							label.setText("Essay");
						label.setTextAppearance(context, R.style.black1);
						label.setBackgroundResource(R.drawable.shiningyellow);
						label.setLayoutParams(Rl);
						compLayout.addView(label);
					}
					// The card id is its 0-based position, the index listeners use into
					// quesReview; a type not matched above still yields a card showing only the
					// question label.
					compLayout.setId(count);
					compLayout.setBackgroundResource(R.drawable.blackshine);
					// adding the layout to the vector
					context.questions.add(compLayout);
					count++;

				} while (Questions.moveToNext());
			}
		} catch (Exception e) {
			System.out.println("\n Error in creating component" + e.toString());
		}
	}

	// this method is used to split the given string and returns the array of
	// the strings
	private String[] split(String original, String separator) {
		nodes = new Vector<String>();
		// Parse nodes into vector
		int index = original.indexOf(separator);
		while (index >= 0) {
			nodes.addElement(original.substring(0, index));
			// Dropping the consumed piece and its separator makes each later search start after
			// the previous match.
			original = original.substring(index + separator.length());
			index = original.indexOf(separator);
		}
		// Get the last node
		nodes.addElement(original);

		// Create splitted string array
		String[] result = new String[nodes.size()];
		if (nodes.size() > 0) {
			for (int loop = 0; loop < nodes.size(); loop++)
				result[loop] = nodes.elementAt(loop);
		}
		nodes = null;
		return result;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The group's parent is the card, whose id picks the review button that turns green on any
		// change.
		quesNo = ((Button) context.quesReview.getChildAt(((RelativeLayout) group
				.getParent()).getId()));
		quesNo.setBackgroundResource(R.drawable.glassgreen);
		// When checkflag is false, this call came from the unchecking below, so only the
		// recolouring above runs.
		if (checkflag) {
			int id = group.getCheckedRadioButtonId();
			// The checked id doubles as a child index, which is valid because each column numbers
			// its buttons from 0 in add order.
			Queslabel = (RadioButton) group.getChildAt(id);
			if (Queslabel.isChecked() == false)
				Queslabel.setChecked(true);

			// Setting the focus on the layout
			((RelativeLayout) group.getParent()).requestFocus();
			int count = group.getChildCount();
			// Only the checked button in this column is highlighted and marked selected; the rest
			// go back to plain.
			for (int i = 0; i < count; i++) {
				Queslabel = (RadioButton) group.getChildAt(i);
				if (Queslabel.isChecked()) {
					Queslabel
							.setBackgroundResource(R.drawable.shiningyellow);
					Queslabel.setSelected(true);
				} else {
					Queslabel.setBackgroundResource(R.drawable.textwhite);
					Queslabel.setSelected(false);
				}
			}
			RadioGroup grp1 = null;
			int index = group.getId();
			// Id 3 is the left column, so its partner sits at child 2; otherwise the partner is
			// the left group at child 1. Checking "B" on the right thus clears a choice on the
			// left.
			if (index == 3) {
				grp1 = (RadioGroup) ((RelativeLayout) group.getParent())
						.getChildAt(2);

			} else {
				grp1 = (RadioGroup) ((RelativeLayout) group.getParent())
						.getChildAt(1);
			}

			count = grp1.getChildCount();

			for (int i = 0; i < count; i++) {
				Queslabel = (RadioButton) grp1.getChildAt(i);
				if (Queslabel.isChecked()) {
					Queslabel.setBackgroundResource(R.drawable.textwhite);
					Queslabel.setSelected(false);
					// The flag is cleared only around setChecked(false), and break stops after the
					// first checked button, since a RadioGroup holds at most one.
					checkflag = false;
					Queslabel.setChecked(false);
					checkflag = true;
					break;

				}
			}
		}
	}

	@Override
	public boolean onTouch(View scroll, MotionEvent event) {
		int action = event.getAction();
		int location[] = { 1, 1 };
		if (action == MotionEvent.ACTION_DOWN) {
			quesNo = ((Button) context.quesReview.getChildAt(((RelativeLayout) scroll
					.getParent().getParent()).getId()));
			quesNo.setBackgroundResource(R.drawable.glassgreen);
			flag = false;
			// for disabling the touch and scorling of the ScrollView
			scroll.getParent().requestDisallowInterceptTouchEvent(true);

			if (selectedView != null)
				selectedView.setBackgroundResource(R.drawable.textwhite);

			scroll.setBackgroundResource(R.drawable.shiningyellow);

			selectedView = scroll;

			options = (RadioButton) scroll;
			// getting the position of the scroll
			mPosDis = event.getRawY();
			group = (RadioGroup) scroll.getParent();
			counter = group.getChildCount();

		} else if (action == MotionEvent.ACTION_MOVE) {
			flag = true;
			mPosY = event.getY();
			// shifting the option by the touch offset
			LinearLayout.LayoutParams t = (LinearLayout.LayoutParams) scroll
					.getLayoutParams();
			// getY is relative to the button, so the top margin follows the finger; the equal
			// negative bottom margin keeps the total height, so the siblings stay put.
			t.topMargin = (int) mPosY;
			t.bottomMargin = (int) (-mPosY);
			scroll.setLayoutParams(t);
		} else if (action == MotionEvent.ACTION_UP) {
			try {
				if (flag) {
					mPosY = event.getRawY();
					int oldindex, newindex;
					oldindex = newindex = options.getId();

					// For a downward drag, the scan starts at the top and stops at the first other
					// option whose screen top lies below the release point, taking the slot above
					// it, or else the last slot. With ids 0..3, dropping option 0 between the tops
					// of 2 and 3 gives newindex 2.
					if (mPosDis < mPosY) {
						for (int i = 0; i < counter; i++) {

							option1 = (RadioButton) group.getChildAt(i);
							option1.getLocationOnScreen(location);
							if (scroll.getId() != option1.getId()
									&& location[1] > mPosY) {
								newindex = option1.getId() - 1;
								break;
							} else if ((scroll.getId() != option1.getId() && i == counter - 1)
									&& location[1] < mPosY) {
								// For moving the option to the last

								newindex = option1.getId();
								break;
							}
						}
					} else {

						// For an upward drag, the scan runs from the bottom: the first other
						// option whose top lies above the release point gives the slot below it,
						// or else slot 0.
						for (int i = counter - 1; i >= 0; i--) {
							option1 = (RadioButton) group.getChildAt(i);
							option1.getLocationOnScreen(location);

							if (scroll.getId() != option1.getId()
									&& location[1] < mPosY) {
								newindex = option1.getId() + 1;
								break;
							} else if ((scroll.getId() != option1.getId() && i == 0)
									&& location[1] > mPosY) {
								// For moving the option to the first
								newindex = option1.getId();
								break;
							}
						}
					}
					// The dragged option and the one at newindex trade places rather than shifting
					// the rest: with oldindex 0 and newindex 2, order 0,1,2,3 becomes 2,1,0,3.
					if (newindex != oldindex) {
						option1 = (RadioButton) group.getChildAt(newindex);
						// Both views are removed and the lower index is re-inserted first, so the
						// higher insert index still counts correctly.
						if (newindex < oldindex) {
							group.removeView(option1);
							group.removeView(options);
							group.addView(options, newindex);
							group.addView(option1, oldindex);
						} else {
							group.removeView(options);
							group.removeView(option1);
							group.addView(option1, oldindex);
							group.addView(options, newindex);
						}
						// Resetting ids to the new child indices keeps id equal to position for
						// the next drag and for getChildAt above.
						options.setId(newindex);
						option1.setId(oldindex);
					} else {
						// Re-adding at the same index puts the option back in place after the drag
						// offset.
						group.removeView(options);
						group.addView(options, newindex);
					}
					LinearLayout.LayoutParams t = (LinearLayout.LayoutParams) scroll
							.getLayoutParams();
					// The drag margins are cleared so the option sits normally in its slot.
					t.topMargin = 0;
					t.bottomMargin = 0;
					options.setLayoutParams(t);
				}

			} catch (Exception e) {
				System.out.println("\n Exception at touchevent"
						+ e.toString());
			}
		}
		// Consuming every event keeps the RadioButton's own touch handling from running, so
		// pressing a match option never checks it.
		return true;
	}
}
