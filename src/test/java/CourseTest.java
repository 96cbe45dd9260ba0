import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mascotcapsule.micro3d.v3.Vector3D;
import org.junit.Test;

/** The shipped course (golf_score.bin, g1.gmp, man.dat, cset.dat) as the game loads and plays it. */
public class CourseTest
{
	/** A new game from the title, up to the first hole's intro waiting for keys: the hole is loaded. */
	static CGame hole() throws Exception
	{
		if (Golf.game == null)
		{
			Golf.start();
			Golf.newGame();
		}
		return Golf.game;
	}

	static int[] land(CMapRead map, int x, int z)
	{
		assertTrue(map.InputPolygonInfomation(x, z, true));
		Vector3D n = map.GetLand_nVect();
		return new int[] { map.GetLand_Type(), map.GetLand_Height(true), n.x, n.y, n.z };
	}

	@Test
	public void mapAnswersLandBoundsAndCup() throws Exception
	{
		CGame g = hole();
		synchronized (g)
		{
			CMapRead map = g.m_p_Map;
			assertEquals(4, g.m_ball.max_bat);
			assertEquals(350, g.m_ball.long_yard, 10);		// about 350 yards, as the intro shows them
			// fairway, green, water (left of the drive), OB: flat, normal straight up
			assertArrayEquals(new int[] { 2, 0, 0, 4096, 0 }, land(map, 0, 0));
			assertArrayEquals(new int[] { CMapRead.ELANDTYPE_GREEN, 0, 0, 4096, 0 }, land(map, 0, -1900));
			assertArrayEquals(new int[] { CMapRead.ELANDTYPE_WATER, 0, 0, 4096, 0 }, land(map, -350, -460));
			assertArrayEquals(new int[] { CMapRead.ELANDTYPE_OB, 0, 0, 4096, 0 }, land(map, -800, 0));
			assertFalse(map.InputPolygonInfomation(-1500, 0, true));

			// the cup at the hole: a slow ball over it drops in
			Vector3D h = map.Position_Hole();
			assertEquals(CMapRead.ELANDTYPE_CUP, land(map, h.x, h.z)[0]);
			map.CupIn_ValueReset();
			assertEquals(CMapRead.DEF_REFLECT_CUPIN, map.CupIn_GetPos(new Vector3D(), new Vector3D(), new int[1],
					new Vector3D(h.x + 2, h.y + 4, h.z), new Vector3D(h.x + 4, h.y + 4, h.z)));
		}
	}

	@Test
	public void shotCorridorHoldsTheTreeAheadNotTheOneBehind() throws Exception
	{
		CGame g = hole();
		synchronized (g)
		{
			CMapRead map = g.m_p_Map;
			// ball in the left rough, a tree 638 behind it and one 1262 ahead; target first, as club select passes them
			map.Map_Create_Divide_SetFlag(new Vector3D(-550, 0, -1500), new Vector3D(-550, 0, 0));
			Vector3D[] trees = map.Map_Create_Remove_Tree();
			assertEquals(1, trees.length);
			assertEquals(-600, trees[0].x);
			assertEquals(-1262, trees[0].z);
		}
	}

	@Test
	public void driverFromTheTeeFirstTouchesWithinAQuarterOfItsShownDistance() throws Exception
	{
		CGame g = hole();
		Golf.press(-5);		// Next: club select on the tee
		Golf.waitFor(() -> g.m_Seen == 12);
		assertEquals(0, g.m_ball.swing_club);
		Golf.press(-5);		// the power gauge
		Golf.waitFor(() -> g.m_Seen == 13 && g.m_buf[0] == 0);
		Vector3D target;
		synchronized (g)
		{
			// a calm day; the first press at full power, the gauge held at its centre for the second
			g.m_ball.SetWind(new Vector3D());
			g.m_swing_power_dec = 108;
			g.m_swing_power = 0;
			g.m_swing_power_add = 0;
			target = g.C3DVIEW.GetObjCoordinate(CGame.GOLFOBJ_ARROW).GetPos();
		}
		Golf.press(-5);
		// the swing reaches its hit frame and the flight is computed
		Golf.waitFor(() -> g.m_Seen == 16 && g.m_ball_state == 2);
		synchronized (g)
		{
			// the first entry on the ground (a contact puts the ball BALL_OFSET above it)
			int i = 1;
			while (g.m_ball_posbuf[i * 3 + 1] > g.m_ball_heibuf[i] + CMapRead.BALL_OFSET)
				i++;
			long dx = g.m_ball_posbuf[i * 3] - target.x, dz = g.m_ball_posbuf[i * 3 + 2] - target.z;
			int quarter = g.m_ball.shot_yard * 10 / 4;
			assertTrue(dx + "," + dz, dx * dx + dz * dz <= (long) quarter * quarter);
		}
	}
}
