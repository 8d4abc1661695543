package Mined.Quize;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/*
 * Test helpers that walk a view tree
 * */
public class Views {

	// the view and all views under it, in drawing order
	public static ArrayList<View> all(View view) {
		ArrayList<View> views = new ArrayList<View>();
		views.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				views.addAll(all(((ViewGroup) view).getChildAt(i)));
		return views;
	}

	// the first view of the given type in the tree
	public static <T> T find(View root, Class<T> type) {
		for (View view : all(root))
			if (type.isInstance(view))
				return type.cast(view);
		return null;
	}
}
