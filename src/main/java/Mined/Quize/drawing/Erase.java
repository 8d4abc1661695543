/*
 * Eraser shape whose strokes are kept as a list of Path objects, drawn with stroke width 8.
 */
package Mined.Quize.drawing;

import android.graphics.Path;

import java.util.ArrayList;

public class Erase extends Shape
{
    private ArrayList<Path> _erasegraphicspath = new ArrayList<Path>();
    
    public Erase()
    {
    	strokeWidth = 8f;
    }
    
    public ArrayList<Path> getGraphicsPath()
    {
    	// Returns the list itself, so callers' added paths change this shape.
    	return _erasegraphicspath;
    }
    
}
