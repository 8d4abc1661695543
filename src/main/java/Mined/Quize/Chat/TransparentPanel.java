package Mined.Quize.Chat;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

/*
 * The panel that the chat windows and the contact list are built from: a
 * LinearLayout whose background lets the screen under it show through
 * */
public class TransparentPanel extends LinearLayout {

	public TransparentPanel(Context context) {
		super(context);
		setBackgroundColor(Color.argb(160, 0, 0, 0));
	}
}
