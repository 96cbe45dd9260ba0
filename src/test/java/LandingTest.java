import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;
import com.mascotcapsule.micro3d.v3.Vector3D;

/** Where a shot comes to rest, from the title's "start" and "new": the rough and bunker notices, and what stands in the way. */
public class LandingTest
{
	@Test
	public void roughAndBunkerShowTheirNotices() throws Exception
	{
		CGame g = Shots.clubSelect();
		int[][] shots = { { -160, CMapRead.ELANDTYPE_ROUGH }, { -80, CMapRead.ELANDTYPE_BUNKER } };	// the driver from the tee, right of the fairway
		String[] notice = { "rough", "bunk" };
		for (int i = 0; i < 2; i++)
		{
			Shots.lie(0, 2087, 2);
			Golf.press(Canvas.KEY_NUM1);			// key 1: the driver
			Shots.shoot(shots[i][0], 100, 0);
			assertEquals(12, g.m_Seen);			// on to the club select, no penalty
			assertEquals(shots[i][1], g.m_ball.land_no);
			assertEquals(3, g.m_ball.swing_bat);
			assertEquals(notice[i], Shots.shown.get(0));
		}
	}

	@Test
	public void treesAndTeeMarkersStandInTheBallsWay() throws Exception
	{
		CGame g = Shots.clubSelect();
		// a tree's crown catches a full 3-wood bound for the OB and drops it at the tree's foot
		Shots.lie(0, 2087, 2);
		Shots.shoot(-250, 105, 0);
		assertEquals(12, g.m_Seen);
		assertEquals(CMapRead.ELANDTYPE_ROUGH, g.m_ball.land_no);
		assertEquals(0, Math.hypot(g.m_ball.now_pos.x - 550, g.m_ball.now_pos.z - 438), 128);
		// a perfect shot into a tree is no nice shot
		assertFalse(Shots.shown.contains("nice"));
		assertTrue(Shots.vibrations.isEmpty());

		// a short shot from just behind the +x tee marker meets it (radius 44 at world (80, 2038))
		// and comes back off it to rest near it; unhindered it would carry about 1000
		Shots.lie(80, 2100, 2);
		Shots.shoot(0, 40, 0);
		int[] hit = Shots.flight()[1];
		assertEquals("80,2082", hit[0] + "," + hit[2]);
		assertTrue(hit[1] < 28);		// below the marker's top
		assertTrue(g.m_ball.now_pos.z > 2100);
		assertEquals(0, Math.hypot(g.m_ball.now_pos.x - 80, g.m_ball.now_pos.z - 2100), 400);

		// aimed from far down the fairway, away from the tee, the markers lie outside the shot's corridor
		Shots.lie(0, -1000, 2);
		synchronized (g)
		{
			g.m_search_cnt = 0;
		}
		Golf.waitFor(() -> g.m_search_cnt > 0);
		Vector3D through = new Vector3D(80, 20, 2000), from = new Vector3D(80, 20, 2100);
		assertEquals(0, g.m_p_Map.TeeBallHit_GetPos(new Vector3D(), new Vector3D(0, 0, -100), new int[1], through, from));
	}
}
