/*
 * Draws a set of text messages, each with a one-pixel outline, from static arrays shared by all
 * callers. SetText stores the messages with their positions and, optionally, colors and font
 * styles; DrawText draws them. SetEdgeColor and SetFlush add per-message outline colors and fade
 * cycles. SetText clears both, so they must be set after it.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class CBmpPaint{

	public static int m_bg_col=0xffffff;
	public static String[] m_mess;
	/**
	 * Two entries per message: message i is drawn at x = m_pos[2i], y = m_pos[2i+1].
	 */
	public static int[] m_pos;
	public static int[] m_col;
	public static int[] m_edge_col;
	public static int[] m_styles;
	static int[] m_frame;
	static int[] m_frame_cnt;
	
	private CBmpPaint(){};
	
	static void Fill(Graphics g,int x,int y,int w,int h){
		g.setColor(m_bg_col);
		g.fillRect(x,y,w,h);
	}
	/**
	 * Each call drops the edge colors and fade cycles. pos must hold at least two ints per
	 * message, for example 6 for 3 messages; col and styles may be null or short.
	 */
	static boolean SetText(String[] mess,int[] pos,int[] col,int[] styles) {
		m_frame=null;
		m_frame_cnt=null;
		m_edge_col=null;

		if((mess==null)|(pos==null) ) {
			m_mess = null;
			m_pos  = null;
			m_col 	=null;
			m_styles = null;
			return( false );
		}
		if(mess.length<=(pos.length/2)){
			m_mess = mess;
			m_pos  = pos;
			m_styles = styles;
			m_col 	= col;
		}
		else{
			m_mess = null;
			m_pos  = null;
			m_col 	=null;
			m_styles = null;
			return( false );
		}

		return( true );
	}
	
	// draws each message with a one-pixel outline
	static void DrawText(Graphics g) {
		int i;
		int col;
		int font;

		if(g==null) return;
		if(m_mess==null) return;
		if(m_pos==null) return;
		
		// font is not reset inside the loop, so messages past the end of m_styles reuse the last
		// style read.
		font = 0;
		for(i=0;i<m_mess.length;i++){	
			if(m_mess[i]==null) continue;
			if(m_styles!=null){
				if(i<m_styles.length)
					font = m_styles[i];
			}
			Font df = Font.getFont((font&Font.FACE_MONOSPACE)
							  ,(font&(Font.STYLE_BOLD|Font.STYLE_ITALIC|Font.STYLE_UNDERLINED))
							  ,(font&(Font.SIZE_SMALL|Font.SIZE_MEDIUM|Font.SIZE_LARGE)));
			
			// Messages without a color entry are drawn in 0.
			col=0;
			if(m_col!=null) {
				if(i<m_col.length)	col = m_col[i];
			}
			g.setFont(df);
			// Each FlushColor call advances that message's fade counter, so the fade moves by one
			// per DrawText.
			int flush_col = FlushColor(i,col);

			// The outline is drawn at four one-pixel offsets, in the bitwise complement of the
			// color unless edge colors are set; the message then goes on top in the faded color.
			g.setColor(m_edge_col==null ? (~col) : m_edge_col[i]);
			g.drawString(m_mess[i],m_pos[i*2]+1   ,m_pos[1+i*2]   ,Graphics.TOP|Graphics.LEFT);
			g.drawString(m_mess[i],m_pos[i*2]     ,m_pos[1+i*2]+1 ,Graphics.TOP|Graphics.LEFT);
			g.drawString(m_mess[i],m_pos[i*2]-1   ,m_pos[1+i*2]   ,Graphics.TOP|Graphics.LEFT);
			g.drawString(m_mess[i],m_pos[i*2]     ,m_pos[1+i*2]-1 ,Graphics.TOP|Graphics.LEFT);

			g.setColor(flush_col);
			g.drawString(m_mess[i],m_pos[i*2]     ,m_pos[1+i*2]   ,Graphics.TOP|Graphics.LEFT);
		}
	}

	static void ChangeColor(int idx,int c,int el) {
		if(m_col==null) return;

		if(idx>=m_col.length) return;
		if(m_edge_col!=null) m_edge_col[idx] = el;
		m_col[idx] = c;
	}
	static void ChangeColor(int idx,int c) {
		if(m_col==null) return;

		if(idx>=m_col.length) return;
		m_col[idx] = c;
	}
	static void SetFillColor(int c){
		m_bg_col = c;
	}
	static void SetEdgeColor(int elem[]){
		m_edge_col = elem;
	}
	/**
	 * All fade counters start again at zero.
	 */
	static void SetFlush(int[] elem) {
		m_frame = elem;
		m_frame_cnt = new int[m_frame.length];
	}
	// fades the color in over m_frame[idx] frames, then repeats
	static int FlushColor(int idx,int col) {
		if(m_frame==null) return(col);
		if (m_frame[idx]==0) return (col);
		int r = (col&0x00ff0000)>>16;
		int g = (col&0x0000ff00)>> 8;
		int b = (col&0x000000ff);
		int fix = (1<<12) - (m_frame_cnt[idx] * (1<<12))/m_frame[idx];
		col= (r - (r * fix >> 12))<<16 
			|(g - (g * fix >> 12))<< 8
			|(b - (b * fix >> 12));
		
		m_frame_cnt[idx]++;
		if(m_frame_cnt[idx]>m_frame[idx])
			m_frame_cnt[idx] = 0;
		return(col);
	}
}
