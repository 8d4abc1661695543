package Mined.Quize.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The drawing surface of a worksheet: a finger drags FreeHand strokes, or Erase
 * strokes drawn in the background colour, each kept in the given list.
 */
public class Worksheet extends View
{
    private static final int BACKGROUND = Color.WHITE;
    private final ArrayList<Shape> shapes;
    private final Paint paint = new Paint();
    private Path path = null;
    private boolean erasing = false;

    public Worksheet(Context context, ArrayList<Shape> shapes)
    {
    	super(context);
    	this.shapes = shapes;
    	setBackgroundColor(BACKGROUND);
    	paint.setAntiAlias(true);
    	paint.setStyle(Paint.Style.STROKE);
    }

    // switches the next strokes between Erase and FreeHand; true while erasing
    public boolean toggleErase()
    {
    	erasing = !erasing;
    	return erasing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
    		Shape shape = erasing ? new Erase() : new FreeHand();
    		path = new Path();
    		path.moveTo(event.getX(), event.getY());
    		shape.getGraphicsPath().add(path);
    		shapes.add(shape);
    	} else if (event.getAction() == MotionEvent.ACTION_MOVE && path != null) {
    		path.lineTo(event.getX(), event.getY());
    	}
    	invalidate();
    	return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
    	for (Shape shape : shapes) {
    		paint.setStrokeWidth(shape.getStrokeWidth());
    		paint.setColor(shape instanceof Erase ? BACKGROUND : Color.BLACK);
    		for (Path stroke : shape.getGraphicsPath())
    			canvas.drawPath(stroke, paint);
    	}
    }
}
