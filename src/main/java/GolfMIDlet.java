/*
 * Starts the game: the first startApp builds the canvas, shows it and runs its frame loop on a new
 * thread; pauseApp holds the game and destroyApp stops it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The start: shows the GolfCanvas, which runs the game
public class GolfMIDlet extends MIDlet
{
	GolfCanvas m_canvas;

	protected void startApp()
	{
		// startApp runs again after a pause, so the null check keeps a single canvas and loop
		// thread, and later calls only resume.
		if (m_canvas == null)
		{
			m_canvas = new GolfCanvas(this);
			Display.getDisplay(this).setCurrent(m_canvas);
			new Thread(m_canvas).start();
		}
		else
			m_canvas.Resume();
	}

	protected void pauseApp()
	{
		m_canvas.Pause();
	}

	protected void destroyApp(boolean unconditional)
	{
		m_canvas.Stop();
	}
}
