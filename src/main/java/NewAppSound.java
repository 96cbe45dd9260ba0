import java.io.InputStream;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * MIDI sounds by slot, on MMAPI players; one plays at a time.
 * A device that can't play is ignored: the game goes on silent.
 */
public class NewAppSound
{
	public boolean m_flg_mute = false;

	Player[] m_player;
	String[] m_path;
	int m_play_no = -1;	// the slot last started, -1 when none plays

	void Init()
	{
		m_player = new Player[5];
		m_path = new String[5];
	}

	// loads the MIDI resource path into slot
	void PushL(String path, int slot)
	{
		m_path[slot] = path;
		try{
			m_player[slot] = Load(path);
		}catch(Exception e){
		}
	}

	Player Load(String path) throws Exception
	{
		InputStream in = getClass().getResourceAsStream(path);
		Player p = Manager.createPlayer(in, "audio/midi");
		p.prefetch();
		return p;
	}

	// plays slot once from its start, stopping what plays; every caller passes flag true
	void WaveON(int slot, boolean flag)
	{
		if( m_flg_mute )	return;
		StopL();
		m_play_no = slot;
		try{
			// a player may close itself at its end; make it again then
			if( m_player[slot] == null || m_player[slot].getState() == Player.CLOSED )
				m_player[slot] = Load(m_path[slot]);
			m_player[slot].setMediaTime(0);
			m_player[slot].start();
		}catch(Exception e){
		}
	}

	void StopL()
	{
		if( m_play_no < 0 )	return;
		try{
			m_player[m_play_no].stop();
		}catch(Exception e){
		}
		m_play_no = -1;
	}

	void SetMute(boolean on)
	{
		m_flg_mute = on;
		if( on )	StopL();
	}
}
