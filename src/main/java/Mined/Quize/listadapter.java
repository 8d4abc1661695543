package Mined.Quize;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/*This class is used to handle the list
 * 
 */
public class listadapter extends ArrayAdapter<String> {
	private final Context context;
	private final String[] values;
	private final String[] ids;

	/**
	 * values supply each row's text and ids the same row's tag, so ids needs at least as many
	 * entries as values.
	 */
	public listadapter(Context context, String[] values, String[] ids) {
		super(context, R.layout.bookmarklist, values);
		this.context = context;
		this.values = values;
		this.ids = ids;
	}

	// method to handle the views of the list
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// displaying the row by inflating the row using the bookmarklist.xml
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, and convertView is not reused.
		View rowView = inflater.inflate(R.layout.bookmarklist, parent, false);
		// getting the textview
		TextView textView = (TextView) rowView.findViewById(R.id.bookmarks);
		// setting the value for the textview
		textView.setText(values[position]);
		// The tag carries the id that matches this row's text.
		rowView.setTag(ids[position]);
		rowView.setBackgroundResource(R.drawable.bookmarkcontent);
		// returning the view
		return rowView;
	}
}
