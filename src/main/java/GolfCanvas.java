import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

// The game's screen: runs CGame's frame loop, paints it and hands it the keys
public class GolfCanvas extends Canvas implements Runnable, CommandListener
{
	MIDlet m_midlet;
	CGame m_game;
	boolean m_run = true;

	// loading screen
	boolean m_loading;
	int m_load_cnt;
	int m_load_max;

	// help screen, and the soft keys it puts back
	boolean m_help;
	String m_help_label[];

	// soft keys: 0 left, 1 right
	Command m_cmd[] = new Command[2];
	String m_label[] = { "", "" };

	public GolfCanvas(MIDlet midlet)
	{
		m_midlet = midlet;
		setCommandListener(this);
		m_game = new CGame(this);
		// without the score file nothing can start: the error screen, whose Exit quits
		if (!m_game.Initize(0, 0, getWidth(), getHeight(), getWidth(), getHeight()))
			m_game.Error(0);
	}

	public void run()
	{
		while (m_run)
		{
			boolean step;
			synchronized (m_game)
			{
				// help and pause hold the game
				step = !m_help && !m_game.f_pouse;
				if (step)
				{
					if (m_game.Switcher_Play())
						m_game.SetDrawBeforData();
					m_game.SetDrawData();
					// the demo limit: its notice is answered with Yes / No
					if (m_game.m_demo_f != 0 && m_game.m_Seen != 30)
					{
						m_game.Title_Returen(30);
						setCommand("Yes", "No");
					}
				}
			}
			repaint();
			serviceRepaints();
			if (step)
				m_game.m_golf_timer++;
			try
			{
				Thread.sleep(m_game.m_sleep_cnt);
			}catch(InterruptedException e){}
		}
	}

	protected void paint(Graphics g)
	{
		if (m_loading)
		{
			// drawn without CGame: the loading thread holds its lock
			int w = getWidth(), h = getHeight();
			g.setColor(0);
			g.fillRect(0, 0, w, h);
			g.setColor(0xffffff);
			g.drawString("Now Loading", w / 2, h / 2 - 4, Graphics.HCENTER | Graphics.BOTTOM);
			g.drawRect(8, h / 2 + 4, w - 17, 8);
			g.fillRect(8, h / 2 + 4, (w - 16) * m_load_cnt / m_load_max, 8);
		}
		else if (m_help)
			m_game.GolfHelp_Draw(g);
		else
			m_game.Switcher_Draw(g);
	}

	public void SetNowLoading(boolean on, int steps)
	{
		// the bar's values first: paint may be reading them
		if (on)
		{
			m_load_cnt = 0;
			m_load_max = steps;
		}
		m_loading = on;
		repaint();
	}

	public void AddLoadCounter()
	{
		m_load_cnt++;
		repaint();
	}

	protected void keyPressed(int k)
	{
		if (m_help)
		{
			// only up (-1) and down (-2) scroll the help
			if (k == -1 || k == -2)
				m_game.GolfHelp_Key(k);
			return;
		}
		m_game.m_oKeyUtil.InputState(true, k);
	}

	public void keyReleased(int k)
	{
		m_game.m_oKeyUtil.InputState(false, k);
	}

	// labels, "" for none
	public void setCommand(String left, String right)
	{
		m_label = new String[] { left, right };
		for (int i = 0; i < 2; i++)
		{
			if (m_cmd[i] != null)
				removeCommand(m_cmd[i]);
			m_cmd[i] = null;
			if (m_label[i].length() > 0)
			{
				// BACK goes on the left soft key, SCREEN on the right
				m_cmd[i] = new Command(m_label[i], i == 0 ? Command.BACK : Command.SCREEN, 1);
				addCommand(m_cmd[i]);
			}
		}
	}

	public void commandAction(Command c, Displayable d)
	{
		String s = c.getLabel();
		synchronized (m_game)
		{
			if (m_help)
			{
				// its only key is Back
				m_help = false;
				setCommand(m_help_label[0], m_help_label[1]);
			}
			else if (s.equals("Help"))
			{
				m_help_label = m_label;
				m_help = true;
				setCommand("", "Back");
			}
			else if (s.equals("Exit"))
				m_game.Title_Returen(m_game.m_Seen == 6 ? 30 : 29);
			else if (s.equals("Title") || s.equals("Pause"))
				m_game.Title_Returen(27);
			else if (s.equals("Next"))
				m_game.m_oKeyUtil.InputState(true, -5);
			else if (s.equals("Back"))
				m_game.m_oKeyUtil.InputState(true, KEY_NUM2);
			else if (s.equals("Yes") || s.equals("No"))
			{
				// the demo notice takes no keys: the answer goes straight in
				m_game.m_select_mode[0] = s.equals("Yes") ? 0 : 1;
				m_game.m_select_mode[2] = 2;
				setCommand("", "");
			}
		}
	}

	public boolean setVibrator(boolean on)
	{
		return Display.getDisplay(m_midlet).vibrate(on ? 1000 : 0);
	}

	public void Pause()
	{
		synchronized (m_game)
		{
			m_game.f_pouse = true;
			m_game.CSOUND.StopL();
		}
	}

	public void Resume()
	{
		synchronized (m_game)
		{
			m_game.f_pouse = false;
			m_game.Initize_Restor();
		}
	}

	public void Stop()
	{
		m_run = false;
		m_game.CSOUND.StopL();
	}

	public void Exit()
	{
		Stop();
		m_midlet.notifyDestroyed();
	}
}
