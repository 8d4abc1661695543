package Mined.Quize.drawing;

import android.graphics.Path;

import java.util.ArrayList;

/**
 * A stroke of a worksheet: its width and the paths that it is drawn along.
 */
public abstract class Shape
{
    protected float strokeWidth = 4f;

    public float getStrokeWidth()
    {
    	return strokeWidth;
    }

    public abstract ArrayList<Path> getGraphicsPath();
}
