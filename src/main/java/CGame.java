import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CGame
{
	/////// エラー番号 /////// 
	public int err_no;

	static final int CAMERA_NONE						= 0;
	static final int CAMERA_EYE							= 1;

	static final int CAMERA_EYE2						= 6;
	static final int CAMERA_NONE2						= 7;

	public static final int GOLFOBJ_LAND1			= 0;
	public static final int GOLFOBJ_LAND2			= 1;
	public static final int GOLFOBJ_GRID			= 2;
	public static final int GOLFOBJ_ARROW			= 3;
	public static final int GOLFOBJ_TREE1			= 4;
	public static final int GOLFOBJ_BALL			= 5;
	public static final int GOLFOBJ_MAN				= 6;
	public static final int GOLFOBJ_HATA			= 7;
	public static final int GOLFOBJ_WINDARROW		= 8;
	public static final int GOLFOBJ_TEEPOS_1		= 9;
	public static final int GOLFOBJ_TEEPOS_2		= 10;

	public long m_golf_timer;

	GolfCanvas m_golf_canvas;

	Image backbuffer;
	boolean flg_3drender;
	boolean flg_3drender_tmp;
	CM2D C2DVIEW;
	public CM3D C3DVIEW;
	public NewAppSound CSOUND;

	CFade iFade;
	public CKeyUtil m_oKeyUtil;
	Random m_rand;

	int m_rect_x;
	int m_rect_y;
	int m_rect_w;
	int m_rect_h;
	int m_rect_sines_w;
	int m_rect_sines_h;

	public boolean f_pouse;

	CMapRead m_p_Map;
	public int m_Seen;
	public int m_BeforSeen;

	int m_game_mode;

	CSaveData m_savedat;
	boolean m_flg_continue;
	boolean m_start_draw;

	int m_f_vibrator;

	int m_anim_end_no;
	int m_fillRect[]; // 画面枠ぬり情報
	// 0：有無 1：幅/2 2：高さ/2 3：fill color 4：draw color

	int m_option[]; // ゲームオプション情報
	// 1 : バイブレーション
	// 2 : バックライト
	int m_sleep_cnt;

	int m_dmy_hole_differ[] = { 0x1000, 0x1000, 0x1000, 0x1000, 0x1000, 0x1000, 0x1000, 0x1000, 0x1000 };

	int m_hole_no; // 現在のホール数
	byte m_score_par[];
	byte m_hole_data_no[];
	byte m_hole_revflg[];
	byte m_hole_windflg[];
	byte m_hole_grassflg[];
	byte m_hole_clubnoflg[];

	int m_wind_power;
	int m_wind_angle;
	int m_grass_power;
	int m_grass_grain;

	/**
	 * Weighted table of 16 entries: 1 and 2 appear five times each, 3 four times and 4 twice. For
	 * example, 4 is drawn with odds of 2/16.
	 */
	int m_wind_random[] =
	{
		 1, 1, 1, 1, 1,
		 2, 2, 2, 2, 2,
		 3, 3, 3, 3,
		 4, 4
	};

	int m_loading_addition;
	Vector3D m_cuparrow_pos;
	int m_cuparrow_pos_height;
	int m_cuparrow_exist;
	int m_pin_exist;

	int m_f_eye;
	int m_f_chara;
	int m_search_cnt;
	int m_eyeAddY[] = new int[2];
	int m_clubsel_wait;

	CPoint m_bar_pos;
	int m_swing_power;
	int m_swing_power_add;
	int m_swing_power_add_sav;
	int m_swing_power_dec;

	int m_f_niceshot;
	int m_f_backspin;
	int m_shot_angle;
	int m_shot_nowlong;
	int m_pin_angle;
	int m_shot_pinlong;
	int m_shot_aboutlong;
	int m_shot_hoseilong;
	int m_shot_cameralong;
	int m_shot_cameralong_sv;
	boolean m_power_mode;
	int m_power_count;

	int m_fly_flag;
	int m_CameraAngle;

	int m_ball_angle_x;
	int m_ball_angle_y;
	int m_ball_rot_x;
	int m_ball_rot_y;
	int m_ball_rotx_speed;
	int m_hit_length;

	public boolean m_ball_f_thread;
	int m_ball_posbuf[];
	int m_ball_heibuf[];
	byte m_ball_flgbuf[];
	int m_ball_setcnt;
	int m_ball_bufcnt;
	int m_ball_state;

	int m_str_styles[];
	int m_select_mode[] = { 0, 0, 0, 0 };
	int m_variations[] = { 0, 0, 0, 0 };

	CBall m_ball;
	Vector3D m_start_pos;
	Vector3D m_max_height_pos[];
	Vector3D m_end_pos;
	int m_max_height_idx;
	CMan m_man;
	int m_buf[];

	Thread thread_ballfly;
	int m_help_y = 0;
	int m_demo_f = 0;
	
	static final int GOLFON_CAMERA_ROTATE = 256;
	static final int GOLFON_CAMERA_MOVE = 0x0028;
	static final int GOLFON_CAMERA_UPLAND = 320;
	static final int GOLFON_CAMERA_FOLLOW = 320;
	static final int GOLFON_CAMERA_ROTATE_add = 1;

	int MAX_ANGLE = 80;
	static final int DEF_OBSTACLEHIT_SPEED = 0xcc;
	static final int user_time_max = 4;
	
	final int CAMMOVE_STOP = 0;
	final int CAMMOVE_PURSUE = 1;
	final int CAMMOVE_NONMOV = 2;
	final int CAMMOVE_MAXHEIGHT_POS = 3;

	static final int MAX_ANIME_SWING = 30;
	static final int MAX_ANIME_CAMERA_TIME = 8;
	static final int MAX_ANIME_CUPIN_WAIT = 8;
	static final int DEF_SEARCH_NOWATER_MOVE = 8;

	final int m_DEF_HTTP_FILL_SET = 20;
	final int m_DEF_HTTP_FILL_ADD = 2;

	String m_mess[];
	int m_pos[];
	int m_col[];
	int m_edge_col[];
	int m_styles[];

	// コンストラクタ

	public CGame(GolfCanvas gc)
	{
		flg_3drender = true;
		flg_3drender_tmp = true;
		m_oKeyUtil = new CKeyUtil();
		m_p_Map = new CMapRead();
		// The seed is the current time cut down to an int.
		m_rand = new Random((int)new Date().getTime());
		m_golf_canvas = gc;
		m_savedat = new CSaveData();
		m_fillRect = new int[5];
		m_option = new int[3];

		m_score_par = new byte[3];
		m_hole_data_no = new byte[3];
		m_hole_revflg = new byte[3];
		m_hole_windflg = new byte[3];
		m_hole_grassflg = new byte[3];
		m_hole_clubnoflg = new byte[3];

		m_bar_pos = new CPoint(0, 0);
		m_ball = new CBall();
		m_start_pos = new Vector3D();
		m_max_height_pos = new Vector3D[2];
		m_end_pos = new Vector3D();
		m_max_height_idx = 0;
		m_man = new CMan();
		m_buf = new int[4];
		m_str_styles = new int[1];
		m_str_styles[0] = 40;
		
		m_f_vibrator = 0;
		m_fillRect[0] = 0;
	}

	/**
	 * Records the code and the current scene, then switches to scene 24, which Switcher_Draw shows
	 * as the error screen. Always returns false, so callers can write "return Error(n)".
	 */
	boolean Error(int num)
	{
		err_no = num;
		m_BeforSeen = m_Seen;
		m_Seen = 24;

		m_golf_canvas.SetNowLoading(false, 0);
		m_golf_canvas.setCommand("Exit", "");

		return false;
	}

	boolean NonRendr(){
		flg_3drender_tmp = false;
		return false;
	}

	public void startVibrator() {
		// Vibration starts only when m_option[1] is zero and the device accepts the request.
		if ((m_option[1] == 0) && m_golf_canvas.setVibrator(true))
			m_f_vibrator = 1;
	}

	public void controlVibrator() {
		if (m_f_vibrator != 0) {
			// 一定フレーム経過後に振動を止める
			m_f_vibrator++;
			// The counter starts at 1 on start, so the stop is tried on the 7th call. If the
			// device refuses, the counter keeps rising and the stop is retried each frame.
			if (m_f_vibrator >= 8) {
					if (m_golf_canvas.setVibrator(false)) m_f_vibrator = 0;
			}
		}
	}

	public int GetBackLight_Flg() {
		return m_option[2];
	}

	public void setFillRect(int flag, int w, int h, int fillC, int drawC){
		m_fillRect[0] = flag;
		m_fillRect[1] = w;
		m_fillRect[2] = h;
		m_fillRect[3] = fillC;
		m_fillRect[4] = drawC;
	}

	public boolean Initize(int x_offset, int y_offset, int width, int height, int sruface_w, int sruface_h) {
		m_rect_x = x_offset;
		m_rect_y = y_offset;
		m_rect_w = width;
		m_rect_h = height;
	
		m_rect_sines_w = sruface_w;
		m_rect_sines_h = sruface_h;
	
		C2DVIEW = new CM2D(width, height);
		C3DVIEW = new CM3D(width / 2, height / 2, width, height);

		// The clip and the fade area are centred in the view. A 240 wide view with a 176 wide
		// surface gives an x offset of 32.
		C3DVIEW.setClip((width - sruface_w) / 2, (height - sruface_h) / 2, sruface_w, sruface_h); // クリップ データ設定

		CSOUND = new NewAppSound();
		iFade = new CFade((width - sruface_w) / 2, (height - sruface_h) / 2, sruface_w, sruface_h);

		m_start_draw = false;
		// 252 is 3 × 84, the length of the height and flag buffers.
		m_ball_posbuf = new int[252];
		m_ball_heibuf = new int[84];
		m_ball_flgbuf = new byte[84];
		// Initize_Retry sets m_Seen to 5, so the scene must be reset to 1 after it; the order
		// matters.
		Initize_Retry();
		m_BeforSeen = 1;
		m_Seen = 1;

		////// パラメータ設定 /////
		m_hole_no = 0;
	
		backbuffer = Image.createImage(width, height);
		Graphics g = backbuffer.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, width, height);
	
		byte savbin[] = NFileRead.LoadFile("/golf_score.bin", 0);
		// When the score file is missing, initialisation stops here and the m_max_height_pos
		// entries are not created.
		if (savbin == null)
		{
			return false;
		}
	
		int adrs = 0;
		// HoleData_Read returns the offset just past what it read, so the three tables must be
		// read in this order. The last offset is not needed.
		adrs = m_savedat.HoleData_Read(savbin ,adrs, m_score_par );
		adrs = m_savedat.HoleData_Read(savbin ,adrs, m_hole_data_no );
		m_savedat.HoleData_Read(savbin ,adrs, m_hole_revflg );

		m_max_height_pos[0] = new Vector3D();
		m_max_height_pos[1] = new Vector3D();
	
		return true;
	}

	void _ClearGeneralBuffer(){
		m_buf[0] = 0;
		m_buf[1] = 0;
		m_buf[2] = 0;
		m_buf[3] = 0;
	}
	boolean KEY_STATE(int key, int type)
	{
		return m_oKeyUtil.IsHit(key, type);
	}

	boolean Initize_StartOnly()
	{
		// Loading waits until Switcher_Draw has run at least once, so the loading screen has been
		// painted before the models are loaded.
		if (m_start_draw == false) return false;

        m_golf_canvas.SetNowLoading(true, 14); //▼ローディング画面 
		m_loading_addition = 7;
		m_Seen = 2;
		C2DVIEW.Release();

		C3DVIEW.ReleaseAllObj();
	
		// 3Dデータロード
		if (C3DVIEW.LoadModel(5, 0, "ball.mbac", null, "komono.bmp") == false) return Error(1001);
		// Slot 4 (GOLFOBJ_TREE1) is set up from the ball model in slot 5, and the tree later takes
		// the ball's texture as well.
		C3DVIEW.SetShareModel(4, 5, false, false, true);
		m_golf_canvas.AddLoadCounter();

		if (C3DVIEW.LoadModel(7, 0, "hata.mbac", null, null) == false) return Error(1004);
		C3DVIEW.SetShareModel(7, 5, false, false, true);
		m_golf_canvas.AddLoadCounter();

		boolean tee_loaded = C3DVIEW.LoadModel(9, 0, "tee_pos.mbac", null, null);
		if (tee_loaded == false) return Error(1005);
		// Slot 10 (GOLFOBJ_TEEPOS_2) is set up from the tee model loaded into slot 9.
		C3DVIEW.SetShareModel(10, 9, true, false, false);
		if (tee_loaded == false) return Error(1006);
		m_golf_canvas.AddLoadCounter();

		if (C3DVIEW.LoadModel(6, 0, null, null, "golfer.bmp") == false) return Error(1007);
		System.gc();
		m_golf_canvas.AddLoadCounter();
		
		C3DVIEW.SetVisibleFlgAll(false);

		// 背景画像
		Image NoCloseup_Sea_I = CObjTable.LoadImage("/sky.png");
		Image BG_I = CObjTable.PaveImage(NoCloseup_Sea_I, 240, NoCloseup_Sea_I.getHeight(), -NoCloseup_Sea_I.getWidth() / 2, 0);
		// The sky image is tiled to 240 wide, starting half its own width to the left.
		C3DVIEW.SetBGImage(BG_I, 0x0000, 25);
		m_golf_canvas.AddLoadCounter();

		// ターゲット
		int prim_base_buf[] = new int[3];
		int prim_num_buf[] = new int[8];
		// The target in slot 3 is built with the primitive layout read from slot 0.
		int size = C3DVIEW.GetPrimitiveData(0, prim_base_buf, prim_num_buf);
		C3DVIEW.SetPrimitiveData(3, size, prim_base_buf, null, prim_num_buf, null);
		if(C3DVIEW.SetPrimitiveTexture(3, 0, "taget.bmp") == null)return Error(1010);
		m_golf_canvas.AddLoadCounter();

		// 木
		GolfOn_MakeTreeModel( 4 );

        Texture Tree_tex;
        Tree_tex = C3DVIEW.GetTexture(GOLFOBJ_BALL);
        if (C3DVIEW.SetPrimitiveTexture(GOLFOBJ_TREE1, Tree_tex) == null) return Error(1013);
		m_golf_canvas.AddLoadCounter();

		System.gc();

		// スプライト設定
		short objtable_tmp[] = null;
		short destobjtable[] = null;
		String path[] = null;

		path = C2DVIEW.GetSpritePath(2);
		objtable_tmp = C2DVIEW.GetSpriteObjTbl(2);
		// Sprite table entries are 4 shorts each, so this reads fields 1 and 2 of entry 21 of
		// table 2 as the bar position.
		m_bar_pos.set(objtable_tmp[21*4+1] , objtable_tmp[21*4+2] );

		destobjtable = C2DVIEW.GetSpriteObjTbl(0);
		
		if (C2DVIEW.SetData(path, destobjtable) == false)
			return Error(1014);
		
		m_golf_canvas.AddLoadCounter();
		path = null;
		objtable_tmp = null;
		destobjtable = null;
		System.gc();
		
		// サウンドロード	
		CSOUND.Init();
	CSOUND.PushL( "/in.mid", 3 );
	CSOUND.PushL( "/shot.mid", 2 );
	CSOUND.PushL( "/wo.mid", 0 );
	CSOUND.PushL( "/bo.mid", 1 );
	CSOUND.PushL( "/j1.mid", 4 );

		System.gc();
		if(!m_man.Init( "man_dat", "clbset_dat" ))return Error(1015);
		
		m_golf_timer = 256L;
	
		return true;
	}

	public boolean Initize_Restor()
	{
		m_golf_timer = 0L;
		// When resuming the demo scene, track 4 is restarted and the timer is reset to 0, so the
		// next frames are blanked and force a 3D render.
		if (m_Seen == 6)
			CSOUND.WaveON(4, true);
		return true;
	}

	boolean Initize_Retry()
	{
	  /*==================================================*/
	  /* 初期設定											  */
	  /*==================================================*/

		m_golf_canvas.setCommand("", "");
		m_Seen = 5;
	
		// ボールスレッドの終了を待つ
		while(true)
		{
			if(m_ball_f_thread == true)continue;
			if(m_ball_state==1)continue;
			break;
		}
	
		thread_ballfly = null;

		m_ball_f_thread = false;
	
		if (m_golf_canvas.setVibrator(false)) m_f_vibrator = 0;

		CBmpPaint.SetText(null, null, null, null);

		// キーモニタ初期化
		m_oKeyUtil.Initize();
		GolfAnimation_2DSprite_AllShow( false );
		C3DVIEW.SetVisibleFlgAll(false);
		C3DVIEW.SetBgColor(0xffffff);
		_ClearGeneralBuffer();
		
		if (iFade != null)
		{
			iFade.FadeReset(0,0,true);
		}

		// 汎用セレクター
		m_select_mode[2] = 0;

		return true;
	}

	/**
	 * Shares the object lock with Switcher_Draw, so an update step and a draw never overlap.
	 * Returns whether this frame needs a new 3D render.
	 */
	public synchronized boolean Switcher_Play() {
		boolean ret;
		flg_3drender_tmp = true;
		m_sleep_cnt = 60;
			
		try{
			// 毎ループ実行必須処理
			controlVibrator();
			m_oKeyUtil.Poll();
			if (iFade != null)
			{
				// While a fade is changing, scene logic is skipped for the frame, the loop is
				// shortened to 20, and no 3D render is requested.
				if (iFade.ChangeParameters() == true)
				{
					m_sleep_cnt = 20;
					return NonRendr();
				}
			}

			switch (m_Seen)
			{
			/*================================================================*/
			/*                   リトライ初期化		// S=0					  */
			/*================================================================*/
			case 0:
				Initize_Retry();
				break;
			/*================================================================*/
			/*                   起動時ロード		// S=1					  */
			/*================================================================*/
			case 1:
				Initize_StartOnly();
				break;
			case 2:
				m_Seen = 5;
				break;
			case 3:
				break;
			case 4:
				m_Seen = 5;
				break;
			/*================================================================*/
			/*                   デモ 初期化		// S=5					  */
			/*================================================================*/
			case 5:
				if(GameDemo_Init() == false)
					m_Seen = 24;
				break;
			/*================================================================*/
			/*                   デモ				// S=6					  */
			/*================================================================*/
			case 6:
				GameDemo_Play();
				break;
			/*================================================================*/
			/*                 ゲーム画面 初期化		// S=9					  */
			/*================================================================*/
			case 9:
				if(GolfOn_HoleInit() == false)
					m_Seen = 24;
				break;
			/*================================================================*/
			/*                   ゲーム画面			// S=10					  */
			/*================================================================*/
			case 10:
				GolfOn_Play();
				return true;
			/*================================================================*/
			/*                 クラブセレクト 初期化	// S=11				  */
			/*================================================================*/
			case 11:
				GolfClubSelect_Init();
				break;
			/*================================================================*/
			/*                  クラブセレクト 中		// S=12					  */
			/*================================================================*/
			case 12:
				GolfClubSelect_Play();
				// The club select scene decides for itself whether to render, through
				// flg_3drender_tmp.
				ret=flg_3drender_tmp;
				return ret;
			/*================================================================*/
			/*                  ショット パワー		// S=13					  */
			/*================================================================*/
			case 13:
				GolfPower_Play();
				m_sleep_cnt = 24;
				// Outside power mode the update loop sleeps a further 4 ms.
				if( m_power_mode == false )
				{
					try
					{
						Thread.sleep(4L);
					}catch(Exception e){}
				}				
				break;
			/*================================================================*/
			/*       スイング アニメーション中 S=15		     			*/
			/*================================================================*/
			case 15:
				GolfAnimation_swing();
				return true;
			/*================================================================*/
			/*       ボールフライ アニメーション中 S=16		     			*/
			/*================================================================*/
			case 16:
				try
				{
					GolfBallFlying_Play();
				}catch( Exception e ){}
				return true;
			/*================================================================*/
			/*                カップイン アニメーション中 S=17				  */
			/*================================================================*/
			case 17:
				GolfAnimation_CupIn();
				return true;
			/*================================================================*/
			/*                O B アニメーション中		S=18				  */
			/*================================================================*/
			case 18:
				GolfAnimation_OB();
				return true;
			/*================================================================*/
			/*                Water Hazardアニメーション中	S=19			  */
			/*================================================================*/
			case 19:
				GolfAnimation_WaterHazard();
				return true;
			/*================================================================*/
			/*                   スコアボード 初期化  S=20,21				*/
			/*================================================================*/
			case 20:
			case 21:
				GolfScoreBoard_Init();
				return true;
			/*================================================================*/
			/*                 スコアボード S=22						*/
			/*================================================================*/
			case 22:
				GolfScoreBoard_Play();
				return NonRendr();
			/*================================================================*/
			/*                  リトライ			S=23				  */
			/*================================================================*/
			case 23:
				Initize_Retry();
				return true;
			/*================================================================*/
			/*                  エラー					S=24				  */
			/*================================================================*/
			case 24:
				return true;
			/*================================================================*/
			/*                 データ送信				S=25				  */
			/*================================================================*/
			case 25:
				if( Http_SendData() )
				{
					m_Seen = 23;
				}
				break;
			/*================================================================*/
			/*                 ランキング表示			S=26				  */
			/*================================================================*/
			case 26:
				if( Ranking_Show() )
				{
					m_Seen=23;
					return NonRendr();
				}
				return NonRendr();				
			/*================================================================*/
			/*                 タイトルへ戻るメッセージ	S=27				  */
			/*================================================================*/
			case 27:
				int select;
			
				select = ReturnStart_Show("Return to title?", 0x4e);
				// A negative result means the dialog is still open; 0 means yes.
				if(select >= 0)
				{
					if(select == 0)
					{
						// Coming from a scoreboard scene, its resources are released before going
						// back to the retry scene.
						if(m_BeforSeen == 21 ||
							m_BeforSeen == 22)
							GolfScoreBoard_Release();

						m_Seen = 0;
					}
					else
					{
						m_Seen = m_BeforSeen;
						if(m_Seen == 12)
							m_golf_canvas.setCommand( "Pause" , "Help");
						else if(m_Seen == 10)
							m_golf_canvas.setCommand( "Title" , "Next");
					}
				}
				break;
			/*================================================================*/
			/*               クラブセレクト 待ち	S=28				  */
			/*================================================================*/
			case 28:
				GolfClubSelect_Wait();
			break;
			/*================================================================*/
			/*               ゲーム終了メッセージ	S=29				  */
			/*================================================================*/
			case 29:
				int select2;
			
				select2 = ReturnStart_Show("   Quit Game?   ", 0x40);
				if(select2 >= 0)
				{
					if(select2 == 0)
					{
						// A timer of 0 blanks the screen, and scene 100 exits on the next update.
						m_golf_timer = 0;
						m_Seen = 100;
					}
					else
					{
						m_Seen = m_BeforSeen;
						m_golf_canvas.setCommand( "Exit" , "");
					}
				}
				break;
			/*================================================================*/
			/*               デモ終了メッセージ	S=30				  */
			/*================================================================*/
			case 30:
				int select3;
			
				select3 = ReturnStart_Show("demo?", 0x40);
				if(select3 >= 0)
				{	
					if(select3 == 0)
					{
						m_demo_f = 0;
						m_golf_timer = 0;
						m_Seen = 100;
					}
					else
					{
						m_Seen = m_BeforSeen;
						if(m_Seen == 6)
						{
							m_demo_f = 0;
							m_golf_canvas.setCommand( "Exit" , "");
						}
						else
						{
							m_demo_f = 0;
							m_golf_timer = 0;
							m_Seen = 100;
						}
					}
				}
				break;
			/*================================================================*/
			/*                  終了					S=100				  */
			/*================================================================*/
			case 100:
				m_golf_canvas.Exit();
				return true;
			default:
				// Any unknown scene falls back to the retry scene.
				m_Seen = 0;
				return true;
			}
	
		// Scenes that break out of the switch end here, so no fresh 3D render is requested and the
		// copy of the previous backbuffer is shown again.
		return NonRendr();
		
		}catch(Exception e) {
			// Any exception in a scene switches to the error scene with code -1.
			ret=Error(-1);
		}
		return ret;
		
	}

	public void SetDrawBeforData()
	{
		switch(m_Seen)
		{
			case 6:
			case 11:		// クラブ選択
			case 13:
			case 18:		// OB
			case 20:
			case 22:
			case 100:
				break;			

			case 15:
				// In the swing scene, 3D is drawn only while the ball thread is not running.
				flg_3drender_tmp =  !m_ball_f_thread; // ボールスレッド動作中は描画しない
						break;

			default:

				// 前回位置との補完アフィン作成	
				C3DVIEW.CalcBeforDrawAffine();
				break;
		}
	}	

	public void SetDrawData()
	{
		// For the first 19 timer values the 3D scene is always rendered, whatever the update step
		// asked for; after that it follows flg_3drender_tmp.
		if(m_golf_timer < 19)
			flg_3drender = true;
		else
			flg_3drender = flg_3drender_tmp;
	}


	public synchronized void Switcher_Draw(Graphics g)
	{		
		m_start_draw = true;
		System.gc();

		try{
			if(m_Seen == 24)
			{
				Golf_Draw_Error(g);
				return;
			}
			// Once the timer passes 18 in the power scene (13), the 3D pass and the backbuffer
			// copy are both skipped, so only the sprites, frame, text and fade are drawn over what
			// is already in g.
			if( (m_Seen != 13) || (m_golf_timer < 19) )
			{
				// 3Dレンダリング　(画面背面	
				Graphics graphics;
				// The swing and ball-flight scenes render straight into g. All other scenes render
				// into the backbuffer and then copy it, so a skipped render still shows the last
				// frame.
				if( (m_Seen == 16) || (m_Seen == 15) )
				{
					graphics = g;
				}
				else
				{
					graphics = backbuffer.getGraphics();
				}

				if (flg_3drender)
				{
					Switcher_Draw_3DRendering(graphics);
				}

				// フリップ //	
				if(graphics != g)
				{
					g.drawImage(
						backbuffer, 
						0, 
						0, Graphics.TOP|Graphics.LEFT); 
				}
			}

			// 2D
			C2DVIEW.DrawSprite(g);

			// 画面枠ぬり
			if(m_fillRect[0] != 0)
			{
				// The frame is centred on 64 and entries 1 and 2 are half sizes. A half width of
				// 40 gives x 24 and width 79. Two 1-pixel outlines are drawn and the fill starts 2
				// pixels inside them.
				int offset_x = 64 - ( m_fillRect[1] );
				int offset_y = 64 - ( m_fillRect[2] );
				int width = ( m_fillRect[1] << 1 ) - 1;
				int height = ( m_fillRect[2] << 1 ) - 1;
				g.setColor(m_fillRect[3]);
				g.fillRect(offset_x + 2, offset_y + 2, width - 3, height - 3);
				g.setColor(m_fillRect[4]);
				g.drawRect(offset_x, offset_y, width, height);
				g.drawRect(offset_x + 1, offset_y + 1, width - 2, height - 2);
			}
		
			// 文字
			CBmpPaint.DrawText(g);
		
			// フェード
			iFade.FadeEnforce(g);
		}catch(Exception e) {}

		// While the timer is 16 or less the whole rectangle is painted black after everything
		// else, including when drawing threw. Initize_StartOnly sets 256 to get past both this and
		// the forced-render threshold of 19.
		if(m_golf_timer <= 16)
		{
			g.setColor(0);
			g.fillRect(m_rect_x, m_rect_y, m_rect_w, m_rect_h);
		}

	}

	public synchronized void Switcher_Draw_3DRendering(Graphics g)
	{
			C3DVIEW.Rendering( g );
	}

}
