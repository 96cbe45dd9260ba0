import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Vector3D;
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CGame {

	GolfCanvas m_golf_canvas;
	Image backbuffer;
	CM2D C2DVIEW;
	public CM3D C3DVIEW;
	public NewAppSound CSOUND;
	CFade iFade;
	int m_rect_x;
	int m_rect_y;
	int m_rect_w;
	int m_rect_h;
	public int err_no;
	int m_demo_f = 0;

public int m_Seen;
public int m_BeforSeen;

//=================<<GameRoot>>===========================

	//	$ game mode / func
	int	m_game_mode;
	CSaveData m_savedat	= new CSaveData();
	boolean m_flg_continue;
	int m_option[] = {0,0,0};	// $game

	int	m_hole_no;
	byte m_score_par[] = new byte[3];

	int m_wind_power;
	int m_wind_angle;

	
//===============================================================
//	$	Golf_Draw_Error
//===============================================================
	void	Golf_Draw_Error(Graphics g){
		// Clears the view rectangle to black and prints the error number in red at the top-left.
		// The fade is reset first so the screen is not left dimmed.
		int disp_xy[] = {
			m_rect_w/2,m_rect_h/2-20,
			m_rect_w/2,m_rect_h/2,
			m_rect_w/2,m_rect_h/2+20,
		};
		int color[] = {
			0x00ff0000,0x00ffffff,0x00ffffff,
		};
		int line[] = {
			Graphics.HCENTER | Graphics.VCENTER,
			Graphics.HCENTER | Graphics.VCENTER,
			Graphics.HCENTER | Graphics.VCENTER,
		};
		
		// フェードを無効化する
		if( iFade!=null )	iFade.FadeReset(0,0,true);
		
		String str[] = {"ERROR:","",""};
		{
			switch (NFileRead.m_err){
				case 1:		str[1] = "connection";			break;
				case 2:		str[1] = "file load";			break;
				case 3:		str[1] = "file save";			break;
				default:	str[1] = "Exceptional generating";
							str[2] = "no:"+m_BeforSeen;		break;
			}
			str[0] = str[0] + err_no;
		}
	
		g.setColor(0);
		g.fillRect(m_rect_x,m_rect_y,m_rect_w,m_rect_h);

		g.setColor(0x00ff0000);
		g.drawString("ERORR",0,0,Graphics.LEFT | Graphics.TOP);
		str[0] = "error no :"+err_no;
		g.drawString(str[0],0,20,Graphics.LEFT | Graphics.TOP);
	}

//===============================================================
//	$	GAME DEMO
//===============================================================
//	- defs -
int m_variations[] = {0,0,0,0};
int m_loading_addition;
CMapRead m_p_Map	= new CMapRead();
CBall m_ball		= new CBall();
CMan m_man			= new CMan();

	int m_str_styles[] = {
		40,
	};
	
	int m_power_count;
	
	int m_buf[] = new int[4];
	
	// FUNCTION
//***************************************************************
//	 INIT
//***************************************************************
	boolean	GameDemo_Init(){
		m_golf_canvas.setCommand("", "");
		
		// A nonzero m_loading_addition skips reopening the loading screen for this one call only,
		// since it is cleared right after.
		if(m_loading_addition==0)
			m_golf_canvas.SetNowLoading(true,7);
		m_loading_addition = 0;
		
		//---- 3D初期化
		C3DVIEW.SetVisibleFlgAll(false);
		System.gc();
		
		//---- DATA--LOAD
		m_flg_continue		= false;
		m_savedat.ReadFile("g_save",m_man.man_id);
		
		m_golf_canvas.AddLoadCounter();
		//---- set option
		{
			m_option[0] = m_savedat.sound_mute ? 1:0;
			m_option[1] = m_savedat.f_vibration ? 1:0;
			m_option[2] = 0;
		}
		
		//---- 画面読み出し
		if( !GolfAnimation_2DSprite_Mgr(
				1,true,
				0,7) )
				
			return Error(10);
		GameDemo_Play_SetPos(154);
		GameDemo_Play_SetCursolPos(2);
		GameDemo_Play_SetCursolView(false);	// カーソル非表示
		
		m_golf_canvas.AddLoadCounter();
		
		// The demo always loads the first hole, whatever hole the save holds.
		m_savedat.last_hole = 0;
		
		//---- load now hole
		if( !GolfOn_Init_hole(m_savedat.last_hole) )
			return false;
		
		m_golf_canvas.AddLoadCounter();
		//---- 3Dデータ読み出し  障害物
			Vector3D pos[] = null;
			pos = m_p_Map.GetObstaclePos();
			// Obstacle objects are set up only when the map has at least one position.
			if(pos.length>0){
				C3DVIEW.SetPluralObj(4,
									pos,pos.length);
				C3DVIEW.SetVisibleFlg(4,
										true);
				// 座標に関係ない形なのでマトリックスを渡さない
				C3DVIEW.SetObjShadingMode(4,
										false,null);
			}
			
		m_golf_canvas.AddLoadCounter();
		{
			C3DVIEW.SetDrawBGFlg(true);
			// カメラ設定
			GolfBallFlying_CameraFollow(0,
					m_p_Map.Position_Tee(0),
					0,400,500);
			C3DVIEW.LookAt(m_p_Map.Position_Hole());
		}
		
		m_golf_canvas.AddLoadCounter();
		// set prioryty
		C3DVIEW.SetObjPrioryty_AllReset(1);
		_GolfBallFlying_UpperCameraFunc(true);
		C3DVIEW.SetObjPrioryty(4, 1);	
		// light set
		{
			Light lit = new Light(
				new Vector3D(0, -4096, 0),
				0x01000,
				0x800
			);
			C3DVIEW.SetLightParam(lit);
			
		}

		C3DVIEW.SetBgColor(0xa7e4fe);		// クリア色
		
		m_golf_canvas.AddLoadCounter();
		// init buf
		m_buf[0] = 0;
		m_buf[1] = 2;
		m_buf[2] = 0;
		m_buf[3] = 154;	// スクロール座標
		
		// 各種フラグ
		m_game_mode	= 0;
		m_Seen = 6;
		
		// フェード
		m_golf_canvas.AddLoadCounter();
		if( iFade!=null )
			iFade.SetFadeFlag(false);
			
		//---- 表示情報セット
		C3DVIEW.CalcBeforDrawAffine();
		SetDrawData();
		// One frame is rendered into the back buffer before the loading screen is closed.
		Switcher_Draw_3DRendering( backbuffer.getGraphics() );
		
		m_golf_canvas.AddLoadCounter();
		CSOUND.SetMute(m_savedat.sound_mute);
		CSOUND.WaveON(4,true);
		
		setFillRect(0,0,0,0,0);
		
		m_golf_canvas.SetNowLoading(false,0);
		m_golf_canvas.setCommand("Exit", "");
		return true;
	}
	


//***************************************************************
//	 SET POS
//***************************************************************
	void	GameDemo_Play_SetPos(int add_x){
		short	ani_tbl[] = C2DVIEW.GetSpriteObjTbl(1);
		int mgr_no = 1;	// data
		
		// The sprite table keeps 3 shorts per object, with x then y starting at index 1. Objects
		// 0-3 follow the scroll offset, but object 8 (from index 25) does not.
		C2DVIEW.GetObjTbl(0).SetPos((short)(ani_tbl[mgr_no]+add_x),(short)ani_tbl[mgr_no+1]);
		mgr_no += 3;
		C2DVIEW.GetObjTbl(1).SetPos((short)(ani_tbl[mgr_no]+add_x),(short)ani_tbl[mgr_no+1]);
		mgr_no += 3;
		C2DVIEW.GetObjTbl(2).SetPos((short)(ani_tbl[mgr_no]+add_x),(short)ani_tbl[mgr_no+1]);
		mgr_no += 3;
		C2DVIEW.GetObjTbl(3).SetPos((short)(ani_tbl[mgr_no]+add_x),(short)ani_tbl[mgr_no+1]);
		
		mgr_no = 25;
			// allways show book
		C2DVIEW.GetObjTbl(8).SetPos(ani_tbl[mgr_no],ani_tbl[mgr_no+1]);
	}
	void	GameDemo_Play_SetCursolPos(int num){
		CObjTable Cursol1 = C2DVIEW.GetObjTbl(4);
		CObjTable Cursol2 = C2DVIEW.GetObjTbl(5);
		CPoint pos = C2DVIEW.GetObjTbl(num).GetPos();
		
		// Both cursor parts keep their own x and follow only the target's y. The second part sits
		// 6 right and 10 below.
		pos.x = Cursol1.GetPos().x;	// 本体オブジェのx
		Cursol1.SetPos((short)pos.x, (short)(pos.y) );
		pos.y += 10;
		Cursol2.SetPos((short)(pos.x +6), (short)(pos.y) );
	}
	void	GameDemo_Play_SetCursolView(boolean flg){
		C2DVIEW.GetObjTbl(4).FlagInput( CObjTable.Otbl_View,flg);
		C2DVIEW.GetObjTbl(5).FlagInput( CObjTable.Otbl_View,flg);
	}
	
//***************************************************************
//	 PLAY
//***************************************************************
	void	GameDemo_Play(){
		// m_buf holds [0] cursor index, [1] item count, [2] state, [3] scroll or slide coordinate.
		int now = m_buf[0];
		int cursol = 0;
		
		switch( m_buf[2] )
		{
		// SCROLL
			case 0:
				// Scrolls 16 per frame. From the initial 154 it takes 10 frames: the tenth goes to
				// -6 and is clamped to 0.
				if( (m_buf[3] -= 8*2)<0 ){
					m_buf[3] = 0;
					// to op
					m_buf[2] = 10;
					GameDemo_Play_SetCursolView(true);	// カーソル表示
				}
				GameDemo_Play_SetPos( m_buf[3] );
				return;
			case 1:
				// Scrolls left until -156. m_game_mode is set to 0 before entering this state, so
				// it lands in state 11.
				if( (m_buf[3] -= 8*2)<-156 ){
					m_buf[3] = -156;
					// to op
					m_buf[2] = 11+m_game_mode;
					GameDemo_Play_SetCursolView(true);
				}
				GameDemo_Play_SetPos( m_buf[3] );
				return;
			case 2:	// 中心へ
				if( (m_buf[3] += 8*2)>0 ){
					m_buf[3] = 0;
					// to op
					m_buf[2] = 10;
					GameDemo_Play_SetCursolView(true);	// カーソル表示
				}
				GameDemo_Play_SetPos( m_buf[3] );
				return;
				
			// Slides the option panel in by 8 per frame up to 44, then hands over to option select
			// (state 12).
			case 3: {// OP表示
						m_buf[3] += 8;
						if( m_buf[3] >44 ){
							m_buf[3] = 44;
							m_buf[2] = 12;
							GameDemo_SetOptionString();
						}
						int xx = m_buf[3];
						setFillRect(1,xx+10,xx,28360,11516381);
					}
				return;
			// Slides the panel back out to 0 and returns to the standby menu (state 10).
			case 4: {
						m_buf[3] -= 8;
						if( m_buf[3] < 0 ){
							m_buf[3] = 0;
							m_buf[2] = 10;
							m_golf_canvas.setCommand("Exit", "");
						}
						int xx = m_buf[3];
						setFillRect(xx,xx,xx,28360,11516381);
					}
				return;
			
			
		// STANDBY
			case 10:
						if(KEY_STATE(CKeyUtil.KEY_OK,1)){
							if( m_buf[0]==1 ){
								m_buf[0] = 0;
								m_buf[1] = 2;
								m_buf[2] = 3;
								m_golf_canvas.setCommand("", "Back");
							}
							else if( m_buf[0]==0){										// start button
								// set data
								m_game_mode		= 0;
								C2DVIEW.GetObjTbl(1).FlagInput( CObjTable.Otbl_View,true);
								// op push
								m_buf[0] = 0;
								m_buf[1] = 2;
								m_buf[2] = 1;
								// cursol
								GameDemo_Play_SetCursolPos(m_buf[0]);
								GameDemo_Play_SetCursolView(false);	// カーソル非表示
								// touch
								m_golf_canvas.setCommand("Exit", "Back");
							}
							return;
						}
						// Up and down wrap around within m_buf[1] items.
						if(KEY_STATE(CKeyUtil.KEY_UP,3)){
							if( m_buf[0]>0)
								 m_buf[0] -= 1;
							else m_buf[0] = m_buf[1]-1;
						}
						if(KEY_STATE(CKeyUtil.KEY_DOWN,3)){
							if( m_buf[0]<m_buf[1]-1)
								 m_buf[0] += 1;
							else m_buf[0] = 0;
						}
				// Standby cursor targets start at object 2, so item n points at object n+2.
				cursol = 2+m_buf[0];
				break;
				
			case 11:	// like 10
						if(KEY_STATE(CKeyUtil.KEY_OK,1)){
							// Item 1 means continue. The break falls through to the cursor update
							// below.
							m_flg_continue = m_buf[0]==1 ? true:false;
							if(m_flg_continue){
								m_demo_f = 1;
								break;
							}
							else{
								m_power_count = 0;
								// GoEnd moves to state 100, so GolfOn_StartInit runs on the next
								// frame, not here.
								GameDemo_Play_GoEnd(0);
								return;
							}
						}
						else if(KEY_STATE(CKeyUtil.KEY_2,1)||
								KEY_STATE(CKeyUtil.KEY_LEFT,1)){		// back to op1
							m_buf[0] = m_game_mode;
							m_buf[1] = 3;
							m_buf[2] = 2;
							GameDemo_Play_SetCursolPos(m_buf[0]+2);
							GameDemo_Play_SetCursolView(false);	// カーソル非表示
							// touch
							m_golf_canvas.setCommand("Exit", "");
							
							// キーリスナ止め
							m_golf_canvas.keyReleased(50);
							return;
						}
						
						if(KEY_STATE(CKeyUtil.KEY_UP,3)){
							if( m_buf[0]>0)
								 m_buf[0] -= 1;
							else m_buf[0] = m_buf[1]-1;
						}
						if(KEY_STATE(CKeyUtil.KEY_DOWN,3)){
							if( m_buf[0]<m_buf[1]-1)
								 m_buf[0] += 1;
							else m_buf[0] = 0;
						}
				cursol = m_buf[0];
				break;

		// START
			case 100:	// wait call code
					// m_Seen becomes 9 on success and 24 if start-up fails.
					m_Seen = 9;
					if(!GolfOn_StartInit()){
						m_Seen = 24;
					}

					_ClearGeneralBuffer();
					return;


		// OPTION
			case 12:	// select
						GameDemo_OptionSet();
				return;
			case 13:	// scoreview -> op
						if( KEY_STATE(CKeyUtil.KEY_OK,1)||
							KEY_STATE(CKeyUtil.KEY_2,1)){
							m_buf[2] = 12;
							GameDemo_SetOptionString();
						}
						// キーリスナ止め
						m_golf_canvas.keyReleased(50);
				return;
			case 14:	// -> op
						if( KEY_STATE(CKeyUtil.KEY_OK,1)||
							KEY_STATE(CKeyUtil.KEY_2,1)){
							m_buf[2] = 12;
							GameDemo_SetOptionString();
						}
						// キーリスナ止め
						m_golf_canvas.keyReleased(50);
				return;
			default:
					m_Seen = 5;
				return;
				
		}
			
		// select bg
		if( m_buf[0]!=now ){
			GameDemo_Play_SetCursolPos(cursol);
		}
	}

	// $	GameMode 1/2/3
//***************************************************************
//	 END :)
//***************************************************************
	void	GameDemo_Play_GoEnd(int mode_up){
		int range,xx;
		// BGMの停止と切り替え
			CSOUND.StopL();
			CSOUND.WaveON(2,true);
			m_game_mode = mode_up;
		if( iFade!=null )
			iFade.SetFadeParameters(0,0);
		if( iFade!=null )
			iFade.SetFadeFlag(true);
			
		// wait call code
		m_buf[2] = 100;
		
		m_golf_canvas.setCommand("", "");

		
		// to set variations
		range = 3;
		// In mode 0, variety unlocks with play count: under 3 plays range is 1 (always variation
		// 0), 3 to 5 plays gives 2, and 6 or more gives 3. Other modes always use 3.
		if( m_game_mode==0 ){
			range = m_savedat.play_count<3 ? 1:
				m_savedat.play_count<6 ? 2:3;
		}
		
		xx = m_rand.nextInt();
		// The unsigned shift keeps the value non-negative, so the modulo always lands in
		// 0..range-1. With range 2, any xx gives 0 or 1, and the low 4 bits are dropped first.
		m_variations[0] = (xx>>>4)%range;
		
		xx = m_rand.nextInt();
		m_variations[1] = (xx>>>4)%range;
		
		xx = m_rand.nextInt();
		m_variations[2] = (xx>>>4)%range;
	}
	
	
	
//***************************************************************
//	 OPTION
//***************************************************************
	void	GameDemo_OptionSet(){
		boolean bak_mode = KEY_STATE(CKeyUtil.KEY_2,1);
		boolean flg_touch = 
			KEY_STATE(CKeyUtil.KEY_OK,1)||
			KEY_STATE(CKeyUtil.KEY_LEFT,1)||
			KEY_STATE(CKeyUtil.KEY_RIGHT,1);
		
		boolean flg_on;
		
		// 中央 左右キーでもおｋ
		// 2もおｋ
		switch( m_buf[0] ){
			case 0:
					// sound_set
					if( flg_touch ){
						CBmpPaint.ChangeColor(1+m_option[0],
												0x00808080,
												0);
						// Bit 0 of m_option[0] toggles between On (0) and Off (1). The grey/white
						// swap moves the highlight between text entries 1 and 2.
						m_option[0] ^= 0x1;
						CBmpPaint.ChangeColor(1+m_option[0],
												0x00ffffff,
												0);
						if( m_man==null )
							return;
						// flg_on is the new mute state, the inverse of the current one. The BGM
						// restarts only when unmuting.
						flg_on = !CSOUND.m_flg_mute;
						CSOUND.SetMute(flg_on);
						if( !flg_on )
							 CSOUND.WaveON(4,true);
						else CSOUND.StopL();
						m_savedat.sound_mute = flg_on;
						return;
					}
					break;
			case 1:
					if( KEY_STATE(CKeyUtil.KEY_OK,1) ){
						m_buf[2] = 13;
						GameDemo_SetBestScoreString("Back");
						return;
					}
					break;
			// Any cursor index other than 0 or 1 is treated as leaving the option screen.
			default:bak_mode = true;
					break;
		}
		
		int now = m_buf[0];
		if( m_buf[0] != now ){	// change color
			CBmpPaint.ChangeColor(m_buf[0],
									0x00ffffff,
									0x00f04800);
			CBmpPaint.ChangeColor(now,
									0x00ffffff,0);
			return;
		}
		
		// Leaving writes all option flags into the save data and saves before sliding the panel
		// out.
		if( bak_mode ){
			// back_opt_push
			m_buf[0] = 1;
			m_buf[1] = 2;
			m_buf[2] = 4;
			CBmpPaint.SetText(null,null,null,null);
			m_savedat.sound_mute		= m_option[0]==1;
			m_savedat.f_vibration		= m_option[1]==1;
			m_savedat.f_backlingt		= m_option[2]==1;
			m_savedat.SaveFile("g_save",m_man.man_id,true);
			
			// キーリスナ止め
			m_golf_canvas.keyReleased(50);
		}
	}

	void	GameDemo_SetOptionString(){
		String	str[] = {
			"Sound",		// 0
				"On","Off",	// 1 2
				"Navigate:Left/Right",
				"Select  :Center Key",
				"Return  :2 Key",
		};
		int line_xy[] = {
			(int)25,(int)32,	// Sound
			(int)66,(int)32,	// On
				(int)86,(int)32,	// Off
				(int)18,(int)62,	// Navigate
				(int)18,(int)77,	// Select
				(int)18,(int)92,	// Return
		};
		int line_color[] = {
			0x00ffffff,
			0x00808080,
			0x00808080,
			0x00f8f080,
			0x00f8f080,
			0x00f8f080,
		};
		CBmpPaint.SetText(str,line_xy,line_color,new int[]{40,40,40,40,40,40});
		CBmpPaint.SetEdgeColor(new int[]{
			0x00000000,0x00000000,0x00000000,
			0x00080f8f,0x00080f8f,0x00080f8f,
		});
		CBmpPaint.ChangeColor(m_buf[0],
								0x00ffffff,
								0x00f04800);
		// Highlights "On" while unmuted and "Off" while muted.
		CBmpPaint.ChangeColor(1+m_option[0],
								0x00ffffff,0);
	}

	/**
	 * Text slots are 0 title, 1-3 row labels, 4-6 best scores, 7-9 differences from par and 10 the
	 * prompt. Slot k takes its position from str_xy[k*2].
	 */
	void	GameDemo_SetBestScoreString(String ok_str){
		int total_par = 0;
		for(int i=0;i<3;i++)
			total_par += m_score_par[i];
		
		String str_score[] = {
			"BestScore",
				"\uff63\uff71\uff63\uff7a","\uff63\uff72\uff63\uff7a","\uff63\uff73\uff63\uff7a",
				"","","",
				"","","",
				"Center/2:"+ok_str,
				"","",
		};
		int   str_xy[] = {
			42,36,
			30,52,
			30,62,
			30,72,
			45,52,
			45,62,
			45,72,
			60,52,
			60,62,
			60,72,
				36,88,
				50,96,
				45,49,
		};
		int color[] = {
			0x00ffffff,
			0x00ffffff,
			0x00ffffff,
			0x00ffffff,
			0x00ffffff,
			0x00ffffff,
			0x00ffffff,
			0x00ffffff,
			0x00ffffff,
			0x00ffffff,
			0x00f8f080,
			0x00ffffff,
		};
		for(int i=0;i<3;i++){
			// diff is the best score minus the summed par of all three holes.
			int diff = m_savedat.best_score[i]-total_par;
			
			// across this
			if( m_savedat.best_score[i] >=100 ){
				str_score[i+4] = "\uff63\uff6d";
				str_xy[i*2+8] += 4;
				continue;
			}
			
			str_score[i+4] = GameDemo_MakeNum_String(
					m_savedat.best_score[i],2
			);
			int len = 2;
			str_score[i+7] += "\uff63\uff68";
			if( diff==0 )
				str_score[i+7] += "  \uff61\uff80\uff63\uff70\uff63\uff69";
			else{
				// |diff| below 10 gets one digit plus two extra spaces, so the columns stay
				// aligned.
				if( diff/10==0 ){
					str_score[i+7] += "  ";				// 短く
					len = 1;
				}
				
				if( diff>0 )
					 str_score[i+7] += "\uff63\uff6b";
				else{
					str_score[i+7] += "\uff63\uff6d";
					diff = -diff;
				}
				str_score[i+7] += GameDemo_MakeNum_String(
									diff,len);
				str_score[i+7] += "\uff63\uff69";
			}
		}
		

		CBmpPaint.SetText(
			str_score,str_xy,color,m_str_styles);
		{
		int edge_color[] = {
			0x00f04800,
			0x00000000,0x00000000,0x00000000,
			0x00000000,0x00000000,0x00000000,
			0x00000000,0x00000000,0x00000000,
				0x00000000,
				0x00080f8f,
				0x00000000,
		};
		CBmpPaint.SetEdgeColor(
			edge_color);
		}
	}
	

	/**
	 * Builds exactly len digit glyphs, right-aligned, and drops digits above len (123 with len 2
	 * gives the glyphs for 23). Once total reaches 0, a leading position gets the padding pair
	 * instead of the zero-digit pair, so 5 with len 2 is padding then 5.
	 */
	String	GameDemo_MakeNum_String(int total,int len){
		String ans;
		ans = "";
		// A zero total still shows one zero-digit glyph, padded on the left to len.
		if( total==0 ){
			ans = "\uff63\uff70";
			len -= 1;
			while(len>0){
				ans = "\uff61\uff61" + ans;
				len -= 1;
			}
			return ans;
		}
		
	
		while( len>0 ){
			len -= 1;
			switch( total%10 ){
				case 0:	if( total==0 ) ans = "\uff61\uff61"	+ans;
						else	ans = "\uff63\uff70"		+ans;
						break;
				case 1:	ans = "\uff63\uff71"	+ans;	break;
				case 2:	ans = "\uff63\uff72"	+ans;	break;
				case 3:	ans = "\uff63\uff73"	+ans;	break;
				case 4:	ans = "\uff63\uff74"	+ans;	break;
				case 5:	ans = "\uff63\uff75"	+ans;	break;
				case 6:	ans = "\uff63\uff76"	+ans;	break;
				case 7:	ans = "\uff63\uff77"	+ans;	break;
				case 8:	ans = "\uff63\uff78"	+ans;	break;
				case 9:	ans = "\uff63\uff79"	+ans;	break;
			}
			total /= 10;
		}
		return ans;
	}
	
	
	
	
//=================================================================
//	$	GOLFON	
//=================================================================
	Random m_rand = new Random((int)(new Date().getTime()));
	
	boolean	GolfOn_StartInit(){
		int x;
		
		CBmpPaint.SetText(null,null,null,null);
		//---- 3Dオブジェクト非表示
		C3DVIEW.SetVisibleFlgAll(false);
		System.gc();
		
		m_wind_power = 0;
		m_wind_angle = 0;
		
		C3DVIEW.SetDrawBGFlg(false);		// 無効化
		{
		boolean allow;
		allow = GolfAnimation_2DSprite_Mgr(
					2,
					true,
					4,8);

		// Sprites are hidden whether or not loading succeeded.
		GolfAnimation_2DSprite_AllShow(false);
		if( !allow )	return Error(23);

		}
		// Resumes at the first hole with no score. If all three are scored, m_hole_no becomes 3.
		if( m_flg_continue ){
			for(x=0;x<3;x++){
				if(m_savedat.score[x]==0)
					break;
			}
			m_hole_no			= x;
			m_ball.swing_bat	= m_savedat.shot_count;
			m_ball.now_pos.set(m_savedat.ball_pos.x,
							  m_savedat.ball_pos.y,
							  	m_savedat.ball_pos.z);
		}
		else if( m_game_mode != 2 ){
			for(x=0;x<3;x++)
				m_savedat.score[x] = 0x00;
				
			m_ball.swing_bat	= 0;			// ボールのショット数をリセット
			m_hole_no			= 0;
		}
		
		// NEW 3D DRAW SET
		C3DVIEW.SetObjPrioryty(5, 2);
		
		System.gc();
		return true;
	}

	
	

}
