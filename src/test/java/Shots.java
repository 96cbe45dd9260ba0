import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.microedition.lcdui.Graphics;
import com.mascotcapsule.micro3d.v3.Vector3D;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/**
 * Shots as a player plays them. Test code sets up only where the ball lies, the aim and the gauge's values
 * (under the game lock); the keys go in through the canvas and the game does the rest. Records what the
 * game shows: the notice images drawn, and the vibrations it asks of the device.
 */
class Shots
{
	static CGame g;
	/** images drawn on the notice sprite (0) and the score notice (40), in order, repeats dropped */
	static final List<String> shown = new CopyOnWriteArrayList<>();
	/** the durations the game passed to Display.vibrate */
	static final List<Integer> vibrations = new CopyOnWriteArrayList<>();

	/** The game's 2D layer, noting the name of each image it loads and which notice it draws. */
	static class Notices extends CM2D
	{
		String[] names;

		Notices(CM2D o)
		{
			super(o.m_w, o.m_h);
			m_img = o.m_img;
			m_obj_tbl = o.m_obj_tbl;
			names = game_img.clone();
		}

		public boolean ResetView_Bmp(int i, String name)
		{
			boolean ok = super.ResetView_Bmp(i, name);
			if (ok)
				names[i] = name;
			return ok;
		}

		public void DrawSprite(Graphics gr)
		{
			super.DrawSprite(gr);
			for (int o : new int[] { 0, 40 })
			{
				CObjTable t = GetObjTbl(o);
				if (t.FlagConfirm(CObjTable.Otbl_View)
						&& (shown.isEmpty() || !shown.get(shown.size() - 1).equals(names[t.GetImageNo()])))
					shown.add(names[t.GetImageNo()]);
			}
		}
	}

	/** Title "start", "new", and the hole intro's centre key: the club select on the first tee. */
	static CGame clubSelect() throws Exception
	{
		if (g != null)
			return g;
		Golf.start();
		CGame c = Golf.newGame();
		Golf.press(-5);
		Golf.waitFor(() -> c.m_Seen == 12);
		synchronized (c)
		{
			c.C2DVIEW = new Notices(c.C2DVIEW);
		}
		// a device that vibrates (the headless one answers false), noting what it is asked
		Device d = DeviceFactory.getDevice();
		Field f = DeviceFactory.class.getDeclaredField("device");
		f.setAccessible(true);
		f.set(null, Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[] { Device.class },
				(p, m, a) -> {
					if (!m.getName().equals("vibrate"))
						return m.invoke(d, a);
					vibrations.add((Integer) a[0]);
					return true;
				}));
		return g = c;
	}

	/** Puts the ball at world (x, z), stroke (2 or more) to play, and lets the club select set up there. */
	static void lie(int x, int z, int stroke) throws Exception
	{
		synchronized (g)
		{
			g.C3DVIEW.GetObjCoordinate(CGame.GOLFOBJ_BALL).SetPos(new Vector3D(x, 12, z));
			g.m_ball.swing_bat = stroke - 1;
			g.m_Seen = 11;
		}
		Golf.waitFor(() -> g.m_Seen == 12);
	}

	/**
	 * Aims (4096 to a turn, 0 toward -z, + to the left), then the gauge: power (105 full) at its first
	 * press, timing (0 dead centre) at the second. Returns when the game waits again: club select (12),
	 * give-up (17), OB (18) or water (19).
	 */
	static void shoot(int aim, int power, int timing) throws Exception
	{
		synchronized (g)
		{
			g.m_rand = new Random(1);				// the same scatter each run
			g.m_ball.SetWind(new Vector3D());		// a calm day
			g.GolfClubSelect_ChangeAngle(aim - g.m_shot_angle, g.m_shot_hoseilong);	// as left/right do
			g.m_search_cnt = 0;						// an idle frame then takes the obstacles along this aim
		}
		Golf.waitFor(() -> g.m_search_cnt > 0);
		shown.clear();
		vibrations.clear();
		while (g.m_Seen == 12)
			Golf.press(-5);		// the gauge (a first press may only put the view back)
		gauge(power);
		gauge(timing);
		Golf.waitFor(() -> g.m_Seen == 12 || g.m_Seen == 17 || g.m_Seen == 18 || g.m_Seen == 19);
	}

	static void gauge(int value) throws Exception
	{
		synchronized (g)
		{
			g.m_swing_power = value;
			Golf.canvas.keyPressed(-5);
		}
		Golf.frames(2);
		Golf.canvas.keyReleased(-5);
		Golf.frames(2);
	}

	/** The ball's flight as computed: x, y, z of each slot. */
	static int[][] flight()
	{
		int[][] p = new int[g.m_ball_setcnt][];
		for (int i = 0; i < p.length; i++)
			p[i] = new int[] { g.m_ball_posbuf[i * 3], g.m_ball_posbuf[i * 3 + 1], g.m_ball_posbuf[i * 3 + 2] };
		return p;
	}
}
