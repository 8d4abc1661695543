/*
 * Freehand shape whose strokes are kept as a growable list of Path objects.
 */
package Mined.Quize.drawing;

import android.graphics.Path;

import java.util.ArrayList;

public class FreeHand extends Shape
{
    private ArrayList<Path> _graphics = new ArrayList<Path>();
    
    public FreeHand()
    {  
    	
    }
    
    public ArrayList<Path> getGraphicsPath()
    {
    	// Returns the list itself, not a copy; callers append to it.
    	return _graphics;
    }
    
}
