import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolox.PFrame;

import java.awt.Rectangle;

/**
 * PFrame large enough to show the whole graph and the info text below it
 */
public class MyPFrame extends PFrame
{
	public MyPFrame(String title, boolean fullScreenMode, PCanvas canvas)
	{
		super(title, fullScreenMode, canvas);
	}

	public Rectangle getDefaultFrameBounds()
	{
		// 800 by 800 pixels, 300 pixels from the left screen edge, at the top
		return new Rectangle(300, 0, 800, 800);
	}
}
