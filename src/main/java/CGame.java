/*
 * Runs a golf game as a per-frame scene machine. Switcher_Play reads m_Seen and calls that scene's
 * init or play routine, and those routines move the game on by writing a new m_Seen. Switcher_Draw
 * then paints the 3D view (into the back buffer or straight to the screen), the 2D sprites, an
 * optional framed rectangle, the CBmpPaint text and the fade. A shot passes from club selection
 * (scenes 11, 28, 12) through the power gauge (13) and the swing (15) to playback (16) of a
 * trajectory precomputed into the m_ball_* buffers, and then to cup-in, OB, water or the score
 * board. m_buf and m_select_mode are scratch arrays that each scene reads in its own way, so
 * scenes reset them on entry; Switcher_Play and Switcher_Draw are both synchronized on this
 * object.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;
import java.io.IOException;
import java.util.Date;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * CGame.java
 * [対象] ゲーム管理クラス
 */
public class CGame
{

	/////// エラー番号 /////// 
	public int err_no;

	/**
	 * Values of m_CameraAngle during ball playback: 1 and 6 select the two
	 * GolfBallFlying_CameraEye variants, 7 leaves the camera where it is, and any other value (0
	 * after club select) runs _GolfBallFlying_CameraMove.
	 */
	static final int CAMERA_NONE						= 0;
	static final int CAMERA_EYE							= 1;

	static final int CAMERA_EYE2						= 6;
	static final int CAMERA_NONE2						= 7;

	/**
	 * Slot numbers of the 3D objects held by C3DVIEW. Every LoadModel, SetVisibleFlg,
	 * SetObjPrioryty and GetObjCoordinate call names its object by one of these. TREE1 is tied to
	 * the ball slot and takes the ball's texture in Initize_StartOnly, and TEEPOS_2 is set up from
	 * TEEPOS_1.
	 */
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

	/**
	 * Compared against 19 and 16 while drawing. Below 19, SetDrawData forces the 3D view to
	 * render. At 16 or less, Switcher_Draw paints the screen rectangle black after everything
	 * else. Initize_StartOnly sets it to 256; Initize_Restor and the quit paths set it to 0.
	 */
	public long m_golf_timer;

	//******************************
	// メンバ変数
	//******************************
	/** ゲームメインクラス */
	GolfCanvas m_golf_canvas;
	//** スクリーンバッファ */
	Image backbuffer;
	/**
	 * flg_3drender_tmp is this frame's render request: Switcher_Play sets it true and NonRendr
	 * clears it. SetDrawData copies it into flg_3drender, which Switcher_Draw tests before
	 * rendering 3D.
	 */
	boolean flg_3drender;
	boolean flg_3drender_tmp;
	/** 2D管理クラス
	 * @see	CM2D　*/
	CM2D C2DVIEW;
	/** 3D管理クラス
	 * @see	CM3D　*/
	public CM3D C3DVIEW;
	public NewAppSound CSOUND;
	/** フェード管理クラス
	 * @see	CFade　*/
	CFade iFade;
	/** キーユーティリティクラス
	 * @see	CKeyUtil　*/
	public CKeyUtil	m_oKeyUtil = new CKeyUtil();
	
	
	
	
//=================================================================
//	$	GOLFON	
//=================================================================
	Random m_rand = new Random((int)(new Date().getTime()));

	/**
	 * Screen rectangle passed to Initize. The sines pair is the visible surface size; the 3D clip
	 * and the fade are centred inside the screen with it.
	 */
	int m_rect_x;
	int m_rect_y;
	int m_rect_w;
	int m_rect_h;
	int m_rect_sines_w;
	int m_rect_sines_h;

	/**
	 * Tested only when the HTTP send throws: if set, Http_SendData_Connect returns 4 instead of
	 * -1.
	 */
	public boolean f_pouse;
    //マップ読み込みオブジェクト
    CMapRead m_p_Map = new CMapRead();

    //--------------------------------------------
    //	要素定義
    //--------------------------------------------
    //今何処か
    public int m_Seen;
	/**
	 * Scene to go back to after the confirm dialogs (27, 29, 30), and the number printed with an
	 * exception error. Error and Title_Returen store the current m_Seen here before switching.
	 */
	public int m_BeforSeen;

//=================<<GameRoot>>===========================

	//	$ game mode / func
	int	m_game_mode;
	
	/** セーブデータ */
	CSaveData m_savedat = new CSaveData();	
	
	// コンティニューフラグ
	boolean m_flg_continue;
	/**
	 * Set by the first Switcher_Draw call. Initize_StartOnly returns at once until it is true, so
	 * loading starts only after one frame has been drawn.
	 */
	boolean m_start_draw;

	/**
	 * 0 when the motor is idle. Otherwise it is a frame counter: startVibrator sets it to 1 and
	 * controlVibrator advances it.
	 */
	int m_f_vibrator;

	/**
	 * A value of 0 or more is set only by _Golf_SwingWideShotParam. GolfAnimation_swing then ends
	 * the scene at that frame instead of moving on to ball flight.
	 */
	int		m_anim_end_no;							//	スイングアニメーションを指定した数で止める為に使用する
	/**
	 * Framed rectangle drawn over the sprites: [0] enable flag, [1] and [2] half width and half
	 * height around the fixed centre (64,64), [3] fill colour, [4] border colour.
	 */
	int[] m_fillRect = new int[5];
	/**
	 * Each entry is 0 or 1. GameDemo_Init loads [0] and [1] from the save, and startVibrator acts
	 * only while [1] is 0.
	 */
	int m_option[] = {0,0,0};	// $game
	// 1 : バイブレーション
	// 2 : バックライト
	int m_sleep_cnt;
	/**
	 * Per-hole distance scale in 12-bit fixed point as used by CFix12Util, so 4096 is 1.0. All
	 * nine entries are 4096, which makes every Fix12Mul and Fix12Div by them leave a distance
	 * unchanged.
	 */
	int[]	m_dmy_hole_differ = {	4096, 4096, 4096, 4096, 4096, 4096,4096,4096,4096};

	/**
	 * Index 0..2 into the three-entry per-hole arrays. GolfScoreBoard_Play advances it and wraps
	 * it to 0 after the third hole.
	 */
	int m_hole_no; // 現在のホール数
	/**
	 * Initize fills par, map number and revflg, in that order, from golf_score.bin.
	 * GolfOn_Init_hole uses the map number to name the files /g<n>.gmp and /g<n>_t.gmp.
	 */
	byte m_score_par[] = new byte[3];											// パー
	byte m_hole_data_no[] = new byte[3];										// データNo
	/**
	 * Bit 0x01 is passed to DataLoad as its boolean, bit 0x10 loads the extra obstacle file, and
	 * bit 0x40 stops GolfClubSelect_Init from bending the aim along the fairway.
	 */
	byte m_hole_revflg[] = new byte[3];											// データ読み込みフラグ(左右反転、障害物データ)
	/**
	 * A nonzero entry fixes the wind direction near windflg*16 in GolfOn_HoleInit. The grass flag
	 * does the same for the grain direction.
	 */
	byte m_hole_windflg[] = new byte[3];										// 風向
	byte m_hole_grassflg[] = new byte[3];										// 芝目
    /**
     * For a tee shot the low four bits give the starting club.
     */
    byte[] m_hole_clubnoflg = new byte[ 3 ];
	
	// 風関係パラメータ
	int m_wind_power;															// 風の強さ
	/**
	 * Angles here use 4096 for a full turn, as the 3D library does, and are masked with 0xfff.
	 */
	int m_wind_angle;															// 風方向
	int m_grass_power;															// 芝目の強さ
	int m_grass_grain;															// 芝目方向

	/**
	 * Pool of wind strengths: five 1s, five 2s, four 3s and two 4s, so weak wind comes up most.
	 * GolfOn_HoleInit draws from indices 0..14 and swaps the chosen entry into index 15, so the
	 * exact entry used for the last hole cannot be drawn again straight away.
	 */
	int m_wind_random[] =
	{
		 1, 1, 1, 1, 1,
		 2, 2, 2, 2, 2,
		 3, 3, 3, 3,
		 4, 4
	};

	/**
	 * Nonzero while the loading screen opened by Initize_StartOnly is still up. GameDemo_Init then
	 * does not open it again, and clears the value.
	 */
	int m_loading_addition;
	
	Vector3D m_cuparrow_pos;													// カップ矢印の位置
    //ゴールアロー
    int m_cuparrow_pos_height;
	int m_cuparrow_exist;
	/**
	 * GolfClubSelect_Init copies the nonzero m_eyeAddY[0] here off the green and sets 0 on the
	 * green. At 0, trajectory building skips the pin test and ChangeDistance sets the arrow's draw
	 * priority from the land type.
	 */
	int m_pin_exist;		// ピンの有無
    //カメラの注視点Y座標追加値
    int m_f_eye;
	int m_f_chara;
	int m_search_cnt;
	/**
	 * [0] is the current look-height offset and [1] its default of 6880; the camera looks at the
	 * arrow with m_eyeAddY[0]-7168. [0] at 0 selects the midpoint camera in
	 * _GolfClubSelect_ChangeZoom_Reset, and on the green the 4 key toggles [0] between 0 and [1].
	 */
	int m_eyeAddY[] = new int[2];
	int m_clubsel_wait;
    /**
     * Screen origin of the power bar, read from entry 21 of the game sprite table. Gauge sprites
     * 27, 28 and 29 are placed relative to it.
     */
    CPoint m_bar_pos = new CPoint( 0, 0 );
	
	int m_swing_power;							/* パワー */
	/**
	 * Gauge step per frame, reversed at the cap and after the first press. The _sav copy keeps the
	 * club group's step (6 for the driver and iron models, 2 for the putter). It restores the step
	 * after a cancel and bounds the random scatter in _Golf_DeterminateShotParam.
	 */
	int m_swing_power_add;
	int m_swing_power_add_sav;
	/**
	 * Power captured at the first press; 0 means that press has not happened yet. GolfPower_Play
	 * uses it to tell the power press from the accuracy press.
	 */
	int		m_swing_power_dec;	//	スイング下限値

	/**
	 * Countdown: 8 on a perfect shot, otherwise 0. Each GolfBallFlying_SetNiceShot call decrements
	 * it; the banner appears when it reaches 1, and sprite 0 is hidden at -10. An obstacle hit or
	 * a slope_n outside -4..4 sets it back to 0.
	 */
	int m_f_niceshot;
	/**
	 * Set for a down-spin shot (m_ball_rot_x below 0) with club type 11 or higher. On the first
	 * roll contact, m_ball_rotx_speed is then applied through ChangeRot2V.
	 */
	int m_f_backspin;
	/**
	 * Absolute aim yaw of the shot in 4096-per-turn units. Club select builds it from m_pin_angle
	 * plus the left and right steps.
	 */
	int m_shot_angle;
	/**
	 * Distance to the target arrow after the map-limit cut; m_shot_hoseilong keeps the distance
	 * before the cut.
	 */
	int m_shot_nowlong;
	int m_pin_angle;
	int		m_shot_pinlong;		//	打った場所からピンまでの距離
	/**
	 * Nominal carry of the chosen club from m_man.about_long, tripled while power-on is set.
	 */
	int m_shot_aboutlong;
	int m_shot_hoseilong;
	/**
	 * Horizontal camera distance used by GolfClubSelect_ChangeAngle; ChangeZoom stores it negative
	 * when the camera counts as near. The _sv copy is the value saved by the last full view reset.
	 */
	int m_shot_cameralong;
	int m_shot_cameralong_sv;
	boolean m_power_mode;
	int m_power_count;

    //ボール飛び撃ちフラグ
    int m_fly_flag;

	/**
	 * Playback camera mode; see the CAMERA_ constants. _Golf_DeterminateShotParam sets it to 6 for
	 * some shots, and playback switches it as the flight goes on.
	 */
	int		m_CameraAngle;		/* カメラアングル */

	int m_ball_angle_x;
	int m_ball_angle_y;
	// スイング関係
	// スィング時のボールの向きについての変数
	// (奥行き:m_ball_rot_x 横幅:m_ball_rot_y)
	int m_ball_rot_x;
	/**
	 * Together with m_ball_rot_x, the spin picked by the arrow keys during the power gauge. Each
	 * is held to -1, 0 or 1. Positive x raises carry and bounce, negative x with club type 11 or
	 * higher sets backspin, and y scales the side spin.
	 */
	int m_ball_rot_y;
	/**
	 * Spin carried into the flight. It is cut to an eighth on a pin hit and spent on the first
	 * roll contact.
	 */
	int m_ball_rotx_speed;
	/**
	 * Width of the accuracy window: 216 for the putter type, otherwise 4..26 and halved in power
	 * mode. Half of it is the error at which a shot counts as topped.
	 */
	int m_hit_length;

	public boolean	m_ball_f_thread	= false;		//	ボール飛翔処理スレッドファンクション
	/**
	 * Trajectory buffers filled by GolfBallFlying_PosInput: three ints of position per step (252 =
	 * 84*3), the ground height under each step, and one event code per step. GolfBallFlying_Play
	 * reads the codes: 5 ends the flight, 3 plays a sound, 2 starts the cup-in, 6 starts OB, 7 and
	 * 1 move the ball back in draw order, 1 and 4 freeze the camera.
	 */
	int m_ball_posbuf[];
	int m_ball_heibuf[];
	byte m_ball_flgbuf[];
	/**
	 * m_ball_setcnt is the number of filled steps. m_ball_bufcnt is the playback position,
	 * advanced one step per GolfBallFlying_Play call.
	 */
	int m_ball_setcnt;
	int m_ball_bufcnt;
	/**
	 * Initize_Retry waits while this is 1, and GolfAnimation_swing starts the golfer's motion only
	 * once it is above 0.
	 */
	int m_ball_state;
	
	// 文字列スタイル
	int[] m_str_styles = new int[] {40};
	/**
	 * [2] at 0 means no dialog is running; each dialog sets it back to 0 when it closes, and
	 * Initize_Retry clears it. Ranking_Show keeps the rank to blink in [3].
	 */
	int[] m_select_mode = {0,0,0,0};	//[0]:現在の選択 [1]:使用していいカウンタ [2]:処理モード 

//===============================================================
//	$	GAME DEMO
//===============================================================
//	- defs -
int m_variations[] = {0,0,0,0};
	
	//******************************
	// ボール
	//******************************
	CBall	m_ball	 = new CBall();

	/**
	 * Launch point, the highest points before the first and second bounce, and the resting point
	 * of the current shot. _GolfBallFlying_CameraStabilize places and aims the follow camera from
	 * these.
	 */
	Vector3D m_start_pos = new Vector3D();
	Vector3D[] m_max_height_pos = new Vector3D[2];
	Vector3D m_end_pos = new Vector3D();
	/**
	 * Playback step at which m_max_height_pos[0] was recorded. The follow camera switches sides
	 * once playback passes it.
	 */
	int m_max_height_idx = 0;
CMan m_man			= new CMan();
    //ゲーム		///////////////////////////////////////////////////////////////////////////
    //ShortCut
    int[] m_buf = new int[ 4 ];

	/**
	 * Worker started for a swing or a water drop; set to null once playback no longer needs it.
	 */
	Thread thread_ballfly;
	/**
	 * Help-screen scroll offset, 0..140 in steps of 10.
	 */
	int m_help_y = 0;
    //オートデモフラグ
    int m_demo_f = 0;
	
	static final int GOLFON_CAMERA_ROTATE = 256;
	static final int GOLFON_CAMERA_MOVE = 0x0028;
	static final int GOLFON_CAMERA_UPLAND = 320;
	static final int GOLFON_CAMERA_FOLLOW = 320;
	static final int GOLFON_CAMERA_ROTATE_add = 1;

	/**
	 * Loft cap in degrees, converted through CBall.Dig2FixRad.
	 */
	int MAX_ANGLE = 80;
	/**
	 * Speed given to the ball after it bounces off an obstacle or drops into the cup, in place of
	 * the reflected speed.
	 */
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
	
//メッセージ退避用
	String[] m_mess ;
	/**
	 * Copy of CBmpPaint's text state taken when a confirm dialog opens. ReturnStart_Show puts it
	 * back when the answer is No.
	 */
	int m_pos[];
	int m_col[];
	int m_edge_col[];
	int m_styles[];

	// コンストラクタ

	public CGame(GolfCanvas gc)
	{
		// Builds the same objects as the field initialisers and keeps the canvas. Views, sound,
		// fade and buffers are created only in Initize.
		flg_3drender = true;
		flg_3drender_tmp = true;
		m_oKeyUtil = new CKeyUtil();
		m_p_Map = new CMapRead();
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
		// The two vectors of this array are created only at the end of a successful Initize.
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
	 * Stores the error number, remembers the current scene for the error text and switches to
	 * scene 24. There Switcher_Play idles and Switcher_Draw calls Golf_Draw_Error. Returns false,
	 * so callers can write return Error(n).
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

	/**
	 * Clears this frame's 3D render request and returns false. Scenes that only change 2D state
	 * return it, so Switcher_Draw blits the back buffer without re-rendering it.
	 */
	boolean NonRendr(){
		flg_3drender_tmp = false;
		return false;
	}

	/**
	 * The counter starts only when m_option[1] is 0 and the canvas accepted the request.
	 */
	public void startVibrator() {
		if ((m_option[1] == 0) && m_golf_canvas.setVibrator(true))
			m_f_vibrator = 1;
	}

	/**
	 * Called once per frame from Switcher_Play. When the counter reaches 8, seven frames after
	 * startVibrator, the motor is switched off. If setVibrator(false) fails, the counter stays
	 * nonzero and the stop is tried again next frame.
	 */
	public void controlVibrator() {
		if (m_f_vibrator != 0) {
			// 一定フレーム経過後に振動を止める
			m_f_vibrator++;
			if (m_f_vibrator >= 8) {
					if (m_golf_canvas.setVibrator(false)) m_f_vibrator = 0;
			}
		}
	}

	public int GetBackLight_Flg() {
		return m_option[2];
	}

	/**
	 * A flag of 0 hides the rectangle and any nonzero flag shows it. w and h are half extents in
	 * pixels around (64,64).
	 */
	public void setFillRect(int flag, int w, int h, int fillC, int drawC){
		m_fillRect[0] = flag;
		m_fillRect[1] = w;
		m_fillRect[2] = h;
		m_fillRect[3] = fillC;
		m_fillRect[4] = drawC;
	}

	/**
	 * Creates the 2D and 3D views, the sound, the fade and a black back buffer for the given
	 * screen. It then reads three holes' par, map number and revflg from golf_score.bin. Returns
	 * false when that file is missing; the two m_max_height_pos vectors are then never created.
	 */
	public boolean Initize(int x_offset, int y_offset, int width, int height, int sruface_w, int sruface_h) {
		m_rect_x = x_offset;
		m_rect_y = y_offset;
		m_rect_w = width;
		m_rect_h = height;
	
		m_rect_sines_w = sruface_w;
		m_rect_sines_h = sruface_h;
	
		C2DVIEW = new CM2D(width, height);
		// The 3D view is centred on the screen, and the clip and fade use the surface rectangle
		// centred inside it. For example, a 240x268 screen with a 240x240 surface gives a clip
		// starting at (0,14).
		C3DVIEW = new CM3D(width / 2, height / 2, width, height);

		C3DVIEW.setClip((width - sruface_w) / 2, (height - sruface_h) / 2, sruface_w, sruface_h); // クリップ データ設定

		CSOUND = new NewAppSound();
		iFade = new CFade((width - sruface_w) / 2, (height - sruface_h) / 2, sruface_w, sruface_h);

		m_start_draw = false;
		// 84 steps: three ints of position, one height and one event byte each.
		m_ball_posbuf = new int[252];
		m_ball_heibuf = new int[84];
		m_ball_flgbuf = new byte[84];
		// Initize_Retry sets m_Seen to 5; the next lines override that, so the first frame runs
		// the start-up loader, scene 1.
		Initize_Retry();
		m_BeforSeen = 1;
		m_Seen = 1;

		////// パラメータ設定 /////
		m_hole_no = 0;
	
		backbuffer = Image.createImage(width, height);
		Graphics g = backbuffer.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, width, height);
	
		// Each HoleData_Read call returns the offset where the next array starts in savbin.
		byte savbin[] = NFileRead.LoadFile("/golf_score.bin", 0);
		if (savbin == null)
		{
			return false;
		}
	
		int adrs = 0;
		adrs = m_savedat.HoleData_Read(savbin ,adrs, m_score_par );
		adrs = m_savedat.HoleData_Read(savbin ,adrs, m_hole_data_no );
		m_savedat.HoleData_Read(savbin ,adrs, m_hole_revflg );

		m_max_height_pos[0] = new Vector3D();
		m_max_height_pos[1] = new Vector3D();
	
		return true;
	}

	/**
	 * m_buf means something different in each scene: demo menu cursor, item count, phase and
	 * scroll; hole-intro marker; aim speed; power-gauge skip flag; camera phase; cup-in count;
	 * score-board rank. It is zeroed here between scenes.
	 */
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

	/**
	 * Loads the resources shared by the demo and the course: ball, flag and tee models, golfer
	 * textures, sky, target arrow, tree billboard, game sprites, sounds and golfer data. Each load
	 * failure returns through Error with its own 1000-range code, so the failing step can be told
	 * from the error screen.
	 */
	boolean Initize_StartOnly()
	{
		if (m_start_draw == false) return false;

        // Opens the loading screen for 14 steps; m_loading_addition tells GameDemo_Init that the
        // screen is already showing.
        m_golf_canvas.SetNowLoading(true, 14); //▼ローディング画面 
		m_loading_addition = 7;
		m_Seen = 2;
		C2DVIEW.Release();

		C3DVIEW.ReleaseAllObj();
	
		// 3Dデータロード
		if (C3DVIEW.LoadModel(GOLFOBJ_BALL, 0, "ball.mbac", null, "komono.bmp") == false) return Error(1001);
		// TREE1 gets its texture from the ball slot further down.
		C3DVIEW.SetShareModel(GOLFOBJ_TREE1, GOLFOBJ_BALL, false, false, true);
		m_golf_canvas.AddLoadCounter();

		if (C3DVIEW.LoadModel(GOLFOBJ_HATA, 0, "hata.mbac", null, null) == false) return Error(1004);
		C3DVIEW.SetShareModel(GOLFOBJ_HATA, GOLFOBJ_BALL, false, false, true);
		m_golf_canvas.AddLoadCounter();

		boolean tee_loaded = C3DVIEW.LoadModel(GOLFOBJ_TEEPOS_1, 0, "tee_pos.mbac", null, null);
		if (tee_loaded == false) return Error(1005);
		C3DVIEW.SetShareModel(GOLFOBJ_TEEPOS_2, GOLFOBJ_TEEPOS_1, true, false, false);
		if (tee_loaded == false) return Error(1006);
		m_golf_canvas.AddLoadCounter();

		if (C3DVIEW.LoadModel(GOLFOBJ_MAN, 0, null, null, "golfer.bmp") == false) return Error(1007);
		System.gc();
		m_golf_canvas.AddLoadCounter();
		
		C3DVIEW.SetVisibleFlgAll(false);

		// 背景画像
		Image NoCloseup_Sea_I = CObjTable.LoadImage("/sky.png");
		// PaveImage is given a 240-pixel width, the sky's height and a start offset of minus half
		// the sky's width.
		Image BG_I = CObjTable.PaveImage(NoCloseup_Sea_I, 240, NoCloseup_Sea_I.getHeight(), -NoCloseup_Sea_I.getWidth() / 2, 0);
		C3DVIEW.SetBGImage(BG_I, 0x0000, 25);
		m_golf_canvas.AddLoadCounter();

		// ターゲット
		int prim_base_buf[] = new int[3];
		int prim_num_buf[] = new int[8];
		// The target arrow reuses the primitive layout read from object 0 and gets its own texture
		// file.
		int size = C3DVIEW.GetPrimitiveData(0, prim_base_buf, prim_num_buf);
		C3DVIEW.SetPrimitiveData(GOLFOBJ_ARROW, size, prim_base_buf, null, prim_num_buf, null);
		if(C3DVIEW.SetPrimitiveTexture(GOLFOBJ_ARROW, 0, "taget.bmp") == null)return Error(1010);
		m_golf_canvas.AddLoadCounter();

		// 木
		GolfOn_MakeTreeModel( GOLFOBJ_TREE1 );

        Texture Tree_tex;
        Tree_tex = C3DVIEW.GetTexture(GOLFOBJ_BALL);
        if (C3DVIEW.SetPrimitiveTexture(GOLFOBJ_TREE1, Tree_tex) == null) return Error(1013);
		m_golf_canvas.AddLoadCounter();

		System.gc();

		// スプライト設定
		short objtable_tmp[] = null;
		short destobjtable[] = null;
		String path[] = null;

		path = C2DVIEW.GetSpritePath(CM2D.SEEN_GAME);
		objtable_tmp = C2DVIEW.GetSpriteObjTbl(CM2D.SEEN_GAME);
		// The game sprite table holds four shorts per entry, with x and y at offsets 1 and 2;
		// entry 21 gives the power bar origin.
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
	// The second argument is the slot later passed to WaveON: 4 is the loop started on the demo
	// menu, 2 the swing and round start, 3 the ball drop, and 0 and 1 the shot and cup-in results.
	CSOUND.PushL( "/in.mid", 3 );
	CSOUND.PushL( "/shot.mid", 2 );
	CSOUND.PushL( "/wo.mid", 0 );
	CSOUND.PushL( "/bo.mid", 1 );
	CSOUND.PushL( "/j1.mid", 4 );

		System.gc();
		if(!m_man.Init( "man_dat", "clbset_dat" ))return Error(1015);
		
		// 256 lifts the timer above both drawing thresholds, 19 and 16.
		m_golf_timer = 256L;
	
		return true;
	}

	/**
	 * With the timer at 0, SetDrawData forces 3D rendering and Switcher_Draw blacks out the screen
	 * rectangle until the timer passes those thresholds. The menu loop is restarted only when the
	 * demo menu scene was showing.
	 */
	public boolean Initize_Restor()
	{
		m_golf_timer = 0L;
		if (m_Seen == 6)
			CSOUND.WaveON(4, true);
		return true;
	}

	/**
	 * Returns to the demo menu (scene 5) at start-up, after a round or on a quit to title. It
	 * waits for the flight worker, then stops vibration and clears text, keys, sprites, 3D
	 * visibility, the scratch buffer, the fade and the dialog state.
	 */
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
			// Spins until the flight worker has cleared m_ball_f_thread and m_ball_state has left
			// 1, so nothing else writes the trajectory buffers while the scene is torn down.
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
	 * Runs one frame of game logic for the current scene. Every frame first advances the vibrator,
	 * polls keys and steps the fade. m_sleep_cnt is 60 by default, 20 while a fade changes and 24
	 * in the power gauge. Scene routines that return through NonRendr suppress this frame's 3D
	 * render, and any exception becomes error -1.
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
				// While the fade is changing no scene logic runs and the 3D view is not
				// re-rendered.
				if (iFade.ChangeParameters() == true)
				{
					m_sleep_cnt = 20;
					return NonRendr();
				}
			}

			// Each case handles one scene number. Scene routines move on by writing m_Seen, so the
			// next call runs the next step.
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
				// Club select returns its own render request, which it clears through NonRendr on
				// frames where nothing moved.
				return flg_3drender_tmp;
			/*================================================================*/
			/*                  ショット パワー		// S=13					  */
			/*================================================================*/
			case 13:
				GolfPower_Play();
				m_sleep_cnt = 24;
				// Outside power mode each gauge frame also sleeps 4 ms.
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
			// Both numbers build the score board; GolfScoreBoard_Init then switches to 22.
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
			
				// ReturnStart_Show returns -1 while the dialog animates or waits, then 0 for Yes
				// and 1 for No.
				select = ReturnStart_Show("Return to title?", 0x4e);
				if(select >= 0)
				{
					if(select == 0)
					{
						// Leaving from the score board must first put back the in-game sprite set.
						if(m_BeforSeen == 21 ||
							m_BeforSeen == 22)
							GolfScoreBoard_Release();

						m_Seen = 0;
					}
					else
					{
						// No returns to the interrupted scene and restores the soft-key labels
						// that scene uses.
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
						// No from the demo menu keeps the demo menu running; No from any other
						// scene still exits.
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
			// An unknown scene number falls back to scene 0, which runs Initize_Retry on the next
			// frame.
			default:
				m_Seen = 0;
				return true;
			}
	
		return NonRendr();
		
		}catch(Exception e) {
			// Error switches to scene 24 and yields false.
			ret=Error(-1);
		}
		return ret;
		
	}

	/**
	 * Prepares 3D state before drawing. Most scenes call CalcBeforDrawAffine to build the
	 * interpolated matrices. The listed scenes skip it, and in the swing scene 3D is requested
	 * only while m_ball_f_thread is false.
	 */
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
				flg_3drender_tmp =  !m_ball_f_thread; // ボールスレッド動作中は描画しない
						break;

			default:

				// 前回位置との補完アフィン作成	
				C3DVIEW.CalcBeforDrawAffine();
				break;
		}
	}	

	/**
	 * Latches the per-frame request. While m_golf_timer is below 19 the view is rendered
	 * regardless.
	 */
	public void SetDrawData()
	{
		if(m_golf_timer < 19)
			flg_3drender = true;
		else
			flg_3drender = flg_3drender_tmp;
	}


	/**
	 * Draws one frame in layers: 3D, sprites, optional framed rectangle, text, then fade. Scenes
	 * 15 and 16 render 3D straight to the screen; the others render into the back buffer and blit
	 * it, so a frame that skips rendering still shows the last 3D image. Exceptions while drawing
	 * are swallowed.
	 */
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
			// In the power gauge the 3D layer is not touched once the timer reaches 19, so only
			// the sprites and text repaint.
			if( (m_Seen != 13) || (m_golf_timer < 19) )
			{
				// 3Dレンダリング　(画面背面	
				Graphics graphics;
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
				// The rectangle is centred on (64,64). With w=h=44, the outer frame starts at
				// (20,20) and is 87 pixels wide, a second frame sits one pixel inside it, and the
				// fill starts at (22,22) and is 84 pixels wide.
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

		// While the timer is at 16 or less the whole screen rectangle is painted black over
		// everything drawn above.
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

	
//===============================================================
//	$	Golf_Draw_Error
//===============================================================
	void	Golf_Draw_Error(Graphics g){
		// Paints a black screen with a red heading and the error number at the top left, after
		// turning the fade off so it does not cover the message.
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
		if( iFade!=null )	iFade.FadeReset(0,0,false);
		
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
	
	// FUNCTION
//***************************************************************
//	 INIT
//***************************************************************
	boolean	GameDemo_Init(){
		// Builds the title and demo menu. It reads the save file and the options in it, loads the
		// demo sprite set, loads hole 0 with its obstacles as scenery, points the camera from the
		// tee toward the hole, renders one frame into the back buffer and starts the menu loop. It
		// ends in scene 6 with the menu about to slide in from a 154-pixel offset.
		m_golf_canvas.setCommand("", "");
		
		if(m_loading_addition==0)
			m_golf_canvas.SetNowLoading(true,7);
		m_loading_addition = 0;
		
		//---- 3D初期化
		C3DVIEW.SetVisibleFlgAll(false);
		System.gc();
		
		//---- DATA--LOAD
		m_flg_continue		= false;
		// The save file is read and written per golfer id from m_man.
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
				CM2D.SEEN_DEMO,true,
				0,7) )
				
			return Error(10);
		GameDemo_Play_SetPos(154);
		GameDemo_Play_SetCursolPos(2);
		GameDemo_Play_SetCursolView(false);	// カーソル非表示
		
		m_golf_canvas.AddLoadCounter();
		
		// The demo scenery always shows hole 0.
		m_savedat.last_hole = 0;
		
		//---- load now hole
		if( !GolfOn_Init_hole(m_savedat.last_hole) )
			return false;
		
		m_golf_canvas.AddLoadCounter();
		//---- 3Dデータ読み出し  障害物
			Vector3D pos[] = null;
			pos = m_p_Map.GetObstaclePos();
			if(pos.length>0){
				C3DVIEW.SetPluralObj(GOLFOBJ_TREE1,
									pos,pos.length);
				C3DVIEW.SetVisibleFlg(GOLFOBJ_TREE1,
										true);
				// 座標に関係ない形なのでマトリックスを渡さない
				C3DVIEW.SetObjShadingMode(GOLFOBJ_TREE1,
										false,null);
			}
			
		m_golf_canvas.AddLoadCounter();
		{
			// Turns on the background, then places the camera 400 up and 500 along z from the tee,
			// looking at object 0, and finally turns it toward the hole.
			C3DVIEW.SetDrawBGFlg(true);
			// カメラ設定
			GolfBallFlying_CameraFollow(0,
					m_p_Map.Position_Tee(0),
					0,400,500);
			C3DVIEW.LookAt(m_p_Map.Position_Hole());
		}
		
		m_golf_canvas.AddLoadCounter();
		// set prioryty
		C3DVIEW.SetObjPrioryty_AllReset(CM3D.PRIORYTY_DEFAULT);
		_GolfBallFlying_UpperCameraFunc(true);
		C3DVIEW.SetObjPrioryty(GOLFOBJ_TREE1, CM3D.PRIORYTY_DEFAULT);	
		// light set
		{
			// Light pointing straight down, with directional intensity 4096 (1.0) and ambient 2048
			// (0.5).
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
		// Demo layout of m_buf: [0] cursor, [1] item count for wrap-around, [2] menu phase, [3]
		// horizontal scroll offset of the menu sprites.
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
		// One frame is rendered now, so the back buffer already holds the scene when the loading
		// screen closes.
		SetDrawData();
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
		// Moves menu sprites 0..3 to their table positions shifted right by add_x. The table holds
		// three shorts per sprite, so their x values sit at 1, 4, 7 and 10. Sprite 8 stays at its
		// table position.
		short	ani_tbl[] = C2DVIEW.GetSpriteObjTbl(CM2D.SEEN_DEMO);
		int tbl_idx = 1;	// data
		
		C2DVIEW.GetObjTbl(0).SetPos((short)(ani_tbl[tbl_idx]+add_x),ani_tbl[tbl_idx+1]);
		tbl_idx += 3;
		C2DVIEW.GetObjTbl(1).SetPos((short)(ani_tbl[tbl_idx]+add_x),ani_tbl[tbl_idx+1]);
		tbl_idx += 3;
		C2DVIEW.GetObjTbl(2).SetPos((short)(ani_tbl[tbl_idx]+add_x),ani_tbl[tbl_idx+1]);
		tbl_idx += 3;
		C2DVIEW.GetObjTbl(3).SetPos((short)(ani_tbl[tbl_idx]+add_x),ani_tbl[tbl_idx+1]);
		
		tbl_idx = 25;
			// allways show book
		C2DVIEW.GetObjTbl(8).SetPos(ani_tbl[tbl_idx],ani_tbl[tbl_idx+1]);
	}
	/**
	 * Places the two cursor sprites beside menu sprite num: the first keeps its own x and takes
	 * the item's y, and the second sits 6 pixels right and 10 pixels lower.
	 */
	void	GameDemo_Play_SetCursolPos(int num){
		CObjTable Cursol1 = C2DVIEW.GetObjTbl(4);
		CObjTable Cursol2 = C2DVIEW.GetObjTbl(5);
		CPoint pos = C2DVIEW.GetObjTbl(num).GetPos();
		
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
		// Advances the demo menu by one frame, driven by m_buf[2]. Phases 0–2 slide the menu 16
		// pixels a frame, 3 and 4 grow and shrink the option frame, 10 and 11 are the two menu
		// pages, 12–14 the option and best-score pages, and 100 starts the round after the fade.
		int now = m_buf[0];
		int cursol = 0;
		
		switch( m_buf[2] )
		{
		// SCROLL
			case 0:
				// Slide from 154 to 0: 154, 138, …, 10, then -6 is clamped to 0 on the tenth frame
				// and the first page takes the keys.
				if( (m_buf[3] -= 8*2)<0 ){
					m_buf[3] = 0;
					// to op
					m_buf[2] = 10;
					GameDemo_Play_SetCursolView(true);	// カーソル表示
				}
				GameDemo_Play_SetPos( m_buf[3] );
				return;
			case 1:
				// Slide left to -156, where the second page is in view. The phase that follows is
				// 11 plus m_game_mode, and m_game_mode was set to 0 just before.
				if( (m_buf[3] -= 8*2)<-156 ){
					m_buf[3] = -156;
					// to op
					m_buf[2] = 11+m_game_mode;
					GameDemo_Play_SetCursolView(true);
				}
				GameDemo_Play_SetPos( m_buf[3] );
				return;
			case 2:	// 中心へ
				// Slide from -156 back to 0, which also clamps on the tenth frame.
				if( (m_buf[3] += 8*2)>0 ){
					m_buf[3] = 0;
					// to op
					m_buf[2] = 10;
					GameDemo_Play_SetCursolView(true);	// カーソル表示
				}
				GameDemo_Play_SetPos( m_buf[3] );
				return;
				
			case 3: {// OP表示
						// Grows the option frame 8 per frame until its half-height reaches 44,
						// with the half-width 10 larger; the option text is set once it is full
						// size.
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
			case 4: {
						// Shrinks the frame 8 per frame. The width value doubles as the enable
						// flag, so at 0 the frame disappears and the first page takes the keys
						// again.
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
						// On the first page, item 0 slides to the second page and item 1 opens the
						// options.
						if(KEY_STATE(CKeyUtil.KEY_OK,CKeyUtil.INPUT_ON)){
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
						if(KEY_STATE(CKeyUtil.KEY_UP,CKeyUtil.INPUT_TIMES)){
							// Up and down wrap around m_buf[1] items.
							if( m_buf[0]>0)
								 m_buf[0] -= 1;
							else m_buf[0] = m_buf[1]-1;
						}
						if(KEY_STATE(CKeyUtil.KEY_DOWN,CKeyUtil.INPUT_TIMES)){
							if( m_buf[0]<m_buf[1]-1)
								 m_buf[0] += 1;
							else m_buf[0] = 0;
						}
				// The first page's items are sprites 2 and 3, so the cursor sprite index is offset
				// by 2.
				cursol = 2+m_buf[0];
				break;
				
			case 11:	// like 10
						if(KEY_STATE(CKeyUtil.KEY_OK,1)){
							// On the second page, item 1 sets the continue flag and m_demo_f and
							// leaves the phase as it is; item 0 ends the menu and starts a round
							// in mode 0.
							m_flg_continue = m_buf[0]==1 ? true:false;
							if(m_flg_continue){
								m_demo_f = 1;
								break;
							}
							else{
								m_power_count = 0;
								GameDemo_Play_GoEnd(0);
								return;
							}
						}
						else if(KEY_STATE(CKeyUtil.KEY_2,CKeyUtil.INPUT_ON)||
								KEY_STATE(CKeyUtil.KEY_LEFT,CKeyUtil.INPUT_ON)){		// back to op1
							m_buf[0] = m_game_mode;
							m_buf[1] = 2;
							m_buf[2] = 2;
							GameDemo_Play_SetCursolPos(m_buf[0]+2);
							GameDemo_Play_SetCursolView(false);	// カーソル非表示
							// touch
							m_golf_canvas.setCommand("Exit", "");
							
							// キーリスナ止め
							m_golf_canvas.keyReleased(50);
							return;
						}
						
						if(KEY_STATE(CKeyUtil.KEY_UP,CKeyUtil.INPUT_TIMES)){
							if( m_buf[0]>0)
								 m_buf[0] -= 1;
							else m_buf[0] = m_buf[1]-1;
						}
						if(KEY_STATE(CKeyUtil.KEY_DOWN,CKeyUtil.INPUT_TIMES)){
							if( m_buf[0]<m_buf[1]-1)
								 m_buf[0] += 1;
							else m_buf[0] = 0;
						}
				cursol = m_buf[0];
				break;

		// START
			case 100:	// wait call code
					// Reached after the fade started by GameDemo_Play_GoEnd has finished. It moves
					// to hole setup (scene 9), or to the error scene if the round could not be
					// prepared.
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
						if( KEY_STATE(CKeyUtil.KEY_OK,CKeyUtil.INPUT_ON)||
							KEY_STATE(CKeyUtil.KEY_2,CKeyUtil.INPUT_ON)){
							m_buf[2] = 12;
							GameDemo_SetOptionString();
						}
						// キーリスナ止め
						m_golf_canvas.keyReleased(50);
				return;
			case 14:	// -> op
						if( KEY_STATE(CKeyUtil.KEY_OK,CKeyUtil.INPUT_ON)||
							KEY_STATE(CKeyUtil.KEY_2,CKeyUtil.INPUT_ON)){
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
			// The cursor moves only when up or down changed the selection this frame.
			GameDemo_Play_SetCursolPos(cursol);
		}
	}

	// $	GameMode 1/2/3
//***************************************************************
//	 END :)
//***************************************************************
	void	GameDemo_Play_GoEnd(int mode_up){
		// Stops the menu loop, plays slot 2, starts a fade-out and rolls the three per-round
		// variations. [0] scales driver-class aim by 103% or 97%, [1] moves the approach bounce by
		// 512 either way, and [2] picks which side a 23-unit direction bias goes to.
		int range,rnd;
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
		// In mode 0 the variations open up with experience. Fewer than 3 rounds gives range 1, so
		// every variation is 0; fewer than 6 gives range 2; after that, range 3.
		if( m_game_mode==0 ){
			range = m_savedat.play_count<3 ? 1:
				m_savedat.play_count<6 ? 2:3;
		}
		
		rnd = m_rand.nextInt();
		// The unsigned shift keeps the value non-negative, so the modulo always lands in
		// 0..range-1. With range 2, any rnd gives 0 or 1, and the low 4 bits are dropped first.
		m_variations[0] = (rnd>>>4)%range;
		
		rnd = m_rand.nextInt();
		m_variations[1] = (rnd>>>4)%range;
		
		rnd = m_rand.nextInt();
		m_variations[2] = (rnd>>>4)%range;
	}
	
	
	
//***************************************************************
//	 OPTION
//***************************************************************
	void	GameDemo_OptionSet(){
		// Handles the option page. Item 0 toggles sound with centre, left or right. Centre on item
		// 1 opens the best-score page. The 2 key, or any item past 1, saves the options and starts
		// closing the frame.
		boolean bak_mode = KEY_STATE(CKeyUtil.KEY_2,CKeyUtil.INPUT_ON);
		boolean flg_touch = 
			KEY_STATE(CKeyUtil.KEY_OK,CKeyUtil.INPUT_ON)||
			KEY_STATE(CKeyUtil.KEY_LEFT,CKeyUtil.INPUT_ON)||
			KEY_STATE(CKeyUtil.KEY_RIGHT,CKeyUtil.INPUT_ON);
		
		boolean flg_mute;
		
		// 中央 左右キーでもおｋ
		// 2もおｋ
		switch( m_buf[0] ){
			case 0:
					// sound_set
					if( flg_touch ){
						CBmpPaint.ChangeColor(1+m_option[0],
												0x00808080,
												0);
						m_option[0] ^= 0x1;
						CBmpPaint.ChangeColor(1+m_option[0],
												0x00ffffff,
												0);
						if( m_man==null )
							return;
						// flg_mute is the new mute state, the inverse of the current one. The BGM
						// restarts only when unmuting.
						flg_mute = !CSOUND.m_flg_mute;
						CSOUND.SetMute(flg_mute);
						if( !flg_mute )
							 CSOUND.WaveON(4,true);
						else CSOUND.StopL();
						m_savedat.sound_mute = flg_mute;
						return;
					}
					break;
			case 1:
					if( KEY_STATE(CKeyUtil.KEY_OK,CKeyUtil.INPUT_ON) ){
						m_buf[2] = 13;
						GameDemo_SetBestScoreString("Back");
						return;
					}
					break;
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
		
		if( bak_mode ){
			// back_opt_push
			m_buf[0] = 1;
			m_buf[1] = 2;
			m_buf[2] = 4;
			CBmpPaint.SetText(null,null,null,null);
			// All three options are written back before the save; GameDemo_Init always resets
			// m_option[2] to 0 when it reloads them.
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
			25,32,	// Sound
			66,32,	// On
				86,32,	// Off
				18,62,	// Navigate
				18,77,	// Select
				18,92,	// Return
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
		CBmpPaint.ChangeColor(1+m_option[0],
								0x00ffffff,0);
	}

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
			// diff is the best score minus total par. For example, a best of 11 on a par-12 course
			// gives -1: two spaces of padding, the negative-side string and one digit.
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
			// Digit count for the difference: 2 normally, 1 when diff lies within -9..9.
			int len = 2;
			str_score[i+7] += "\uff63\uff68";
			if( diff==0 )
				str_score[i+7] += "  \uff61\uff80\uff63\uff70\uff63\uff69";
			else{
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
	 * Builds a right-aligned number of len digits from two-character glyph strings, one per digit.
	 * Positions beyond the number's digits get a padding pair, and digits beyond len are dropped.
	 * For example, total 7 with len 2 gives the padding pair then the 7 glyph, and 123 with len 2
	 * shows only 2 and 3. Zero is handled first so it still shows one zero glyph after its
	 * padding.
	 */
	String	GameDemo_MakeNum_String(int total,int len){
		String ans;
		ans = "";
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
	
	/**
	 * Prepares a round after the menu: loads the game sprite set, clears the wind, and sets the
	 * hole and stroke counts. Continuing resumes at the first hole whose saved score is 0, with
	 * the saved stroke count and ball position. A new round in any mode except 2 clears all three
	 * scores.
	 */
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
					CM2D.SEEN_GAME,
					true,
					4,8);

		GolfAnimation_2DSprite_AllShow(false);
		if( !allow )	return Error(23);

		}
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
		C3DVIEW.SetObjPrioryty(GOLFOBJ_BALL, CM3D.PRIORYTY_FRONT);
		
		System.gc();
		return true;
	}
	
	/*==========================================================================
	 * Procedure Name:		GolfOn_HoleInit
     * 【対象】メイン処理[画像ロード・データ初期化等]
	========================================================================*/
	boolean GolfOn_HoleInit()
	{
		// Sets up one hole: map and land model, length in yards, camera, object positions,
		// lighting, wind and grain, and the hole-number sprite. It then renders one frame and
		// shows the intro in scene 10. If the map fails, it returns false and Switcher_Play moves
		// to the error scene.
		m_savedat.last_hole = m_hole_no;
		
		//　初期化フラグON
		m_golf_canvas.SetNowLoading(true, 11);
		
		// マップ初期化
		if(GolfOn_Init_hole(m_hole_no)==false) return false;
		m_golf_canvas.AddLoadCounter();
		
		// --------- 位置計算 ----------		
		Vector3D obj_pos = null;
		Vector3D tee_ball = m_p_Map.Position_Tee(0);				// ティーショットの位置
		Vector3D	hole_ball = m_p_Map.Position_Hole();			// ホールカップの位置
		// The cup target sits m_hole_height above the map's hole position.
		hole_ball.y = hole_ball.y + m_p_Map.m_hole_height;
		m_golf_canvas.AddLoadCounter();

		int get_distance = m_p_Map.Hata_GetDistance(tee_ball.x, tee_ball.z);
		// Hole length: tee-to-flag distance, adjusted when a green is involved, scaled by the hole
		// factor and converted to yards just below.
		int rest_ball_distance = CFix12Util.Fix12Mul(m_p_Map.Green_GetGreenRange(get_distance), m_dmy_hole_differ[m_hole_no]);

		// ロングヤード
		m_ball.long_yard = m_p_Map.ChangeBallDistance(rest_ball_distance);
		m_golf_canvas.AddLoadCounter();

		
		// -------- カメラ初期化 --------
		GolfBallFlying_CameraFollow(0, 0, 0, tee_ball.z+2000, tee_ball.z+1600);

		// The camera was just placed at object 0's position offset by (0, tee.z+2000, tee.z+1600);
		// here it is aimed at the first land object.
		C3DVIEW.LookAtObj(GOLFOBJ_LAND1);
	
		// -------- オブジェクト初期化 --------

		Vector3D pos;
		if(m_flg_continue==false)	pos = m_p_Map.Position_Tee(0);
		else						pos = m_savedat.ball_pos;
		obj_pos = hole_ball;							// カップの矢印
		
		m_cuparrow_pos = hole_ball;
		
		// 表示優先順位をリセット
		C3DVIEW.SetObjPrioryty_AllReset(CM3D.PRIORYTY_DEFAULT);
		_GolfBallFlying_UpperCameraFunc(false);

		// オブジェクトの位置設定
		C3DVIEW.GetObjCoordinate(GOLFOBJ_BALL).SetPos(pos);
		C3DVIEW.GetObjCoordinate(GOLFOBJ_HATA).SetPos(obj_pos);			// カップの矢印
		C3DVIEW.GetObjCoordinate(GOLFOBJ_TEEPOS_1).SetPos(m_p_Map.Position_Tee(1));
		C3DVIEW.GetObjCoordinate(GOLFOBJ_TEEPOS_2).SetPos(m_p_Map.Position_Tee(2));

		// オブジェクトの表示設定
		C3DVIEW.SetVisibleFlg(GOLFOBJ_BALL, false);
		C3DVIEW.SetVisibleFlg(GOLFOBJ_MAN, false);

		C3DVIEW.SetVisibleFlg(GOLFOBJ_HATA, true);			// カップの矢印
		C3DVIEW.SetVisibleFlg(GOLFOBJ_WINDARROW, false);
		
		C3DVIEW.SetDrawBGFlg(false);
		C3DVIEW.SetVisibleFlg(GOLFOBJ_GRID, false);
		C3DVIEW.SetVisibleFlg(GOLFOBJ_TEEPOS_1, true);
		C3DVIEW.SetVisibleFlg(GOLFOBJ_TEEPOS_2, true);
		m_golf_canvas.AddLoadCounter();
				
		Vector3D[] hindrance = m_p_Map.GetObstaclePos();		//障害物オブジェクト
		if( hindrance.length > 0)
		{
			C3DVIEW.SetPluralObj(GOLFOBJ_TREE1, hindrance, hindrance.length);
			C3DVIEW.SetVisibleFlg(GOLFOBJ_TREE1, true);
			C3DVIEW.SetObjShadingMode(GOLFOBJ_TREE1, false, null);
		}
		else
		{
			C3DVIEW.SetVisibleFlg(GOLFOBJ_TREE1, false);
		}
		m_golf_canvas.AddLoadCounter();

		// ---------- パラメータ設定 ----------
		C3DVIEW.SetVisibleFlg(GOLFOBJ_ARROW, false);
		
		// The stroke count is reset only for a fresh hole; a continued hole keeps the saved count.
		if(m_flg_continue==false) m_ball.swing_bat	= 0;
		m_ball.swing_club = 0;						/* スイングクラブ */
		m_swing_power	= 0;						/* パワー */
		m_ball_rot_x	= 0;
		m_ball_rot_y	= 0;
		m_ball_rotx_speed = 0;
		m_golf_canvas.AddLoadCounter();

		// ---------- 環境設定 ----------
		// パースを設定します
		C3DVIEW.SetPerspective(-1, -1, -1, 12288, -1);

		// ライトを設定します
		Light light = new Light(new Vector3D(0, -4096, 0), 4096, 4096);
		C3DVIEW.SetLightParam(light);
		// 背景を設定します
		C3DVIEW.SetBgColor(0x1262C1);
		m_golf_canvas.AddLoadCounter();

		// -------- 風設定 --------
		if(m_flg_continue && m_savedat.w_power >= 0)		// コンティニュー
		{
			m_wind_power = m_savedat.w_power;
			m_wind_angle = m_savedat.w_angle;
			m_grass_power = m_savedat.g_power;
			m_grass_grain = m_savedat.g_angle;
		}
		else												// 新規
		{
			// 風の強さ
			int i = (m_rand.nextInt()&0xffff)%15;
			m_wind_power = m_wind_random[i];
			m_wind_random[i] = m_wind_random[15];
			m_wind_random[15] = m_wind_power;

			// 風方向
			if((int)m_hole_windflg[m_hole_no] == 0) m_wind_angle = m_rand.nextInt()&0xfff;
			else
			{
				// A nonzero windflg gives windflg*16 plus a random -16..15; windflg 8 gives
				// 112..143. A flag of 0 gives any direction over the full turn.
				m_wind_angle = m_rand.nextInt()&0x1f;
				m_wind_angle -= 16;
				m_wind_angle += ((int)m_hole_windflg[m_hole_no])<<4;
				m_wind_angle &= 0xfff;
			}
			
			// 芝目強さ
			m_grass_power = 2;

			// 芝目方向
			if((int)m_hole_grassflg[m_hole_no] == 0) m_grass_grain = m_rand.nextInt()&0xfff;
			else
			{				
				// Same scheme for the grain, with a narrower random offset of -4..3 around
				// grassflg*16.
				m_grass_grain = m_rand.nextInt()&0x7;
				m_grass_grain -= 4;
				m_grass_grain += ((int)m_hole_grassflg[m_hole_no])<<4;
				m_grass_grain &= 0xfff;
			}
		}
		m_golf_canvas.AddLoadCounter();

		/* 風ベクトル作成 */
		Vector3D wvec;
		// Wind vector of power*8192 along z, turned by the wind angle; strength 2 gives 16384.
		wvec = new Vector3D(0,0,(m_wind_power<<13));
		CVec3iUtil.Vector_RotateY(wvec,m_wind_angle);
		m_ball.SetWind(wvec);
		
		/* 芝目ベクトル作成 */
		Vector3D	gvec;
		// Grain vector: a small downward part plus 2816 per unit of grain strength along z, so the
		// fixed strength 2 gives 5632, turned by the grain angle.
		gvec = new Vector3D(0,-256,2816 * m_grass_power);
		CVec3iUtil.Vector_RotateY(gvec,m_grass_grain);
		
		m_ball.SetGrass(gvec);

		// The flag object is reset and turned by -1024, a quarter turn, and then by the wind
		// angle.
		C3DVIEW.GetObjCoordinate(GOLFOBJ_HATA).Identity();										// 単位化
		C3DVIEW.GetObjCoordinate(GOLFOBJ_HATA).RotateY(-1024);
		C3DVIEW.GetObjCoordinate(GOLFOBJ_HATA).RotateY(m_wind_angle);							// 風向に合わせる
		m_golf_canvas.AddLoadCounter();
				
		GolfAnimation_2DSprite_AllShow(false);			// スプライト
		C2DVIEW.ReleaseImage(1);
		// Sprite image 1 is cut from the "hole" image at x = hole*8, in an 8-by-10 area.
		C2DVIEW.ChangeImage(1, "hole", m_hole_no*8, 0, 8, 10);
		
		m_CameraAngle = 0;		// カメラ角度初期化
		
		// シーン切り替え
		m_Seen = 10;

		//フェードフラグOFF
		if( iFade != null ) iFade.SetFadeFlag(false);		
		m_golf_canvas.AddLoadCounter();

		// バッファ更新
		C3DVIEW.CalcBeforDrawAffine();
		SetDrawData();
		Switcher_Draw_3DRendering(backbuffer.getGraphics());

		// ローディングフラグを解除
		m_golf_canvas.SetNowLoading(false,0);
		m_golf_canvas.setCommand("Title", "Next");
        
		// Marker telling GolfOn_Play to set the intro text on its first frame. GolfOn_Play then
		// writes a second marker, so the text is set once.
		m_buf[0] = 17320508;
		return true;
	}
	
	/*==========================================================================
	 * Procedure Name:		GolfOn_Init_hole
     * 【対象】ホールの初期化
	========================================================================*/
	boolean GolfOn_Init_hole(int hole_no)
	{
		// -------- マップ --------
		if(m_p_Map.DataLoad("/g"+m_hole_data_no[hole_no]+".gmp", (m_hole_revflg[hole_no]&1)==1)==false) return Error(50);
		m_golf_canvas.AddLoadCounter();
		// revflg bit 0x10 adds the obstacle-only file /g<n>_t.gmp for this hole.
		if((m_hole_revflg[hole_no]&0x10)!=0)
		{
			if(m_p_Map.DataLoad_OnlyObstacle("/g"+m_hole_data_no[hole_no]+"_t.gmp")==false) return Error(51);
		}
		m_golf_canvas.AddLoadCounter();
		
		System.gc();
		if(GolfOn_MakeMapModel_Divide(hole_no, null, null)==false) return false;
		
		// The hole's par becomes the ball's max_bat, which GolfClubSelect_Init uses for the
		// six-over limit and the cup-in score.
		m_ball.max_bat = (int)m_score_par[hole_no];
		m_ball.max_bat = (int)m_score_par[hole_no];
		
		return true;
	}

	// マップモデルを2つのオブジェクトに作成する(範囲指定時は木・ティーを除外)
	boolean GolfOn_MakeMapModel_Divide(int hole_no, Vector3D tl, Vector3D br)
	{
		// Builds the two land objects from the map, LAND2 first and then LAND1 with the flush
		// flag. When both corners are given, it first marks that range and takes trees and tee
		// markers out of the map build.
		if(tl!=null && br!=null)
		{
			m_p_Map.Map_Create_Divide_SetFlag(tl, br);
			
			m_p_Map.Map_Create_Remove_Tree();
			m_p_Map.Map_Create_Remove_TeeBall(1);
			m_p_Map.Map_Create_Remove_TeeBall(2);
		}
		
		if(GolfOn_MakeMapModel(hole_no, GOLFOBJ_LAND2, 1, false)==false) return Error(3000);									// 第 1 グループ
		if(GolfOn_MakeMapModel(hole_no, GOLFOBJ_LAND1, 1, true)==false)  return Error(3001);									// 第 2 グループ
		
		C3DVIEW.SetVisibleFlg(GOLFOBJ_LAND1, true);
		C3DVIEW.SetVisibleFlg(GOLFOBJ_LAND2, true);

		return true;
	}
	/**
	 * Marks a range when tl is given and takes tees, pin and trees out of the map build. It builds
	 * no model and returns true.
	 */
	boolean GolfOn_MakeMapModel_Divide2(int hole_no, Vector3D tl, Vector3D br)
	{
		if(tl!=null)
		{
			m_p_Map.Map_Create_Divide_SetFlag(tl, br);
		}
		
		m_p_Map.Map_Create_Remove_TeeBall(1);
		m_p_Map.Map_Create_Remove_TeeBall(2);
		m_p_Map.Map_Create_Remove_Pin();
		m_p_Map.Map_Create_Remove_Tree();

		return true;
	}
	
	// 木ビルボード上の画像作成
	boolean GolfOn_MakeTreeModel(int tree_id)
	{
		// The tree is one textured quad 367 wide and 598 tall, standing on its base at the origin
		// and facing -z. Its texture coordinates cover a 79-by-126 area of the shared texture.
		int[][] tex_shape,tex_coord;// テクスチャ情報
		int[] material;
		tex_shape = new int[1][];
		tex_coord = new int[1][];
		tex_shape[0] = new int[]{
			-184,598,0,183,598,0,183,0,0,-184,0,0
		};
		tex_coord[0] = new int[]{
			2,1,81,1,81,127,2,127
		};
		material = new int[]{
			0x4003210
		};
			int[][] normal = new int[1][];
			normal[0] = new int[]{
				0,0,-4096
			};
		
		C3DVIEW.SetPrimitiveData(tree_id, material, tex_shape, 
				     normal, tex_coord, (int[][])null);
		
		return true;
	}
	
	// マップモデル作成
	boolean GolfOn_MakeMapModel(int hole_no, int disp_obj, int textureslot, boolean flush)
	{
		
		// Pulls two polygon groups from the map: one with 9 shape, 3 normal and 6 UV ints per
		// polygon, one with 12, 3 and 8. Each is split into chunks of at most 240 polygons, then
		// all chunks are flattened into one primitive list for C3DVIEW. The object takes the
		// texture in textureslot; if that slot has none, it loads mp.bmp and gives it to both tee
		// markers.
		int[][][] tex_shape = new int[2][1][];
		int[][][] normal = new int[2][1][];
		int[][][] tex_coord = new int[2][1][];
		int i,j;

		int[] material;// マテリアル
		material = new int[]{0x3201}; 
		int[][] alpha_data = (int[][])null;
		int primitive_sort = 0;

		// マップモデル取り出し
		Texture texture = C3DVIEW.GetTexture(textureslot);
		C3DVIEW.ReleaseObj(disp_obj);
		m_p_Map.Map_Create(3, tex_shape[0], tex_coord[0], normal[0], (short)4, flush);
		// The second argument is the number of ints per polygon, so the split falls on polygon
		// boundaries.
		tex_shape[0] = GolfOn_MakeMapModel_Split255(tex_shape[0], 9);
		normal[0] = GolfOn_MakeMapModel_Split255(normal[0], 3);
		tex_coord[0] = GolfOn_MakeMapModel_Split255(tex_coord[0], 6);
		
		m_p_Map.Map_Create(4, tex_shape[1], tex_coord[1], normal[1], (short)4, flush);
		tex_shape[1] = GolfOn_MakeMapModel_Split255(tex_shape[1], 12);
		normal[1] = GolfOn_MakeMapModel_Split255(normal[1], 3);
		tex_coord[1] = GolfOn_MakeMapModel_Split255(tex_coord[1], 8);
		System.gc();
		
		// マテリアルの指定をポリゴンの数に合わせる
		int number_of_data = (tex_shape[0].length + tex_shape[1].length);
		// One material entry and one shape, normal and UV array per chunk.
		int[] temp_mt = new int[number_of_data];
		int[][] temp_s = new int[number_of_data][];
		int[][] temp_n = new int[number_of_data][];
		int[][] temp_c = new int[number_of_data][];
		int size = 15;
		
		for(i=0; i<tex_shape.length; i++)
		{
			for(j=0; j<tex_shape[i].length; j++)
			{
				temp_mt[primitive_sort] = material[0];
				// The first group gets 3 and the second 4 in bits 24 and up, matching the first
				// argument each group was given in Map_Create.
				temp_mt[primitive_sort] |= (i<1)?(0x3<<24):(0x4<<24);
				temp_s[primitive_sort] = tex_shape[i][j];
				temp_n[primitive_sort] = normal[i][j];
				temp_c[primitive_sort] = tex_coord[i][j];
				size += temp_s[primitive_sort].length+temp_n[primitive_sort].length+temp_c[primitive_sort].length+1;
				primitive_sort++;
			}
		}
		
		// プリミティブデータを設定します
		C3DVIEW.SetPrimitiveData(disp_obj, temp_mt, temp_s, 
				     temp_n, temp_c, alpha_data);

		// 常に描画する
		C3DVIEW.SetAllwaysRenderFlg(disp_obj, true);

		// テクスチャを設定します
		if(texture == null) // テクスチャが取得できなかった場合
		{
			// テクスチャを読み込んで張り付ける
			if(C3DVIEW.SetPrimitiveTexture(disp_obj, 0, "mp.bmp")==null)
			{
				C3DVIEW.ReleaseObj(disp_obj);
				return false;
			}
			
			// 他のオブジェクトにも同じテクスチャを設定
			C3DVIEW.SetObjTexture(GOLFOBJ_TEEPOS_1, disp_obj);
			C3DVIEW.SetObjTexture(GOLFOBJ_TEEPOS_2, disp_obj);
		}
		else
		{
			C3DVIEW.SetPrimitiveTexture(disp_obj, texture);
		}

		// 不要になったクラス
		material = (int[])null;
		tex_shape = (int[][][])null;
		tex_coord = (int[][][])null;
		alpha_data = (int[][])null;
		normal = (int[][][])null;
		texture = (Texture)null;

		System.gc();
		return true;
	}
	/*****************************************************************
	* Procedure Name:	GolfOn_MakeMapModel_Split255
	*
	* Arguments:	入力データ
	*				1ポリゴン当たりのデータ数
	*
	* Return:		240ポリゴンを超える場合は2つに分割したデータ : null(Error)
	*
	******************************************************************/
	int[][] GolfOn_MakeMapModel_Split255(int[][] data, int size)
	{
		// ----------------
		if(data==null) return null;
		if(data[0]==null) return null;

		// Splits a first entry holding more than 240 polygons of size ints into two arrays, the
		// first exactly 240*size long. For example, 300 polygons of size 9 give 2160 and 540 ints.
		// A list that fits is returned unchanged, and null input or a null first entry gives null.
		int range = 240* size;
		if(data[0].length>range)
		{
			int	num_2 = data[0].length - range;
			// ------------------------------------
			// データをコピー
			int[][] temp1 = new int[2][];
			temp1[0] = new int[range];
			temp1[1] = new int[num_2];

			System.arraycopy(data[0], 0, temp1[0], 0, range);
			System.arraycopy(data[0], range, temp1[1], 0, num_2);
			data = temp1;
		}

		return data;
	}
	

	/*===============================================================
	 * Procedure Name:		GolfOn_Play
     * 【対象】メイン処理
	================================================================*/
	void GolfOn_Play()
	{
		//2Dオブジェクトデータ
		String str[];
		
		// Hole intro scene. On the first frame it shows the course name, hole number, yards and
		// par. Each frame it orbits the camera and lets up and down zoom it. Centre clears the
		// text and fades into club select, scene 11.
		if (m_buf[0] == 17320508)
		{
			str = new String[3];
			//スコアなど
			str[0] = "Royal Green Club Golf";	//クラブ名
			str[1] = "Course";
			str[2] = "No." + (m_hole_no+1) + " Hole " + m_ball.long_yard +  "Yards Par" + m_ball.max_bat;
			CBmpPaint.SetText(str, new int[]{4,2,4,18,4,34}, new int[]{0xffffff,0xffffff,0xffffff}, m_str_styles);
			CBmpPaint.SetEdgeColor(new int[]{0,0,0});
			CBmpPaint.SetFlush(new int[]{0,0,0});
			m_buf[0] = 24360679;
		}
		
		if(KEY_STATE(CKeyUtil.KEY_OK,CKeyUtil.INPUT_ON))
		{
			m_golf_canvas.setCommand("", "");
			// シーン切り替え
			m_Seen = 11;
			if( iFade != null ) iFade.SetFadeParameters(0,0);
			if( iFade != null ) iFade.SetFadeFlag(true);
			CBmpPaint.SetText(null, null, null, null);
			m_oKeyUtil.InputState(false, -5);
		}
		else
		{
			//******************************
			// カメラの移動
			//******************************
			Vector3D now;
			// Rotates the camera by 32 angle units around the first land object's position and
			// again around the second's, then looks at the first.
			C3DVIEW.RotateMoveCamera(C3DVIEW.GetObjCoordinate(GOLFOBJ_LAND1).GetPos(),0,32,0);
			C3DVIEW.RotateMoveCamera(C3DVIEW.GetObjCoordinate(GOLFOBJ_LAND2).GetPos(),0,32,0);
			int func;
			now = C3DVIEW.GetCameraPos();						// 現在のカメラの位置
			Vector3D camera = new Vector3D(0,0,0);
			boolean flg=false;
			now.y = 0;
			func = CFix12Util.Fix12VecNorm(now);					// カメラの距離
			// Zoom is limited by the camera's horizontal distance from the origin: up works only
			// beyond 1680 and down only within 5000, 20 units per frame.
			if(KEY_STATE(CKeyUtil.KEY_UP,CKeyUtil.INPUT_NORMAL) && func > 1680){camera.z=20;flg=true;}
			if(KEY_STATE(CKeyUtil.KEY_DOWN,CKeyUtil.INPUT_NORMAL) && func < 5000){camera.z=-20;flg=true;}
			if(flg==true) C3DVIEW.MoveCamera(camera);
			
			C3DVIEW.LookAtObj(GOLFOBJ_LAND1);
		}
	}	
	
	/*===============================================================
	 * Procedure Name:		GolfDistance_Set
     * 【対象】得点・距離を表示
	================================================================*/
	 void GolfDistance_Set(int score, int distance)
	{
		// Writes the score as one digit at sprite 5 and the distance as three digits from sprite
		// 2, using bitmaps numbered from 10.
		_MakeNumberScriptDat(score, 1, 5, 10);
		_MakeNumberScriptDat(distance, 3, 2, 10);
	}
	
	/*===============================================================
	 * Procedure Name:		Golf_RestDistance_Set
     * 【対象】残り飛距離を表示
	================================================================*/
	 void Golf_RestDistance_Set(int distance, int lefthandpower, int righthandpower)
	{
		// Called with stroke count, remaining yards and club carry: 2 digits from sprite 16, 3
		// from 11 and 3 from 32. Negative values hide the digits, which Golf_RestDistance_Release
		// uses.
		_MakeNumberScriptDat(distance, 2, 16, 10);
		_MakeNumberScriptDat(lefthandpower, 3, 11, 10);
		_MakeNumberScriptDat(righthandpower, 3, 32, 10);
	}
	
	/*===============================================================
	 * Procedure Name:		Golf_NowDistance_Set
	 * 【対象】現在の飛距離を表示
	 ================================================================*/
	void Golf_NowDistance_Set(int distance, short x, short y)
	{
		// Writes three digits to sprites 32–34, ones first, and shows sprite 31. Sprites 31..34
		// are then laid out right to left, 7 pixels apart, so 31 sits rightmost at x+21 and the
		// hundreds digit at x.
		int i = 31;

		_MakeNumberScriptDat(distance, 3, 32, 10);
		//**フラグON-表示
		C2DVIEW.Obj_FlagInput(i, CObjTable.Otbl_View, true);

		// 右端から7ドットずつ左へ並べる
		short pos_x = (short)(x + 21);
		for(; i <= 34; i++)
		{
			C2DVIEW.GetObjTbl(i).SetPos(pos_x, y);
			pos_x -= 7;
		}
	}

	
	
	/*===============================================================
	 * Procedure Name:		Golf_RestDistance_Release
     * 【対象】残り距離を表示しない
	================================================================*/
	void Golf_RestDistance_Release()
	{
		Golf_RestDistance_Set(-1, -1, -1);
	}
	
	/*===============================================================
	 * Procedure Name:		_MakeSignedNumberScriptDat
     * 【対象】指定枚数のプレートを符号付き数字に書き換え
	================================================================*/
	int _MakeSignedNumberScriptDat(int n, int size, int start_obj, int bmp_number, int pointID, int minusID)
	{
		// Draws |n| with _MakeNumberScriptDat, then puts a sign sprite just past the last digit
		// shown: pointID for positive n, minusID for negative, none for 0. Returns the number of
		// sprites shown; n=-3 with size 2 shows 3 and then the minus sprite at start_obj+1, and
		// returns 2.
		int i,dig = n;
		
		if(n<0) dig = -dig;
		
		i=_MakeNumberScriptDat(dig, size, start_obj, bmp_number);
		if(n!=0)
		{
			C2DVIEW.GetObjTbl(start_obj+i).SetState_BmpNo((short)((n>0)?pointID:minusID));
			C2DVIEW.GetObjTbl(start_obj + i).FlagInput(CObjTable.Otbl_View, true);
			i++;
		}
		return i;
	}
	
	// 指定枚数のプレートを数字に書き換え、表示した桁数を返す
	int _MakeNumberScriptDat(int n, int size, int start_obj, int bmp_number)
	{
		// Writes n into size sprites from start_obj upward, ones digit first, using bitmap
		// bmp_number plus the digit. Leading zeros are hidden, a negative n hides every sprite,
		// and 0 shows a single zero. Returns the visible digit count, which is 1 even for negative
		// input. For example, n=45 with size 3 shows 5 and 4 and hides the third sprite, returning
		// 2.
		int i,dig = n;
		int count = 1;
		// 一桁目の数字
		if(dig>=0)
		{
			C2DVIEW.GetObjTbl(start_obj).SetState_BmpNo((short)((dig%10) + bmp_number));
			C2DVIEW.GetObjTbl(start_obj).FlagInput(CObjTable.Otbl_View, true);
		}
		else
		{
			dig=0;
			C2DVIEW.GetObjTbl(start_obj).FlagInput(CObjTable.Otbl_View, false);
		}
		for(i = 1; i<size; i++)
		{
			dig /= 10;
			start_obj++;
			if(dig!=0)
			{
				C2DVIEW.GetObjTbl(start_obj).SetState_BmpNo((short)((dig%10) + bmp_number));
				C2DVIEW.GetObjTbl(start_obj).FlagInput(CObjTable.Otbl_View, true);
				count++;
			}
			else
			{
				C2DVIEW.GetObjTbl(start_obj).FlagInput(CObjTable.Otbl_View, false);
			}
		}
		
		return count;
	}

    /**
     * Sets up a shot: resets swing state, finds the ball (tee, last position or saved position),
     * reads the lie from the map and picks a starting club. It loads the wind or grain indicator,
     * aims the target arrow, builds the grid, updates the HUD and saves progress in mode 0. It
     * ends in scene 28 with one stroke added.
     */
    boolean GolfClubSelect_Init() {
        m_CameraAngle = 0;
        m_buf[0] = m_buf[1] = 16;
        m_eyeAddY[0] = m_eyeAddY[1] = 6880;
        m_f_eye = 0;
        m_f_chara = 1;
        m_power_mode = false;
        m_swing_power = 0;
        m_swing_power_dec = 0;
        m_f_backspin = 0;
        m_shot_angle = 0;
        //ボール飛び撃ちフラグ
        m_fly_flag = 0;
        m_ball_rot_x = 0;
        m_ball_rot_y = 0;
        m_search_cnt = 0;
        //ボールの高さオフセット
        int ball_ofs_y = 12;
        System.gc();
        GolfBallFlying_ValueReset();
        //ボール座標
        Vector3D pos;
        //規定打数+6以上になったときの特殊処理
        if( m_ball.swing_bat >= m_ball.max_bat + 6 )
        {
            // At par plus 6 strokes the count is pinned there and the give-up sequence replaces
            // the shot; with par 4 it stops at 10.
            m_ball.swing_bat = m_ball.max_bat + 6;
            GolfAnimation_6Over_Init();
            return true;
        }
        m_clubsel_wait = 0;
        //ティーなのかフェアウェイなのか(0の時ティーショット)
        if( m_ball.swing_bat > 0 )
        {
            //コンティニューバックアップが無い時
            if( m_flg_continue == false)
                //オブジェクト5の座標取得
                pos = C3DVIEW.GetObjCoordinate( GOLFOBJ_BALL ).GetPos();
            else
                //座標を元に戻す
                pos = CVec3iUtil.NewV( m_ball.now_pos );
        } else
        {
            //ティー座標の少し上
            ball_ofs_y *= 2;
            // A tee shot sits 24 above the tee position (the 12 offset doubled), and the golfer is
            // placed that same distance below the ball.
            pos = m_p_Map.Position_Tee( 0 );
            pos.y += ball_ofs_y;
        }
        //カップイン状態初期化
        m_p_Map.CupIn_ValueReset();
        //ポリゴン選択
        m_p_Map.InputPolygonInfomation( pos.x, pos.z, true );
        //高さ設定
        m_p_Map.GetLand_Height( true );
        //地形
        m_ball.land_no = m_p_Map.GetLand_Type();
        //法線ベクトル
        m_ball.nVect = m_p_Map.GetLand_nVect();
        //打ちにくさ
        m_ball.difficult = m_p_Map.GetLand_Difficult( m_ball.land_no );
        //パワーオン状態の初期化
        //アプローチ状態の初期化
        m_ball.power_on = m_ball.approach_on = 0;
        //地形のパワー率
        m_ball.power_rate = m_p_Map.GetLand_PowerRate( m_ball.land_no );
        //斜面角度計算
        m_ball.slope_ang_x = -( m_p_Map.GetLand_SlopeAngle( m_ball.nVect, 1 ) >> 2 );
        m_ball.slope_ang_z = m_p_Map.GetLand_SlopeAngle( m_ball.nVect, 0 ) >> 2;
        //ボールの現在座標設定
        m_ball.now_pos = CVec3iUtil.NewV( pos );
        //カップ表示関係の変数
        m_cuparrow_pos_height = 32;
        m_cuparrow_exist = -4;
        //最後のアニメーション
        m_anim_end_no = -1;
        //クラブ初期化
        m_ball.swing_club_max = 0;
        //旗までの距離
        int pin_dist = m_p_Map.Hata_GetDistance( pos.x, pos.z );
        m_shot_pinlong = pin_dist;
        //グリーンに乗っている場合には調整
        m_shot_pinlong = m_p_Map.Green_GetGreenRange( m_shot_pinlong );
        //残りヤード計算
        m_ball.rest_yard = m_p_Map.ChangeBallDistance( CFix12Util.Fix12Mul( m_shot_pinlong, m_dmy_hole_differ[ m_hole_no ] ) );
        // Land type 3 sets m_demo_f.
        if( m_ball.land_no == 3 )
            m_demo_f = 1;
        int club;
        // On the tee, the club comes from the hole's club byte. Elsewhere rough starts at 6,
        // bunker at 9 and other lies at 1; within 30 yards club 12 is used with approach
        // distances.
        if( m_ball.swing_bat == 0 )
            //ティーではホール毎の初期クラブ
            club = m_hole_clubnoflg[ m_hole_no ] & 0xf;
        else
        {
            //地形ごとの初期クラブ
            switch( m_ball.land_no )
            {
                case CMapRead.ELANDTYPE_ROUGH:
                    club = 6;
                    break;

                case CMapRead.ELANDTYPE_BUNKER:
                    club = 9;
                    break;

                default:
                    club = 1;
                    break;
            }
            //距離が３０y以下ならクラブ12でアプローチ
            if( m_ball.rest_yard <= 30 )
            {
                club = 12;
                m_ball.approach_on = 1;
            }
        }
        int sel_club;
        int shot_dist;
        if( m_ball.land_no != CMapRead.ELANDTYPE_GREEN )
        {
            //届かなくなる手前のクラブまで進める
            sel_club = club;
            // Steps through higher-numbered clubs, up to 12, while each still reaches the pin
            // after the green adjustment, keeping the last one that did. If the starting club
            // already falls short, it stays selected.
            for( ; club < 13; club++ )
            {
                int fix_long = CFix12Util.Fix12Div( m_man.about_long[ club ], m_dmy_hole_differ[ m_hole_no ] );
                if( m_p_Map.Green_GetGreenRange_Long( fix_long, m_shot_pinlong ) < pin_dist )
                    break;
                sel_club = club;
            }

            m_shot_aboutlong = _GolfClubSelect_ClubApproachDistance( sel_club );
            int fix_long = CFix12Util.Fix12Div( m_shot_aboutlong, m_dmy_hole_differ[ m_hole_no ] );
            shot_dist = m_p_Map.Green_GetGreenRange_Long( fix_long, m_shot_pinlong );
            // m_eyeAddY[0] is 6880 here, so off the green m_pin_exist is nonzero.
            m_pin_exist = m_eyeAddY[ 0 ];
            C3DVIEW.SetVisibleFlg( GOLFOBJ_HATA, true );
            C3DVIEW.ReleaseObj( GOLFOBJ_WINDARROW );
            System.gc();
            // The wind model is reloaded for every shot and shown only when there is wind; a load
            // failure ends in Error 81.
            boolean flag = C3DVIEW.LoadModel( GOLFOBJ_WINDARROW, 0, "kaze.mbac", null, null );
            //風の強さが0じゃなければ風モデルを表示
            if( m_wind_power != 0 )
                C3DVIEW.SetVisibleFlg( GOLFOBJ_WINDARROW, true );
            if( !flag )
            {
                return Error( 81 );
            }
        } else
        //パター選択
        {
            // On the green only club 13 is offered. If its carry falls short of the pin, power-on
            // is set and the nominal distance tripled.
            sel_club = 13;
            m_ball.swing_club_max = sel_club;
            m_shot_aboutlong = m_man.about_long[ sel_club ];
            int fix_long = CFix12Util.Fix12Div( m_shot_aboutlong, m_dmy_hole_differ[ m_hole_no ] );
            //パターで届かなければパワーオン
            if( m_p_Map.Green_GetGreenRange_Long( fix_long, m_shot_pinlong ) >= pin_dist )
                m_ball.power_on = 0;
            else
            {
                m_ball.power_on = 1;
                m_shot_aboutlong *= 3;
            }
            //クラブヤード表示計算
            int fix_long2 = CFix12Util.Fix12Div( m_shot_aboutlong, m_dmy_hole_differ[ m_hole_no ] );
            shot_dist = m_p_Map.Green_GetGreenRange_Long( fix_long2, m_shot_pinlong );
            m_pin_exist = 0;
            C3DVIEW.SetVisibleFlg( GOLFOBJ_HATA, false );
            C3DVIEW.ReleaseObj( GOLFOBJ_WINDARROW );
            System.gc();
            boolean flag = C3DVIEW.LoadModel( GOLFOBJ_WINDARROW, 0, "siba.mbac", null, null );
            //芝モデルを表示
            C3DVIEW.SetVisibleFlg( GOLFOBJ_WINDARROW, true );
            if( !flag )
            {
                return Error( 82 );
            }
        }
        m_ball.swing_club = sel_club;
        _GolfClubSelect_ClubHitRangeChange( sel_club, m_power_mode );
        //カップの角度(未取得)
        m_pin_angle = -1;
        // The aim starts from the tee's angle for a tee shot that cannot reach the pin, and
        // otherwise from the direction to the flag.
        if( m_ball.swing_bat == 0 && shot_dist < pin_dist )
            //ティーからの方向角度取得
            m_pin_angle = m_p_Map.Tee_GetAngle() & 0xfff;
        //取得できていない場合には旗から出す
        if( m_pin_angle < 0 )
            //旗の方向角度取得
            m_pin_angle = m_p_Map.Hata_GetAngle( pos.x, pos.z );
        // Unless revflg bit 0x40 is set, a shot that cannot reach is bent to follow the fairway.
        if( ( m_hole_revflg[ m_hole_no ] & 0x40 ) == 0 && shot_dist < pin_dist )
            //届かない場合はフェアウェイに沿った角度取得
            m_pin_angle = m_p_Map.Fairway_GetAngle( m_pin_angle, m_shot_aboutlong, pos );
        System.gc();
        GolfAnimation_2DSprite_AllShow( true );
        //ヤード表示
        GolfDistance_Set( m_ball.max_bat, m_ball.long_yard );
        //風
        _MakeNumberScriptDat( m_wind_power, 1, 19, 26 );
        //地形ＢＭＰの張替え
        int bmp_no = m_p_Map.GetLand_BmpNo( m_ball.land_no );
        // Sprite image 3 is replaced by the picture for the current lie, named j_ plus the map's
        // bitmap number.
        C2DVIEW.ReleaseImage( 3 );
        if( !C2DVIEW.ResetView_Bmp( 3, "j_" + bmp_no ) )
        {
            return Error( 83 );
        }
        //クラブ表示
        _GolfClubSelect_ClubStrChange( m_ball.swing_club );
        C2DVIEW.GetObjTbl( 0 ).FlagInput( CObjTable.Otbl_View, false );
        C2DVIEW.GetObjTbl( 27 ).FlagInput( CObjTable.Otbl_View, false );
        C2DVIEW.GetObjTbl( 35 ).FlagInput( CObjTable.Otbl_View, m_ball.power_on != 0 );
        C2DVIEW.GetObjTbl( 36 ).FlagInput( CObjTable.Otbl_View, false );
        C2DVIEW.GetObjTbl( 40 ).FlagInput( CObjTable.Otbl_View, false );
        C2DVIEW.SetAllFlg( CObjTable.Otbl_View, false, 20, 23 );
        C2DVIEW.GetObjTbl( 28 ).SetPos( (short)m_bar_pos.x, (short)m_bar_pos.y );
        System.gc();
        if( !_GolfClubSelect_ModelChange( m_ball.swing_club, -1, 0 ) )
        {
            return Error( 84 );
        }
        //座標系リセット
        CCoordinateSystem coord0 = C3DVIEW.GetObjCoordinate( GOLFOBJ_LAND1 );
        if( coord0 != null )
            coord0.Identity();
        CCoordinateSystem coord1 = C3DVIEW.GetObjCoordinate( GOLFOBJ_LAND2 );
        if( coord1 != null )
            coord1.Identity();
        //ボール
        C3DVIEW.GetObjCoordinate( GOLFOBJ_BALL ).SetPos( pos );
        // The golfer stands below the ball by the ball offset and is turned a quarter turn to face
        // along the aim.
        GolfBallFlying_ObjFollow( GOLFOBJ_MAN, pos, 0, -ball_ofs_y, 0 );
        C3DVIEW.SetActionFlg( GOLFOBJ_MAN, false, CModel.ACTIONTYPE_ONCE );
        C3DVIEW.SetActionFrame( GOLFOBJ_MAN, 0 );
        C3DVIEW.GetObjCoordinate( GOLFOBJ_MAN ).RotateY( 1024 );
        //影
        C3DVIEW.SetObjShadingMode( GOLFOBJ_TREE1, true, pos );
        C3DVIEW.SetVisibleFlg( GOLFOBJ_BALL, true );
        C3DVIEW.SetVisibleFlg( GOLFOBJ_MAN, true );
        C3DVIEW.SetVisibleFlg( GOLFOBJ_ARROW, true );
        //背景表示
        C3DVIEW.SetDrawBGFlg( true );
        C3DVIEW.SetObjPrioryty_AllReset( CM3D.PRIORYTY_DEFAULT );
        _GolfBallFlying_UpperCameraFunc( true );
        C3DVIEW.SetObjPrioryty( GOLFOBJ_MAN, CM3D.PRIORYTY_FRONT );
        if( m_ball.land_no != CMapRead.ELANDTYPE_BUNKER )
            C3DVIEW.SetObjPrioryty( GOLFOBJ_BALL, CM3D.PRIORYTY_FRONT );
        if( m_ball.land_no == CMapRead.ELANDTYPE_GREEN )
            C3DVIEW.SetObjPrioryty( GOLFOBJ_ARROW, CM3D.PRIORYTY_FRONT );
        else if( m_ball.land_no == CMapRead.ELANDTYPE_TEE )
        {
            C3DVIEW.SetObjPrioryty( GOLFOBJ_TEEPOS_1, CM3D.PRIORYTY_FRONT );
            C3DVIEW.SetObjPrioryty( GOLFOBJ_TEEPOS_2, CM3D.PRIORYTY_FRONT );
        }
        if( m_wind_power != 0 )
        {
            C3DVIEW.SetVisibleFlg( GOLFOBJ_WINDARROW, true );
            C3DVIEW.SetObjPrioryty( GOLFOBJ_WINDARROW, CM3D.PRIORYTY_FRONT );
        }
        C3DVIEW.SetBgColor( 11003134 );
        m_shot_nowlong = m_shot_hoseilong = shot_dist;
        // Builds the first camera for the chosen aim and distance; m_eyeAddY[0] is nonzero on
        // entry, so the behind-the-ball path runs.
        _GolfClubSelect_ChangeZoom_Reset( m_pin_angle, shot_dist, 5, 0 );
        _GolfClubSelect_DrawWindowArrow();
        System.gc();
        //透明ボード生成
        Vector3D gridpos = C3DVIEW.GetObjCoordinate( GOLFOBJ_ARROW ).GetPos();
        Vector3D gridpos2 = CVec3iUtil.NewV( pos );
        Vector3D gridpos3 = new Vector3D( 0, 0, 4096 );
        int grid_size = 100;
        int grid_num = 4;
        //グリーンではカップ方向のグリッド
        if( m_ball.land_no == CMapRead.ELANDTYPE_GREEN )
        {
            // On the green the grid is 8x8 cells of 60, pointing at the cup. Elsewhere it is 4x4
            // cells of 100 along +z, started 200 toward -z.
            gridpos3.set( gridpos.x - pos.x, 0, gridpos.z - pos.z );
            grid_num = 8;
            grid_size = 60;
        } else
        {
            gridpos2.z -= 200;
        }
        System.gc();
        _GolfClubSelect_MakeGrid( 2, gridpos2, gridpos3, grid_num, grid_num, grid_size, grid_size );
        C3DVIEW.SetAllwaysRenderFlg( GOLFOBJ_GRID, true );
        C3DVIEW.SetObjPrioryty( GOLFOBJ_GRID, CM3D.PRIORYTY_FRONT );
        // The grid is built hidden; the 5 key shows it.
        C3DVIEW.SetVisibleFlg( GOLFOBJ_GRID, false );
        C3DVIEW.SetPerspective( -1, -1, -1, 8192, -1 );
        //メインゲームのとき
        if( m_game_mode == 0 )
        {
            // In mode 0 the shot is saved before the stroke is counted, so a continued game
            // replays this same shot with the same wind and grain. The stroke counter then goes up
            // by one.
            m_flg_continue = false;
            m_savedat.shot_count = m_ball.swing_bat;
            m_savedat.ball_pos = CVec3iUtil.NewV( m_ball.now_pos );
            m_savedat.w_power = m_wind_power;
            m_savedat.w_angle = m_wind_angle;
            m_savedat.g_power = m_grass_power;
            m_savedat.g_angle = m_grass_grain;
            m_savedat.flg_save = true;
            //セーブ実施
            m_savedat.SaveFile( "g_save", m_man.man_id, true );
        }
        //打数を加算
        m_ball.swing_bat++;
        //現在距離表示設定
        Golf_NowDistance_Set( m_ball.shot_yard, (short)1, (short)90 );
        //打数と現在残飛距離
        Golf_RestDistance_Set( m_ball.swing_bat, m_ball.rest_yard, m_ball.shot_yard );
        // Scene 28 waits for m_clubsel_wait, which is 0 here, so club select starts on the next
        // frame.
        m_Seen = 28;
        if( iFade != null )
            iFade.SetFadeFlag( false );
        System.gc();
        //絶対座標を生成
        C3DVIEW.CalcBeforDrawAffine();
        SetDrawData();
        //3D描画
        Switcher_Draw_3DRendering( backbuffer.getGraphics() );
        m_golf_canvas.setCommand( "Pause", "Help" );
        return true;
    }

    //========================================================
    //	クラブ選択待ち
    //========================================================
    void GolfClubSelect_Wait() {
        // Counts down and moves to scene 12 when the count reaches zero or centre is pressed.
        m_clubsel_wait--;
        //OK押下で
        if( KEY_STATE( CKeyUtil.KEY_OK, 1 ) != false )
            m_clubsel_wait = 0;
        if( m_clubsel_wait <= 0 )
        {
            m_clubsel_wait = 0;
            m_Seen = 12;
        }
    }


	/**
	 * One frame of club selection. Centre either first restores the normal view (player hidden,
	 * grid shown, top view or camera too close) or starts the power gauge. Keys 1/2 change club, 3
	 * toggles power-on on the green, left/right aim, up/down zoom off the green, 8 resets the
	 * view, 5 toggles the grid, 4 the top view, 6 the player. On frames with no change, the first
	 * one marks the map area between arrow and ball, and 3D is not re-rendered.
	 */
	void GolfClubSelect_Play()
	{
		Vector3D plBallPos = C3DVIEW.GetObjCoordinate(GOLFOBJ_BALL).GetPos();
		Vector3D cameraPos = new Vector3D();

		boolean redraw_f = false;

		if(KEY_STATE(CKeyUtil.KEY_OK, CKeyUtil.INPUT_ON))
		{
			_ClearGeneralBuffer();
			m_golf_canvas.setCommand("","");

			m_Seen = 13;
			// m_buf[0]=1 makes the first GolfPower_Play call only clear the flag, so the same
			// centre press is not taken as the power press.
			m_buf[0] = 1;			// フラグセット

			// キャラの表示切替
			if(m_f_chara==0)
			{
				C3DVIEW.SetVisibleFlg(GOLFOBJ_MAN, true);
				C3DVIEW.GetObjCoordinate(GOLFOBJ_MAN).SetPos(C3DVIEW.GetObjCoordinate(GOLFOBJ_MAN).GetPos());
				m_f_chara = 1;
				m_f_eye = 1;
			}
			// 影
			if(C3DVIEW.GetVisibleFlg(GOLFOBJ_GRID))
			{
				C3DVIEW.SetVisibleFlg(GOLFOBJ_GRID, false);
				m_f_eye = 1;
			}
			// カメラが近すぎる場合も設定し直す
			if(_GolfClubSelect_ChangeZoom_Near(m_shot_cameralong_sv))
				m_f_eye = 1;
			
			if(m_f_eye!=0)
			{
				_GolfBallFlying_UpperCameraFunc(true);
				// 影の階層設定
				C3DVIEW.SetObjShadingMode(GOLFOBJ_TREE1, true, plBallPos);
				_GolfClubSelect_ChangeZoom_Reset(m_shot_angle, m_shot_hoseilong, 5, 0);

				m_f_eye = 0;
				// 影の再設定と階層の設定を行う。
				C3DVIEW.CalcBeforDrawAffine();
				C3DVIEW.SetObjPrioryty(GOLFOBJ_LAND1, CM3D.PRIORYTY_DEFAULT);
				SetDrawData();
			}
			else
			{
				// ショットパワーゲージへ
				GolfPower_Play();
				NonRendr();
			}

			return;
		}
		if((m_f_eye==0) && KEY_STATE(CKeyUtil.KEY_6, CKeyUtil.INPUT_ON))
		{
			if(C3DVIEW.GetVisibleFlg(GOLFOBJ_MAN))
			{
				m_f_chara = 0;
				C3DVIEW.SetVisibleFlg(GOLFOBJ_MAN, false);
			}
			else
			{
				m_f_chara = 1;
				C3DVIEW.SetVisibleFlg(GOLFOBJ_MAN, true);
				C3DVIEW.GetObjCoordinate(GOLFOBJ_MAN).SetPos(C3DVIEW.GetObjCoordinate(GOLFOBJ_MAN).GetPos());
			}
			redraw_f = true;
		}
		int bat_keep = m_ball.swing_club;
		int power_tmp = m_ball.power_on;
		// アプローチのときには、打ち分けだけ受け付ける。
		if(m_ball.land_no != CMapRead.ELANDTYPE_GREEN)
		{
			// Keys 1 and 2 step the club down and up between swing_club_max and 13.
			if(KEY_STATE(CKeyUtil.KEY_1, CKeyUtil.INPUT_ON) && (m_ball.swing_club > m_ball.swing_club_max))
			{
				m_ball.swing_club--;
			}
			if(KEY_STATE(CKeyUtil.KEY_2, CKeyUtil.INPUT_ON) && (m_ball.swing_club < 13))
			{
				m_ball.swing_club++;
			}
		}
		else
		{
			// 打ち分け
			if(KEY_STATE(CKeyUtil.KEY_3, CKeyUtil.INPUT_ON))
			{
					// On the green, key 3 toggles power-on, which triples the nominal distance
					// below.
					m_ball.power_on ^= 1;
			}
		}

		// クラブがかわったかを調べる。
		if(m_ball.swing_club != bat_keep)
		{
			m_power_mode = false;
			m_shot_aboutlong = _GolfClubSelect_ClubApproachDistance(m_ball.swing_club);
			int length_r = CFix12Util.Fix12Div(m_shot_aboutlong, m_dmy_hole_differ[m_hole_no]);
			GolfClubSelect_ChangeDistance(m_shot_angle, m_p_Map.Green_GetGreenRange_Long(length_r, m_shot_pinlong), 0);
			_GolfClubSelect_ClubHitRangeChange(m_ball.swing_club, m_power_mode);
			_GolfClubSelect_ModelChange( m_ball.swing_club, bat_keep, 0);
			_GolfClubSelect_ClubStrChange(m_ball.swing_club);
			// 距離のセット
			Golf_RestDistance_Set(m_ball.swing_bat, m_ball.rest_yard, m_ball.shot_yard);

			redraw_f = true;
			C2DVIEW.GetObjTbl(35).FlagInput(CObjTable.Otbl_View, m_power_mode);
			if(m_game_mode != 0)
			{
				C2DVIEW.GetObjTbl(36).FlagInput(CObjTable.Otbl_View, m_power_mode);
			}
		}
		// ぱわーキーの変化
		if(m_ball.power_on != power_tmp)
		{
			{
				if(m_ball.power_on != 0)
				{
					// 飛距離を3倍にする
					m_shot_aboutlong = m_man.about_long[m_ball.swing_club]*3;
				}
				else
				{
					m_shot_aboutlong = m_man.about_long[m_ball.swing_club];
				}
				int length_r = CFix12Util.Fix12Div(m_shot_aboutlong, m_dmy_hole_differ[m_hole_no]);
				GolfClubSelect_ChangeDistance(m_shot_angle, m_p_Map.Green_GetGreenRange_Long(length_r, m_shot_pinlong), 0);
				_GolfClubSelect_ModelChange(m_ball.swing_club, bat_keep, 0);
				_GolfClubSelect_ChangeZoom_Reset(m_shot_angle, m_shot_nowlong, 5, 0);
				// 距離のセット
				Golf_RestDistance_Set(m_ball.swing_bat, m_ball.rest_yard, m_ball.shot_yard);
			}

			redraw_f = true;
			C2DVIEW.GetObjTbl(35).FlagInput(CObjTable.Otbl_View, m_ball.power_on != 0);
			C2DVIEW.GetObjTbl(36).FlagInput(CObjTable.Otbl_View, false);
		}

		// 方向変更(左、右)
		if(KEY_STATE(CKeyUtil.KEY_LEFT, CKeyUtil.INPUT_ON))
		{
			// A fresh press resets the turn speed to 16. While the key is held, the speed rises by
			// 1 per frame up to 48, so the aim speeds up the longer it is held.
			m_buf[0] = 16;
		}
		if(KEY_STATE(CKeyUtil.KEY_RIGHT, CKeyUtil.INPUT_ON))
		{
			m_buf[0] = 16;
		}
		int left_f = 0;
		if(KEY_STATE(CKeyUtil.KEY_LEFT, CKeyUtil.INPUT_NORMAL))
		{
			left_f = m_buf[0];
		}
		if(KEY_STATE(CKeyUtil.KEY_RIGHT, CKeyUtil.INPUT_NORMAL))
		{
			left_f = -m_buf[0];
		}
		// カメラ移動
		if(left_f!=0)
		{
			// left_f is positive for left and negative for right.
			if(m_buf[0] < 48)
			{
				m_buf[0]++;
			}

			GolfClubSelect_ChangeAngle(left_f, m_shot_hoseilong);

			if(m_eyeAddY[0] != 0)
			{
				_GolfClubSelect_ChangeZoom_Revise(m_shot_nowlong);
				C3DVIEW.LookAtObj_XZ(GOLFOBJ_ARROW, m_eyeAddY[0]-7168);
				_GolfClubSelect_DrawWindowArrow();
			}
			redraw_f = true;
		}


		// カメラ拡大縮小
		// アプローチショットステージの際変更点
		if(m_ball.land_no != CMapRead.ELANDTYPE_GREEN)
		{
			if(KEY_STATE(CKeyUtil.KEY_UP, CKeyUtil.INPUT_NORMAL))
			{
				GolfClubSelect_ChangeZoom(40, m_shot_hoseilong);
				redraw_f = true;
			}
			if(KEY_STATE(CKeyUtil.KEY_DOWN, CKeyUtil.INPUT_NORMAL))
			{
				GolfClubSelect_ChangeZoom(-40, m_shot_hoseilong);
				redraw_f = true;
			}
		}
		if(KEY_STATE(CKeyUtil.KEY_8, CKeyUtil.INPUT_ON))
		{
			_GolfClubSelect_ChangeZoom_Reset(m_shot_angle, m_shot_nowlong, 5, 0);
			redraw_f = true;
		}

		// 影表示、非表示
		if(KEY_STATE(CKeyUtil.KEY_5, CKeyUtil.INPUT_ON))
		{
			if(C3DVIEW.GetVisibleFlg(GOLFOBJ_GRID))
			{
				C3DVIEW.SetVisibleFlg(GOLFOBJ_GRID, false);
			}
			else
			{
				C3DVIEW.SetVisibleFlg(GOLFOBJ_GRID, true);
				C3DVIEW.GetObjCoordinate(GOLFOBJ_GRID).SetPos(C3DVIEW.GetObjCoordinate(GOLFOBJ_GRID).GetPos());
			}
			redraw_f = true;
		}

		// 上からカメラ
		if(KEY_STATE(CKeyUtil.KEY_4, CKeyUtil.INPUT_ON))
		{
			if(m_ball.land_no != CMapRead.ELANDTYPE_GREEN)
			{
				m_f_eye ^= 1;
				if(m_f_eye==0)
				{
					_GolfBallFlying_UpperCameraFunc(true);
					// 影の階層設定
					C3DVIEW.SetObjShadingMode(GOLFOBJ_TREE1, true, plBallPos);
					_GolfClubSelect_ChangeZoom_Reset(m_shot_angle, m_shot_nowlong, 5, 0);
					if(m_f_chara==0)
					{
						C3DVIEW.SetVisibleFlg(GOLFOBJ_MAN, false);
					}
				}
				else
				{
					_GolfBallFlying_UpperCameraFunc(false);
					// 影の階層設定
					C3DVIEW.SetObjShadingMode(GOLFOBJ_TREE1, false, null);
					C3DVIEW.SetVisibleFlg(GOLFOBJ_MAN, true);
					C3DVIEW.GetObjCoordinate(GOLFOBJ_MAN).SetPos(C3DVIEW.GetObjCoordinate(GOLFOBJ_MAN).GetPos());
				}
			}
			else
			{
				// On the green the 4 key toggles the look offset between 0 and its default instead
				// of switching to the top view.
				m_eyeAddY[0] = (m_eyeAddY[0]==0)?m_eyeAddY[1]:0;
				_GolfClubSelect_ChangeZoom_Reset(m_shot_angle, m_shot_nowlong, 5, 0);
			}
			redraw_f = true;
		}
		if(m_f_eye!=0)
		{
			// 上からの場合のカメラ操作
			_GolfClubSelect_ChangeZoom_Upper();
		}

		// 再描画のないときにマップモデルを作る
		if(!redraw_f)
		{
			// Only the first still frame after a change marks the map between arrow and ball;
			// m_search_cnt stops later still frames from repeating it.
			if(m_search_cnt == 0)
			{
				GolfOn_MakeMapModel_Divide2(m_hole_no,
					C3DVIEW.GetObjCoordinate(GOLFOBJ_ARROW).GetPos(),
					plBallPos);
				System.gc();
			}
			m_search_cnt++;
			NonRendr();
		}
		else
		{
			m_search_cnt = 0;
		}

	}

	/**
	 * Moves the camera toward the arrow by zoom (positive is closer). If
	 * _GolfClubSelect_ChangeZoom_Revise had to reset the view, the camera goes back to the earlier
	 * position. m_shot_cameralong then gets the camera's horizontal distance to the ball, negative
	 * when it counts as near.
	 */
	void GolfClubSelect_ChangeZoom(int zoom, int _long)
	{
		Vector3D cameraPos = C3DVIEW.GetCameraPos();

		C3DVIEW.LookAtObj(GOLFOBJ_ARROW);
		C3DVIEW.MoveCamera( new Vector3D(0, 0,zoom));		// 拡大縮小

		if(_GolfClubSelect_ChangeZoom_Revise(_long))
		{
			C3DVIEW.SetCameraPos(cameraPos);
		}

		// カメラの距離を決める
		boolean bNear = _GolfClubSelect_ChangeZoom_Near(cameraPos);
		int cameralong = CFix12Util.Fix12VecNorm(cameraPos);
		m_shot_cameralong = ( bNear )?-cameralong:cameralong;

		C3DVIEW.LookAtObj_XZ(GOLFOBJ_ARROW, m_eyeAddY[0]-7168);
		_GolfClubSelect_DrawWindowArrow();

	}

	/**
	 * Adds angle to the aim and puts the camera 320 above the ball and m_shot_cameralong along z,
	 * looking at the arrow. It swings the camera around the ball by the aim, tilts the golfer to
	 * the lie and turns him to the aim, and moves the arrow along the new aim.
	 */
	void GolfClubSelect_ChangeAngle(int angle, int _long)
	{
		Vector3D plBallPos = C3DVIEW.GetObjCoordinate(GOLFOBJ_BALL).GetPos();

		m_shot_angle += angle;

		GolfBallFlying_CameraFollow(GOLFOBJ_ARROW, GOLFOBJ_BALL, 0, 320, m_shot_cameralong);
		C3DVIEW.RotateMoveCamera(plBallPos, 0, m_shot_angle, 0);

		// 傾斜角度対応
		C3DVIEW.GetObjCoordinate(GOLFOBJ_MAN).Identity();
		C3DVIEW.GetObjCoordinate(GOLFOBJ_MAN).RotateX( m_ball.slope_ang_x);
		C3DVIEW.GetObjCoordinate(GOLFOBJ_MAN).RotateZ( m_ball.slope_ang_z );
		C3DVIEW.GetObjCoordinate(GOLFOBJ_MAN).RotateY((1024+m_shot_angle)&0x00000fff);


		GolfClubSelect_ChangeDistance(m_shot_angle, m_shot_hoseilong, 1);
	}

	/**
	 * Places the target arrow _long units from the ball along the aim. If the map limit cuts the
	 * line, MapLimit_Out returns a 12-bit ratio below 4096 and the distance is scaled by it; 2048
	 * halves it. The arrow then sits 12 above the ground, the shown carry is updated and the
	 * camera is refreshed.
	 */
	void GolfClubSelect_ChangeDistance(int angle, int _long, int zoom_nothing_revise_f)
	{
		int i;
		int len = _long;

		Vector3D plBallPos = C3DVIEW.GetObjCoordinate(GOLFOBJ_BALL).GetPos();

		GolfBallFlying_ObjFollow(GOLFOBJ_ARROW, plBallPos, 0, 0, -len);
		C3DVIEW.GetObjCoordinate(GOLFOBJ_ARROW).RotateMove(plBallPos, 0, angle, 0);

		// どこまでが届くかの検索
		Vector3D plPinPos = C3DVIEW.GetObjCoordinate(GOLFOBJ_ARROW).GetPos();
		if((i=m_p_Map.MapLimit_Out(plPinPos, plBallPos))<4096)
		{
			// Keeps both the ratio and the resulting length at 1 or more.
			if(i==0)i=1;
			len = CFix12Util.Fix12Mul(_long, i);
			if(len==0)len=1;

			GolfBallFlying_ObjFollow(GOLFOBJ_ARROW, plBallPos, 0, 0, -len);
			C3DVIEW.GetObjCoordinate(GOLFOBJ_ARROW).RotateMove(plBallPos, 0, angle, 0);

			plPinPos = C3DVIEW.GetObjCoordinate(GOLFOBJ_ARROW).GetPos();
		}

		m_p_Map.InputPolygonInfomation(plPinPos.x, plPinPos.z, true);
		int pin_height = m_p_Map.GetLand_Height(true);
		int land_type = m_p_Map.GetLand_Type();
		if(land_type == CMapRead.ELANDTYPE_CUP)
		{
			// Over the cup the ground height is raised by m_hole_height.
			pin_height += m_p_Map.m_hole_height;
		}
		if(m_pin_exist == 0)
		{
			if(land_type == CMapRead.ELANDTYPE_GREEN)
			{
				C3DVIEW.SetObjPrioryty(GOLFOBJ_ARROW, CM3D.PRIORYTY_DEFAULT);
			}
			else
			{
				C3DVIEW.SetObjPrioryty(GOLFOBJ_ARROW, CM3D.PRIORYTY_BACK);
			}
		}
		plPinPos.y = pin_height + 12;
		C3DVIEW.GetObjCoordinate(GOLFOBJ_ARROW).SetPos(plPinPos);

		m_shot_hoseilong = _long;

		// 飛距離のセット
		m_ball.shot_yard = m_p_Map.ChangeBallDistance(m_shot_aboutlong);

		m_shot_nowlong = len;

		if(m_eyeAddY[0]==0)
		{
			_GolfClubSelect_ChangeZoom_Reset(m_shot_angle, m_shot_hoseilong, 5, 0);
		}
		else
		{
			if(zoom_nothing_revise_f==0)
				_GolfClubSelect_ChangeZoom_Revise(_long);

			C3DVIEW.LookAtObj_XZ(GOLFOBJ_ARROW, m_eyeAddY[0]-7168);
			_GolfClubSelect_DrawWindowArrow();

		}
	}

	/**
	 * Puts the camera 320 above the ground under it (plain 320 when that ground is at or below 0),
	 * but not lower than 320 above the reference height. When the camera is near, that reference
	 * moves from the ball toward the arrow's height. If the ground under the camera is not found,
	 * it goes 320 above the ball.
	 */
	void GolfClubSelect_SetCameraHeight(int zoom_nothing_revise_f)
	{
		int pin_height;
		Vector3D cameraPos = C3DVIEW.GetCameraPos();
		Vector3D plBallPos = C3DVIEW.GetObjCoordinate(GOLFOBJ_BALL).GetPos();

		if((zoom_nothing_revise_f==0))
		{
			cameraPos.y = cameraPos.y;
		}

		if(m_p_Map.InputPolygonInfomation(cameraPos.x, cameraPos.z, true)==false)
		{
			// 検索失敗
			cameraPos.y = plBallPos.y + 320;
			C3DVIEW.SetCameraPos(cameraPos);

			return;
		}

		pin_height = m_p_Map.GetLand_Height(true);
		if(pin_height>0)
			pin_height += 320;
		else
			pin_height = 320;

		cameraPos.y = pin_height;
		// カメラのY座標調整
		if(_GolfClubSelect_ChangeZoom_Near(0))
		{
			int sabun_pin_height = C3DVIEW.GetObjCoordinate(GOLFOBJ_ARROW).GetPos().y - plBallPos.y;
			if(m_shot_nowlong==0)m_shot_nowlong=1;
			// For example, cameralong 48 with nowlong 800 gives (448-48)*4096/800 = 2048, so half
			// the ball-to-arrow height difference is added.
			int i = (448-m_shot_cameralong)*4096/m_shot_nowlong;
			if(i<0)i=0;
			if(i>4096)i = 4096;
			// 高さの計算
			sabun_pin_height = sabun_pin_height*i/4096;
			plBallPos.y += sabun_pin_height;
		}
		if(cameraPos.y < plBallPos.y + 320)
		{
			cameraPos.y = plBallPos.y + 320;
		}

		C3DVIEW.SetCameraPos(cameraPos);
	}

	// クラブのモデルを変更する。失敗した場合はfalse
	boolean _GolfClubSelect_ModelChange(int ball, int ball_sav, int reload)
	{
		// Switches the golfer to the model for the club's group: 0 driver-class, 1 iron-class, 2
		// putter. reload 0 also swaps sprite image 2 to club_<group> and loads the a model and
		// motion; reload 1 loads only the b motion. Staying in group 0 or 1 returns without
		// loading; staying in group 2 still swaps the image.
		int nowType = _GolfClubSelect_ModelChange_Num(ball);
		int oldType = _GolfClubSelect_ModelChange_Num(ball_sav);
		if(nowType == oldType)
		{
			if(nowType<2)
				return true;
		}

		if(reload == 0)
		{
			// bmpのみとりかえ
			C2DVIEW.ReleaseImage(2);
			// Image name is club_ followed by the group number.
			if(C2DVIEW.ResetView_Bmp(2, "club_" + nowType)==false)
				return false;
			System.gc();

		}
		if(nowType == oldType)
			return true;

		// nowTypeとoldTypeが異なる場合のモデル読み込み
		String modelName;
		switch(nowType)
		{
		default:
			// 知らない打ち方
			return false;

		case 0:
			modelName = "driv_1";
			m_ball.swing_anim = m_man.hit_timing_w;
			m_swing_power_add = 6;
			m_swing_power_add_sav = 6;
			break;
		case 1:
			modelName = "iron_3";
			m_ball.swing_anim = m_man.hit_timing_a;
			m_swing_power_add = 6;
			m_swing_power_add_sav = 6;
			break;
		case 2:
		case 3:
			modelName = "patter_";
			m_ball.swing_anim = m_man.hit_timing_p;
			m_swing_power_add = 2;
			m_swing_power_add_sav = 2;
			break;

		}

		// modelを変更する
		String traName;
		String bacName;

		boolean retflg = false;
		if(reload == 0)
		{
			traName = modelName + "a" +".mtra";
			bacName = modelName + "a" + ".mbac";
			retflg = C3DVIEW.LoadModel(GOLFOBJ_MAN, 0, bacName, traName, null);
			// swing_anim packs two hit frames: the low byte is used with the a motion and bits
			// 16–23 with the b motion.
			m_ball.swing_anim &= 0xff;
		}
		else
		{
			traName = modelName + "b" + ".mtra";
			retflg = C3DVIEW.LoadModel(GOLFOBJ_MAN, 0, null, traName, null);
			m_ball.swing_anim >>=16;
			m_ball.swing_anim &= 0xff;
		}

		if(retflg)
		{
			C3DVIEW.SetVisibleFlg(GOLFOBJ_MAN, true);
			C3DVIEW.GetObjCoordinate(GOLFOBJ_MAN).SetPos(C3DVIEW.GetObjCoordinate(GOLFOBJ_MAN).GetPos());
			C3DVIEW.SetObjPrioryty(GOLFOBJ_MAN, CM3D.PRIORYTY_FRONT);
		}

		return retflg;

	}

	// クラブの種類からモデルごとのタイプを抽出する。
	int _GolfClubSelect_ModelChange_Num(int bal_no)
	{
		// Groups by club_type: up to 4 gives 0, 5..17 gives 1, 18 and above gives 2. A negative
		// club index, meaning no previous club, gives -1 so any group counts as a change.
		if(bal_no<0){return -1;}
		if(m_man.club_type[bal_no]<=4)return 0;
		if(m_man.club_type[bal_no]<=17){return 1;}
		else								{return 2;}
	}

	// クラブ名表示の更新
	void _GolfClubSelect_ClubStrChange(int club)
	{
		// Two name sprites per club type, at table entries type*2 and type*2+1.
		C2DVIEW.GetObjTbl(38).SetState_BmpNo(m_man.CMAN_CLUB_PNG_NO[m_man.club_type[club]*2]);
		C2DVIEW.GetObjTbl(39).SetState_BmpNo(m_man.CMAN_CLUB_PNG_NO[m_man.club_type[club]*2+1]);
	}

	// アプローチの場合のみ別の距離を使う
	int _GolfClubSelect_ClubApproachDistance(int club)
	{
		// With approach on, club 12 uses the distance stored at index 14.
		if((m_ball.approach_on==1) && (club==12))
		{
			return m_man.about_long[14];
		}
		else
		{
			return m_man.about_long[club];
		}
	}

	// 打ち分け画面を変更する
	void _GolfClubSelect_ClubHitRangeChange(int club, boolean power_mode)
	{
		// hit_length 変更
		if(m_man.club_type[club]==18)
		{
			// Sets the accuracy window. Type 18 uses 216 and draws a zero-length bar. Other clubs
			// take the club's hit length scaled by the lie's difficulty (4096 is 1.0), clamped to
			// 4..26 and halved in power mode; 20 at difficulty 6144 gives 30, clamped to 26.
			m_hit_length = 216;
			_GolfClubSelect_HitLenght(0);
		}
		else
		{
			m_hit_length = m_man.hit_length[club]*m_ball.difficult/4096;
			if(m_hit_length<4)m_hit_length=4;
			else if(m_hit_length > 26)m_hit_length = 26;
			if(power_mode)	m_hit_length = m_hit_length/2;
			_GolfClubSelect_HitLenght(m_hit_length);
		}
	}

	/**
	 * Draws the accuracy bar from bar_2: half the length plus one pixel wide, centred in a
	 * 13-pixel span, and moves sprite 29 to match. hit_length 26 gives length 13, offset 0 and
	 * width 14; 0 gives offset 6 and width 1.
	 */
	void _GolfClubSelect_HitLenght(int hit_length)
	{
		int length = hit_length/2;
		CPoint point = new CPoint((13-length)/2,1);
		C2DVIEW.ChangeImage(43,"bar_2",point.x,point.y,length+1,6);
		point.x += m_bar_pos.x-6;
		point.y += m_bar_pos.y ;
		C2DVIEW.Obj_SetPos(29, point);

	}

	// カメラの挙動を修正する
	boolean _GolfClubSelect_ChangeZoom_Revise(int _long)
	{
		// Keeps the follow camera sensible after a move. It returns true after resetting the view
		// when the camera is too close for a short shot, has come up behind the arrow, or is 960
		// or more away. Otherwise it sets the camera height and returns false. Off the green in
		// the normal view it also pushes the arrow back in draw order.
		Vector3D cameraPos = new Vector3D();

		boolean bNear = _GolfClubSelect_ChangeZoom_Near(cameraPos);
		int cameralong = CFix12Util.Fix12VecNorm(cameraPos);
		if(m_ball.land_no != CMapRead.ELANDTYPE_GREEN && m_f_eye==0)
			C3DVIEW.SetObjPrioryty(GOLFOBJ_ARROW, CM3D.PRIORYTY_BACK);

		// 近場にカメラがある場合
		if(bNear)
		{

			// 近場過ぎて
			if(m_shot_nowlong<320)
			{
				_GolfClubSelect_ChangeZoom_Reset(m_shot_angle, m_shot_nowlong, 5, 1);

				return true;
			}

			{
				// For example, nowlong 800 with the camera 500 away: 500 is at least 480, so the
				// view resets to 760 with pos 3.
				if(cameralong >= m_shot_nowlong-320)
				{
					_GolfClubSelect_ChangeZoom_Reset(m_shot_angle, m_shot_nowlong-40, 3, 1);
				}
				else
				{
					bNear = false;
				}
				if(m_shot_nowlong-cameralong < 540)
				{
					C3DVIEW.SetObjPrioryty(GOLFOBJ_ARROW, CM3D.PRIORYTY_DEFAULT);
				}
				if(bNear)
				{
					return true;
				}
			}
		}
		else
		{
			// 近場過ぎて
			if((m_shot_nowlong<320) && (cameralong<=320))
			{
				_GolfClubSelect_ChangeZoom_Reset(m_shot_angle, m_shot_nowlong, 5, 1);
				return true;

			}

			// カメラが遠すぎる
			{
				if(cameralong>=960)
				{
					_GolfClubSelect_ChangeZoom_Reset(m_shot_angle, m_shot_nowlong, 5, 3);
					return true;
				}
			}
		}

		GolfClubSelect_SetCameraHeight(0);
		return false;
	}

	// 上からカメラ補正版
	void _GolfClubSelect_ChangeZoom_Upper()
	{
		// Top view: centres on the midpoint between ball and arrow and raises the camera by their
		// horizontal distance plus 1280, 8 along z, looking at the midpoint. Ball and arrow 600
		// apart give a height of 1880.
		Vector3D plHyouziPos;

		// ボールとピンの中間点
		plHyouziPos = CVec3iUtil.Add(C3DVIEW.GetObjCoordinate(GOLFOBJ_BALL).GetPos(), C3DVIEW.GetObjCoordinate(GOLFOBJ_ARROW).GetPos());
		CVec3iUtil.Div(plHyouziPos, plHyouziPos, 2);

		Vector3D plDiffPos = CVec3iUtil.Sub(C3DVIEW.GetObjCoordinate(GOLFOBJ_BALL).GetPos(), C3DVIEW.GetObjCoordinate(GOLFOBJ_ARROW).GetPos());
		GolfBallFlying_CameraFollow(GOLFOBJ_ARROW, plHyouziPos, 0, Util3D.sqrt(plDiffPos.x*plDiffPos.x + plDiffPos.z*plDiffPos.z) + 1280, 8);

		C3DVIEW.LookAt( plHyouziPos );

		_GolfClubSelect_DrawWindowArrow();

	}

	/**
	 * Rebuilds the club-select camera. With m_eyeAddY[0] at 0 it works from the ball-to-arrow
	 * offset: half of it (a third with power-on), at height 480 (800 with power-on), looking at
	 * the midpoint, then moves a third of that offset further. Otherwise it places the camera len
	 * behind the ball with scale 2 for mode 2 or more, and in mode 0 it also adjusts distance and
	 * look offset from the camera's height.
	 */
	void _GolfClubSelect_ChangeZoom_Reset(int angle, int shotCameraLongAdd, int pos, int mode) {
		Vector3D sub;
		Vector3D vec1;
		Vector3D vec2;
		int add_long;
		int len;
		int scale = (mode <= 1) ? 1 : 2;
		if (this.m_eyeAddY[0] == 0) {
			vec1 = CVec3iUtil.Add(this.C3DVIEW.GetObjCoordinate(GOLFOBJ_BALL).GetPos(), this.C3DVIEW.GetObjCoordinate(GOLFOBJ_ARROW).GetPos());
			CVec3iUtil.Div(vec1, vec1, 2);
			sub = CVec3iUtil.Sub(this.C3DVIEW.GetObjCoordinate(GOLFOBJ_BALL).GetPos(), this.C3DVIEW.GetObjCoordinate(GOLFOBJ_ARROW).GetPos());
			if (this.m_ball.power_on != 0) {
				CVec3iUtil.Div(sub, sub, 3);
				sub.y = 5;
			} 
			else {
				CVec3iUtil.Div(sub, sub, 2);
				sub.y = 3;
			}
			sub.y *= 160;
			this.GolfBallFlying_CameraFollow(GOLFOBJ_ARROW, GOLFOBJ_BALL, sub.x, sub.y, sub.z);
			this.C3DVIEW.LookAt(vec1);
			sub.y = 0;
			CVec3iUtil.Div(sub, sub, 3);
			CVec3iUtil.Add(sub, sub, this.C3DVIEW.GetCameraPos());
			this.C3DVIEW.SetCameraPos(sub);
			_GolfClubSelect_DrawWindowArrow();
		} 
		else {
			// With scale=1 and shotCameraLongAdd=200, a non-5 pos gets 320-200+80=200.
			len = (pos == 5) ? (320 * scale) : (320 * scale - shotCameraLongAdd + 80);
			this.m_shot_angle = 0;
			this.m_shot_cameralong = len;
			this.GolfClubSelect_ChangeAngle(angle, 5);
			this.GolfClubSelect_SetCameraHeight(0);
			if (mode == 0) {
				vec1 = this.C3DVIEW.GetCameraPos();
				vec2 = this.C3DVIEW.GetObjCoordinate(GOLFOBJ_BALL).GetPos();
				len = vec1.y - vec2.y;
				// A camera 320 above the ball adds 40*320/64 = 200 to the distance and sets
				// m_eyeAddY[0] to 6880-1280 = 5600.
				add_long = 40 * len / 64;
				if (this.m_eyeAddY[0] != 0) {
					this.m_eyeAddY[0] = this.m_eyeAddY[1] - 4 * len;
				}
				this.m_shot_angle = 0;
				this.m_shot_cameralong += add_long;
				this.m_shot_cameralong_sv = this.m_shot_cameralong;
				this.GolfClubSelect_ChangeAngle(angle, 5);
				this.GolfClubSelect_SetCameraHeight(320);
			}
			this.C3DVIEW.LookAtObj_XZ(GOLFOBJ_ARROW, this.m_eyeAddY[0] - 7168);
			_GolfClubSelect_DrawWindowArrow();
		}
	}

	/**
	 * True when the vector overload reports near, or when the horizontal camera-to-ball distance
	 * is at most limit.
	 */
	boolean _GolfClubSelect_ChangeZoom_Near(int limit) {
		Vector3D dummy = new Vector3D();
		if (this._GolfClubSelect_ChangeZoom_Near(dummy)) {
			return true;
		}
		if (limit - CVec3iUtil.Norm(dummy) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Works in the ground plane. Writes the ball-minus-camera direction into calDirection and
	 * returns false only when CVec3iUtil.Vector_Cos of ball, camera and arrow is 0 or below.
	 */
	boolean _GolfClubSelect_ChangeZoom_Near(Vector3D calDirection) {
		Vector3D cameraPos = this.C3DVIEW.GetCameraPos();
		Vector3D plBallPos = this.C3DVIEW.GetObjCoordinate(GOLFOBJ_BALL).GetPos();
		Vector3D plPinPos = this.C3DVIEW.GetObjCoordinate(GOLFOBJ_ARROW).GetPos();
		cameraPos.y = 0;
		plBallPos.y = 0;
		plPinPos.y = 0;
		Vector3D sub = CVec3iUtil.Sub(plBallPos, cameraPos);
		calDirection.set(sub.x, 0, sub.z);
		int cos = CVec3iUtil.Vector_Cos(plBallPos, cameraPos, plPinPos);
		if (cos == -8192) {
			return true;
		}
		if (cos <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * Keeps the wind or grain indicator at a fixed point in camera space (98, -35, -180) and turns
	 * it to the grain direction on the green or the wind direction elsewhere. Sprites 18–19 are
	 * shown only off the green.
	 */
	void _GolfClubSelect_DrawWindowArrow() {
		Vector3D pos = new Vector3D(98, -35, -180);
		Vector3D on = _PCV.m3d_transform(this.C3DVIEW.GetCameraTrans(), pos);
		this.C3DVIEW.GetObjCoordinate(GOLFOBJ_WINDARROW).SetPos(on);
		if (this.m_ball.land_no == CMapRead.ELANDTYPE_GREEN) {
			this._GolfClubSelect_DrawWindowArrow_Rotate(8, on, 30, this.m_grass_grain);
			this.C2DVIEW.SetAllFlg(CObjTable.Otbl_View, false, 18, 19);
		} 
		else {
			this._GolfClubSelect_DrawWindowArrow_Rotate(8, on, 30, this.m_wind_angle);
			this.C2DVIEW.SetAllFlg(CObjTable.Otbl_View, true, 18, 19);
		}
	}

	/**
	 * Tilts object objno about the axis across the up vector and the camera direction by the
	 * camera's pitch plus xa degrees, converted as 4096*xa/360 (30 gives 341). It then turns the
	 * object half a turn and by ya. The pitch is 0 when the flat distance or the height difference
	 * is 0.
	 */
	void _GolfClubSelect_DrawWindowArrow_Rotate(int objno, Vector3D pos, int xa, int ya) {
		int pitch;
		Vector3D sub = CVec3iUtil.Sub(pos, this.C3DVIEW.GetCameraPos());
		int flat_len = Util3D.sqrt(sub.x * sub.x + sub.z * sub.z);
		if (flat_len * sub.y == 0)  {
			pitch = 0;
		}
		else {
			pitch = CVec3iUtil.atan2(flat_len, sub.y);
		}
		CCoordinateSystem objCoordinate = this.C3DVIEW.GetObjCoordinate(objno);
		objCoordinate.Identity();
		Vector3D nVector = CVec3iUtil.Vector_NVector(new Vector3D(0, 4096, 0), sub);
		objCoordinate.RotateV(nVector, pitch + 4096 * xa / 360);
		objCoordinate.RotateY(2048);
		objCoordinate.RotateY(ya);
	}

	/**
	 * A single coloured line from the origin to pos, using the same primitive type word as the
	 * grid.
	 */
	boolean _GolfClubSelect_MakeLine(int objno, Vector3D pos, int color) {
		Object point = new int[]{
			0,
			0,
			0,
			pos.x,
			pos.y,
			pos.z
		};
		Object color2 = new int[] {
			color
		};
		return this.C3DVIEW.SetPrimitiveData(objno, 33555456, (int[])point, null, null, (int[])color2);
	}

	/**
	 * Builds a grid of line segments on the terrain: (xNum+1)*(zNum+1) vertices, centred across
	 * pos, each read from the map height. A segment is kept only if its start vertex is on the
	 * map; if its end is off the map, it collapses to a point at its start. Sizes below 1 return
	 * false.
	 */
	boolean _GolfClubSelect_MakeGrid(int objno, Vector3D pos, Vector3D vec, int xNum, int zNum, int x_step, int z_step) {
		if (xNum < 1 || zNum < 1) {
			return false;
		}
		// Room for every segment, two endpoints of three ints: xNum*(zNum+1) along rows plus
		// zNum*(xNum+1) along columns, which is 2*xNum*zNum + xNum + zNum. Unused slots stay 0.
		int[] array = new int[(xNum * zNum * 2 + zNum + xNum) * 2 * 3];
		int[] colors = new int[] { 0xFFFFFF };
		int set_p_type = 33555456;
		int[] vertices = new int[(xNum + 1) * (zNum + 1) * 3];
		this.C3DVIEW.ReleaseObj(objno);
		Vector3D sub = CVec3iUtil.NewV(vec);
		sub.y = 0;
		CVec3iUtil.Unit(sub);
		// step_x/step_z move at right angles to vec in XZ by z_step and sub moves along vec by x_step;
		// the /4096 treats the unit vector as 4096-scaled.
		int step_x = sub.z * z_step / 4096;
		int step_z = -sub.x * z_step / 4096;
		sub.x = sub.x * x_step / 4096;
		sub.z = sub.z * x_step / 4096;
		int vtx_x = 0;
		int vtx_z = 0;
		int vtx_idx = 0;
		// sample the land height at every grid vertex; -5000 marks a point off the map
		for (int i = 0; i <= zNum; ++i) {
			vtx_x = pos.x + sub.x * i - xNum * step_x / 2;
			vtx_z = pos.z + sub.z * i - xNum * step_z / 2;
			for (int j = 0; j <= xNum; ++j) {
				if (this.m_p_Map.InputPolygonInfomation(vtx_x, vtx_z, true)) {
					vertices[vtx_idx + 1] = this.m_p_Map.GetLand_Height(true) + ((this.m_p_Map.GetLand_Type() == CMapRead.ELANDTYPE_CUP) ? this.m_p_Map.m_hole_height : 0);
				} 
				else {
					vertices[vtx_idx + 1] = -5000;
				}
				vertices[vtx_idx + 0] = vtx_x;
				vertices[vtx_idx + 2] = vtx_z;
				vtx_idx += 3;
				vtx_x += step_x;
				vtx_z += step_z;
			}
		}
		// line segments along each row
		int src = 0;
		int dst = 0;
		for (int i = 0; i <= zNum; ++i) {
			for (int j = 0; j < xNum; ++j) {
				// Only the start vertex decides whether a segment is written; skipped segments
				// leave no gap in the output.
				if (vertices[src + 1] > -5000) {
					System.arraycopy(vertices, src, array, dst, 3);
					dst += 3;
					src += 3;
					if (vertices[src + 1] > -5000) {
						System.arraycopy(vertices, src, array, dst, 3);
					} 
					else {
						System.arraycopy(array, dst - 3, array, dst, 3);
					}
					dst += 3;
				} 
				else {
					src += 3;
				}
			}
			// Skips the row's last vertex, which only ends a segment, so src lands on the next row.
			src += 3;
		}
		// line segments along each column
		int row_len = (xNum + 1) * 3;
		for (int j = 0; j <= xNum; ++j) {
			src = j * 3;
			for (int i = 0; i < zNum; ++i) {
				if (vertices[src + 1] > -5000) {
					System.arraycopy(vertices, src, array, dst, 3);
					dst += 3;
					src += row_len;
					if (vertices[src + 1] > -5000) {
						System.arraycopy(vertices, src, array, dst, 3);
					} 
					else { 
						System.arraycopy(array, dst - 3, array, dst, 3);
					}
					dst += 3;
				} 
				else {
					src += row_len;
				}
			}
		}
		if (this.C3DVIEW.SetPrimitiveData(objno, set_p_type, array, null, null, colors)) {
			this.C3DVIEW.SetVisibleFlg(objno,true);
			this.C3DVIEW.SetObjPrioryty(objno,CM3D.PRIORYTY_FRONT);
			this.C3DVIEW.GetObjCoordinate(objno).SetPos(this.C3DVIEW.GetObjCoordinate(objno).GetPos());
			return true;
		}
		return false;
	}

	/**
	 * Runs the two-press power gauge each frame. m_swing_power climbs by the step to the 108 cap
	 * and turns back. The first centre press stores the power and reverses the bar toward 0; the
	 * second reads the distance from 0 as the accuracy error and starts the swing, scene 15. Club
	 * type 18 shoots on its single press. Falling below 0 before the first press cancels to scene
	 * 12; below -17 after it forces a wide shot.
	 */
	void GolfPower_Play() {
		int shot_f = 0;
		short club_type = this.m_man.club_type[this.m_ball.swing_club];
		int disp_power = 0;
		if (this.m_buf[0] == 0) {
			if (this.KEY_STATE(CKeyUtil.KEY_OK, CKeyUtil.INPUT_ON)) {
				disp_power = this.m_swing_power;
				if (club_type == 18) {
					this.m_swing_power_dec = this.m_swing_power;
					this.m_swing_power_add = 0;
					this.m_swing_power = 0;
				}
				if (this.m_swing_power_dec == 0 && this.m_swing_power > 0) {
					this.m_swing_power_dec = this.m_swing_power;
					// After this the bar runs back toward 0; its value at the second press is the
					// accuracy error.
					this.m_swing_power_add = -this.m_swing_power_add_sav;
					disp_power = this.m_swing_power_dec;
					if (disp_power > 105) {
						disp_power = 105;
					}
					// Sprites are placed at bar_pos.x minus half the value, so power 100 sits 50
					// pixels left of the bar origin.
					this.C2DVIEW.GetObjTbl(27).SetPos((short)(this.m_bar_pos.x - disp_power / 2), (short)this.m_bar_pos.y);
					this.C2DVIEW.GetObjTbl(27).FlagInput(CObjTable.Otbl_View, club_type != 18);
				} 
				else {
					if (this.m_power_mode) {
						this.m_power_count--;
					}
					if (this.m_swing_power > 17) {
						this.m_Seen = 15;
						this._Golf_SwingWideShotParam();
						// shot_f=1 stops the gauge moving in the frame the shot is taken.
						shot_f = 1;
					} 
					else {
						this.m_Seen = 15;
						this._Golf_DeterminateShotParam();
						shot_f = 1;
					}
				}
			}
		} 
		else {
			this.m_buf[0] = 0;
		}
		if (club_type != 18) {
			int rot_x_sav = this.m_ball_rot_x;
			int rot_y_sav = this.m_ball_rot_y;
 			// Arrow keys set spin during the gauge; each axis moves one step per press and stays
 			// within -1..1.
 			if (this.KEY_STATE(CKeyUtil.KEY_UP, CKeyUtil.INPUT_ON) && this.m_ball_rot_x < 1) {
				this.m_ball_rot_x += 1;
			}
			if (this.KEY_STATE(CKeyUtil.KEY_DOWN, CKeyUtil.INPUT_ON) && this.m_ball_rot_x > -1) {
				this.m_ball_rot_x -= 1;
			}
			if (this.KEY_STATE(CKeyUtil.KEY_LEFT, CKeyUtil.INPUT_ON) && this.m_ball_rot_y < 1) {
				this.m_ball_rot_y += 1;
			}
			if (this.KEY_STATE(CKeyUtil.KEY_RIGHT, CKeyUtil.INPUT_ON) && this.m_ball_rot_y > -1) {
				this.m_ball_rot_y -= 1;
			}
			if (rot_x_sav != this.m_ball_rot_x || rot_y_sav != this.m_ball_rot_y) {
				this.C2DVIEW.GetObjTbl(22).FlagInput(CObjTable.Otbl_View, this.m_ball_rot_x > 0);
				this.C2DVIEW.GetObjTbl(21).FlagInput(CObjTable.Otbl_View, this.m_ball_rot_x < 0);
				this.C2DVIEW.GetObjTbl(20).FlagInput(CObjTable.Otbl_View, this.m_ball_rot_y < 0);
				this.C2DVIEW.GetObjTbl(23).FlagInput(CObjTable.Otbl_View, this.m_ball_rot_y > 0);
			}
		}
		if (shot_f == 0) {
			this.m_swing_power += this.m_swing_power_add;
			disp_power = this.m_swing_power;
		}
		// Reaching 108 turns the bar around; the display stops at 105.
		if (this.m_swing_power >= 108) {
			this.m_swing_power = 108;
			this.m_swing_power_add = -this.m_swing_power_add_sav;
			disp_power = 105;
		}
		if (disp_power > 105) {
			disp_power = 105;
		}
		if (this.m_swing_power_dec == 0) {
			// Before the first press, a bar back at 0 sets m_buf[0], so the next frame only clears
			// it without reading keys. Going below 0 cancels the shot and clears the spin.
			if (this.m_swing_power <= 0) {
				this.m_buf[0] = 1;
			}
			if (this.m_swing_power < 0) {
				this.m_Seen = 12;
				this.m_swing_power = 0;
				this.m_swing_power_add = this.m_swing_power_add_sav;
				disp_power = 0;
				this.m_ball_rot_y = 0;
				this.m_ball_rot_x = 0;
				this.C2DVIEW.SetAllFlg(CObjTable.Otbl_View, false, 20, 23);
				m_golf_canvas.setCommand("Pause", "Help");
			}
		} 
		else if (this.m_swing_power < -17) {
			// After the first press, an error past -17 counts as a wide shot even without a second
			// press.
			if (this.m_power_mode) {
				this.m_power_count--;
			}
			this.m_Seen = 15;
			this._Golf_SwingWideShotParam();
			disp_power = -16;
			shot_f = 1;
		}
		this.C2DVIEW.GetObjTbl(28).SetPos((short)(this.m_bar_pos.x - disp_power / 2), (short)this.m_bar_pos.y);
	}

	/**
	 * Turns the gauge readings into launch data for m_ball: power from m_swing_power_dec, error
	 * from m_swing_power. It adds random scatter and weakens off-centre hits. Speed comes from
	 * lie, club and golfer, loft from club, lie slope and limits, spin from loft and spin keys.
	 * The side angle comes from error, slope and m_variations[2], and the map scale from aimed
	 * versus nominal distance. It ends by starting the swing.
	 */
	void _Golf_DeterminateShotParam() {

		Vector3D ang = new Vector3D();
		AffineTrans mat_range = new AffineTrans();
		AffineTrans mat_slope = new AffineTrans();
		Vector3D slope_vec = new Vector3D(
				    0
				   ,0
				   ,-4096
				   );
		Vector3D	temp_v = new Vector3D();

		int power;
		int sqr;
		int seed;
		int loft;
		int slope;
		int range_angle;
		int air_angle;
		int target_angle;

		int slope_n;

		int s_club;
		short club_type = m_man.club_type[m_ball.swing_club];

		if(m_ball.approach_on==1){
			if(m_ball.swing_club==12){
				s_club=14;
			}else{
				s_club=m_ball.swing_club;
			}
		}else{
			s_club=m_ball.swing_club;
		}

		// A perfect shot needs a first press at 105 or more and a second press exactly on 0.
		if (    club_type              !=18
			   && m_swing_power_dec      >=105
			   && m_swing_power          ==0
			   )
		{
			m_f_niceshot=8;
		}
		else{
			m_f_niceshot=0;
		}


		if(m_ball_rot_x<0){
			if(club_type>=11){
				m_f_backspin=1;
			}
		}

		// random scatter of the timing error
		if (m_swing_power                != 0)
		{
			// Reduces the error by a random 0..step-1 in its own direction, so with step 6 an
			// error of 2 can end anywhere from 2 down to -3.
			seed= Math.abs(m_rand.nextInt() % m_swing_power_add_sav) ;
			m_swing_power -= (m_swing_power > 0) ? seed : -seed;
		}

		// Slope of the lie along the aim, reduced by /64*26/40; it is added to the error when the
		// side angle is computed.
		slope= m_p_Map.GetLand_SlopeRate(m_ball.nVect,m_shot_angle)/64*26/40;
		seed= m_rand.nextInt() % m_swing_power_add_sav;
		// Power loses a random 0..step-1 and is kept at 4 or more, or 8 or more within a yard of
		// the hole.
		m_swing_power_dec -= (seed < 0) ? -seed : seed;

		if(m_swing_power_dec<4){
			m_swing_power_dec= 4;
		}

		if(m_ball.rest_yard<=1){
			if(m_swing_power_dec<8){
				m_swing_power_dec= 8;
			}
		}
	{
		int				   add_dec;
		int				   m_a;
		int				   sb_long;
		int				   sb;

		// Off-centre penalty: the error is capped at half the hit length and scaled to 0..8 power
		// units. Hit length 20 and error 5 give 8*5/10 = 4 off the power. The cut is skipped if it
		// would leave 0 or less, and power-on triples the result.
		m_a =   m_swing_power >=0 ? m_swing_power : -m_swing_power;
		sb_long=m_hit_length/2;
		sb=8;
		if(m_swing_power_dec>4){
			add_dec=  m_a<sb_long ? m_a : sb_long;
			add_dec=(sb*add_dec)/sb_long;
			add_dec=m_swing_power_dec-add_dec;
			if(add_dec>0){

				m_swing_power_dec=add_dec;

			}

			if(m_ball.power_on!=0){
				m_swing_power_dec*=3;
			}
		}


		// Lie factor: a random value between power_rate and 4095, multiplied in 12-bit by
		// power_rate. power_rate 2048 gives 2048..4095 times 0.5, about 1024..2047; power_rate
		// 4096 gives 4096.
		power =  ((4096-m_ball.power_rate)>0)? (m_rand.nextInt() % (4096-m_ball.power_rate)) : 0;
		if(power<0){
			power=-power;
		}
		power += m_ball.power_rate;
		power= CFix12Util.Fix12Mul( power , m_ball.power_rate );


		if(club_type==18){
			m_a=0;
		}

		// timing error beyond half the hit length is a topped shot
		if(sb_long<m_a){
			// An error beyond half the hit length launches at 6 degrees, caps power at 54 and
			// scales speed by 3072/4096, i.e. 0.75.
			loft=CBall.Dig2FixRad(6);
			m_a=0;

			if( m_swing_power_dec > 54)m_swing_power_dec = 54;
			power= CFix12Util.Fix12Mul( power , (1024+512)*2 );

			range_angle=4096;
		}
		else{
			// Positive x spin raises range_angle to 4288, which scales both the spin term and the
			// map rate by 4288/4096.
			loft=CBall.Dig2FixRad(m_man.loft_angle[s_club]);
			if(m_ball_rot_x>0){
				range_angle= (m_ball_rot_x > 0)? 4096+192 : 4096;
			}else{
				range_angle=4096;
			}
		}


		power     = CFix12Util.Fix12Mul(  m_man.power * m_man.power_rate[s_club]
										,power
										);

		// air_angle, the speed argument of SetShotParam, is sqrt(power*65536/108)*16 scaled by the
		// speed factor. Power 108 gives 256*16 = 4096 before scaling.
		air_angle=CFix12Util.Fix12Mul( Util3D.sqrt((m_swing_power_dec<<16)/108)<<4 ,power );

		int rotxss;
		// Spin is loft times the club's spin rate, negative. Positive x spin shrinks it by seven
		// times the 192/4096 share; -4096 becomes -4096+1344 = -2752.
		rotxss=  -(m_man.loft_angle[s_club]*m_man.bspin_rate[s_club]);
		temp_v.x= CFix12Util.Fix12Mul( rotxss, range_angle-4096 );

		if(temp_v.x<0 ){
			temp_v.x=temp_v.x*7;
		}

		rotxss   =  rotxss - temp_v.x;

		ang.x= CFix12Util.Fix12Mul(air_angle , rotxss   );


		ang.x= CFix12Util.Fix12Div(ang.x , power);
		if(m_ball_rot_x>0){
			if(club_type<=4 ){
				m_ball_rotx_speed= 0;
			}else{
				m_ball_rotx_speed=ang.x;
			}
		}else{
			m_ball_rotx_speed=ang.x;
		}


		// Side spin is the golfer's habit plus side spin times the y key. It is full at error 0
		// and zero at half the hit length.
		ang.y= (m_man.habit_angle<<12);

		ang.y= ang.y+
				(
			    m_man.side_spin
				* m_ball_rot_y
				* (sb_long-m_a)
				)
	        	/ sb_long;

		// high lofts lose initial speed
		sqr = m_man.loft_angle[s_club] - 24;
		if(sqr<0){
			sqr=0;
		}
		sqr = Util3D.sin(CBall.Dig2FixRad(sqr));
		if(sqr<0){
			sqr=-sqr;
		}
		air_angle = air_angle - CFix12Util.Fix12Mul(air_angle, sqr);

		// mis-hit direction from timing error and slope
		if(m_power_mode){
			slope/=2;
		}
		if(m_swing_power>0){
			m_a=-m_a;
		}
		slope_n = m_a + slope;
		// Side angle is the club's miss angle times slope_n over half the hit length, so an error
		// equal to half the hit length gives the full miss angle. m_variations[2] of 0 or 2 then
		// adds 23 units (about 2 degrees), to one side or the other of the gauge error.
		target_angle = CBall.Dig2FixRad(m_man.missshot_angle[s_club]) * slope_n / sb_long;
		if(m_variations[2]==0){
			if(m_swing_power<0){
				target_angle-=23;
			}else{
				target_angle+=23;
			}
		}else if(m_variations[2]==2){
			if(m_swing_power>0){
				target_angle-=23;
			}else{
				target_angle+=23;
			}
		}
		// A bias that ends on the other side from slope_n is dropped to 0; with slope_n at 0 the
		// 23-unit bias therefore never applies.
		if((slope_n>0) != (target_angle>0)){
			target_angle=0;
		}

		CVec3iUtil.Identity(mat_range);
		AffineTrans affin_y = _PCV.m3d_setRotationY(
				mat_range,
				(m_shot_angle&0x0fff)+target_angle
			);

		// add the terrain slope along the shot direction to the launch angle
		slope_vec = _PCV.m3d_transform(affin_y, slope_vec);
		Vector3D gradient = m_p_Map.GetLand_Gradient(C3DVIEW.GetObjCoordinate(GOLFOBJ_BALL).GetPos(), slope_vec.x, slope_vec.z);
		int land_angle;
		// Land angle along the aim from the map gradient; a zero direction uses 90 degrees.
		if(slope_vec.x==0 && slope_vec.z==0){
			land_angle=CBall.Dig2FixRad(90);
		}else{
			land_angle=CVec3iUtil.atan2(4096, gradient.y) & 0x0fff;
		}
		slope_vec.set(0,0,-4096);
		// Wrapped into -2048..2048, so a downhill lie lowers the loft.
		if(land_angle>2048){
			land_angle-=4096;
		}
		loft = loft + land_angle;

		if( loft > CBall.Dig2FixRad( MAX_ANGLE ) )
		{
			loft = CBall.Dig2FixRad( MAX_ANGLE );
		}

		// Within a yard the launch angle is fixed: -20 degrees at 0 yards and -4 at 1 yard.
		if(m_ball.rest_yard<=0){
			loft=CBall.Dig2FixRad( -20 );
		}
		else if(m_ball.rest_yard<=1){
			loft=CBall.Dig2FixRad( -4 );
		}

		CVec3iUtil.Identity(mat_slope);
		slope_vec= _PCV.m3d_transform(
				affin_y,
				_PCV.m3d_transform(
						_PCV.m3d_setRotationX(
								mat_slope,
								loft
						),
						slope_vec
				)
		);

		if(slope_n<-4 || slope_n > 4){
			m_f_niceshot=0;
		}


		Vector3D ball_pos = C3DVIEW.GetObjCoordinate(GOLFOBJ_BALL).GetPos();
		m_shot_aboutlong = m_man.about_long[s_club];
		if(m_ball.power_on!=0){
			m_shot_aboutlong*=3;
		}


		if(club_type<=4){
			if(m_variations[0]==1){
				m_shot_hoseilong*=103;
				m_shot_hoseilong/=100;
			}else if(m_variations[0]==2){
				m_shot_hoseilong*=97;
				m_shot_hoseilong/=100;
			}
		}
		// map_rate is range_angle times aimed over nominal distance. Aim 600 against nominal 800
		// without spin gives 3072; the approach club at index 14 halves it before SetMapRate.
		int map_rate  = CFix12Util.Fix12Mul ( range_angle, (4096*m_shot_hoseilong)/m_shot_aboutlong);


		if(s_club==14){
			map_rate>>=1;
		}
		m_ball.SetMapRate(map_rate  );
		m_start_pos.set(ball_pos.x, ball_pos.y, ball_pos.z);
		// Power over 105 in 12-bit fixed point; 105 gives 4096.
		int dec_rate = m_swing_power_dec*4096/105;
		m_ball.SetPTDTFlg(club_type==18);
		m_ball.SetShotParam(
	            ball_pos
			   ,air_angle
			   ,slope_vec
			   ,ang
			   ,m_shot_aboutlong
			   ,dec_rate
		   );

		int ss=m_shot_angle-m_pin_angle;
		ss&=0x0fff;

		// Camera 6 is chosen when the slope value is exactly 3, or when bits 8 and 9 of a random
		// number are both clear, one time in four.
		if (    slope       == 3
			  || (m_rand.nextInt() & 0x0300)==0
				){
			m_CameraAngle=6;
		}
		m_swing_power_add=0;

		GolfAnimation_swing_Init();

		_ClearGeneralBuffer();

	}
	}

	/**
	 * A wide shot: the ball gets zero speed pointing straight up and no spin. m_anim_end_no is set
	 * to the motion's last frame, so GolfAnimation_swing returns to club select there instead of
	 * playing a flight.
	 */
	void _Golf_SwingWideShotParam() {

		m_swing_power_add=0;
		m_ball.SetShotParam(
	            C3DVIEW.GetObjCoordinate(GOLFOBJ_BALL).GetPos()
			   ,0
			   ,new Vector3D(0,4096,0)
			   ,new Vector3D(0,0,0)
			   ,m_shot_aboutlong
			   ,0
		   );

		GolfAnimation_swing_Init();
		m_anim_end_no = C3DVIEW.GetEndActionFrame(GOLFOBJ_MAN)>>16;
		_ClearGeneralBuffer();
	}


	/**
	 * Resets playback, clears m_ball_state and clears the first 80 event codes before a new shot.
	 */
	void GolfBallFlying_ValueReset() {

		m_ball_bufcnt=0;

		m_ball_state=0;

		for(int i=0;i<80;i++){
			m_ball_flgbuf[i]=0;
		}

	}

	/**
	 * Simulates the whole shot ahead of playback. Step 0 is the start, then up to 78 steps of
	 * m_ball.Move with wind, each tested against the map, then pin, tee markers, obstacles and
	 * ground. A contact re-launches the ball from the contact point with a new direction and
	 * speed. The loop ends when the ball stops, leaves the map, drops in or fills the buffer;
	 * finally always writes an end entry (code 5) and sets m_end_pos.
	 */
	void GolfBallFlying_PosInput(){

		Vector3D pos = new Vector3D();
		Vector3D pos_b = new Vector3D();
		Vector3D pin_cup = new Vector3D();
		Vector3D pin_v = new Vector3D();
		Vector3D pin_c = new Vector3D();
		short club_type= m_man.club_type[m_ball.swing_club];

		int[] pin_ret = {0};
		int rest_y = 0;
		CMapRead m_p_Map = this.m_p_Map;
		int land_type = 0;
		int power_adjust = 1024*4;
		int kururi_set = 0;

		boolean f_pin=false;
		boolean f_ct=true;
		boolean f_debug = true;

		Vector3D rot = new Vector3D();

	try{
		GolfBallFlying_PosInput_SetPos(0,
									   m_ball.now_pos,
									   m_ball.now_pos.y
									);


		// power_adjust scales bounce speed (4096 is 1.0). Positive x spin raises it to 6144 for
		// driver-class clubs, 5120 up to type 12 and 4352 above. The approach club takes 512 off
		// or adds 512 by m_variations[1], and on the green it goes back to 4096.
		if(m_ball_rot_x>0){
			if(club_type<=4){
				power_adjust=1024*6;
			}else if(club_type<=12){
				power_adjust=1024*5;
			}else{
				power_adjust=1024*4+256;
			}
		}
		if(m_ball.approach_on==1 && club_type==12){
			if(m_variations[1]==1){
				power_adjust-=512;
			}else if(m_variations[1]==2){
				power_adjust+=512;
			}
		}

		if( m_pin_exist!=0 ){
			f_pin = m_p_Map.Map_Create_Remove_Pin_GetFlg();
		}else{
			power_adjust=1024*4;
		}
		// When m_f_near is false, cup-in difficulty depends on rest_yard: 0 yards gives 512 and
		// 16384, 1 yard 1024 and 8192. Otherwise it is 4096 and 32768.
		m_p_Map.m_f_near=m_ball.rest_yard>1;

		if(m_p_Map.m_f_near==false){
			m_p_Map.CupIn_ChangeDifficult( 512*(m_ball.rest_yard+1), (1024*16)-((m_ball.rest_yard)*(1024*8))  );
		}else{
			m_p_Map.CupIn_ChangeDifficult(1024*4,1024*32);
		}

		// number of bounces so far
		int ct=0;

		m_max_height_pos[0].set(m_ball.now_pos.x,
								m_ball.now_pos.y,
								m_ball.now_pos.z);
		m_max_height_pos[1].set(m_ball.now_pos.x,
								m_ball.now_pos.y,
								m_ball.now_pos.z);

		m_ball_setcnt=1;
		while(true){
			if(m_ball_setcnt>=79){
				break;
			}
			int f_bound=0;
			int touche=0;

			// Wind is applied using the ground height recorded for the previous step.
			m_ball.MoveWind( m_ball_heibuf[m_ball_setcnt-1]);

			m_ball.Move();
			pos = m_ball.GetPos();
			pos_b = m_ball.GetBeforPos();

			// Once the ball is 90 or more from the flag and not holed, m_f_near is set.
			if(m_p_Map.m_f_near==false && m_p_Map.Hata_GetDistance(pos.x,pos.z)>=90 && ( m_fly_flag & 4 ) == 0 ){
				m_p_Map.m_f_near=true;
			}

		    f_ct=m_p_Map.InputPolygonInfomation(pos.x,pos.z,true);
			land_type = m_p_Map.GetLand_Type();
            rest_y = m_p_Map.GetLand_Height( true );

			// ball stopped: rest on the ground or drop into the cup
		    if(      ( pos.x==pos_b.x )
		          && ( pos.y==pos_b.y )
				  && ( pos.z==pos_b.z )  )
			{
				// A stopped ball is not a new step. The index goes back, so off the cup the end
				// entry overwrites the last recorded step; in the cup, that step is marked holed
				// and the hole direction goes into pin_v.
				m_ball_setcnt--;
				if( land_type!=CMapRead.ELANDTYPE_CUP ){
					pos.y=rest_y;
					break;
				}
				m_ball_flgbuf[m_ball_setcnt]=1;
				touche|=CMapRead.DEF_REFLECT_OBSTACLE;
				m_fly_flag |= 4;
				m_p_Map.m_f_cupin=true;
				pin_cup.set(pos.x,pos.y,pos.z);
				CVec3iUtil.Sub(pin_v, m_p_Map.Position_Hole(), pos);
			}

			// Off the map: code 6 is recorded and the loop ends.
			if( !f_ct ){
				m_ball_flgbuf[m_ball_setcnt]=6;
				GolfBallFlying_PosInput_SetPos( m_ball_setcnt,pos,rest_y);
				m_ball_setcnt++;
				break;
			}

			// Pin, tee markers and obstacles are tested in that order, and only until one reports
			// a contact; a holed ball skips them.
			if( ( m_fly_flag & 4 ) == 0 ){
				if( f_pin && ( touche & CMapRead.DEF_REFLECT_FLAG ) == 0 ){
					touche = m_p_Map.PinHit_GetPos(pin_cup,pin_v,pin_ret,pos,pos_b);
					if( ( touche & CMapRead.DEF_REFLECT_FLAG ) != 0 ){
						// Hitting the pin cuts the stored spin to an eighth.
						m_ball_rotx_speed/=8;
					}
				}
				if( ( touche & CMapRead.DEF_REFLECT_FLAG ) == 0 ){
					touche = m_p_Map.TeeBallHit_GetPos(pin_cup,pin_v,pin_ret,pos,pos_b);
				}
				if( ( touche & CMapRead.DEF_REFLECT_FLAG ) == 0 ){
					touche = m_p_Map.ObstacleHit_GetPos(pin_cup,pin_v,pin_ret,pos,pos_b);
					if( ( touche & CMapRead.DEF_REFLECT_FLAG ) != 0 ){
						m_f_niceshot=0;
					}
				}
			}

			if( ( touche & CMapRead.DEF_REFLECT_FLAG ) == 0 ){
				touche = m_p_Map.Reflect_GetPos(pin_cup,pin_v,pin_ret,pos,pos_b);
				if(land_type==CMapRead.ELANDTYPE_GREEN){
					if( ( touche & CMapRead.DEF_REFLECT_ROLL ) != 0 ){
						if(m_p_Map.m_f_near){
							m_ball.MoveGrass();
							pos = m_ball.GetPos();
							touche = m_p_Map.Reflect_GetPos(pin_cup,pin_c,pin_ret,pos,pos_b);
						}
					}else if( ( touche & CMapRead.DEF_REFLECT_BOUND ) != 0 ){
						f_bound=1;
					}
				}
				if(m_p_Map.m_f_kururi && kururi_set==0){
					kururi_set=1;
					m_ball_flgbuf[m_ball_setcnt]=4;
				}
				if( ( touche & CMapRead.DEF_REFLECT_CUPIN ) != 0 ){
					m_ball_flgbuf[m_ball_setcnt]=1;
					touche|=CMapRead.DEF_REFLECT_OBSTACLE;
					m_fly_flag |= 4;
					m_p_Map.m_f_cupin=true;
				}
			}

			// contact: compute the new direction and speed of the ball
			if( ( touche & CMapRead.DEF_REFLECT_FLAG ) != 0 ){
				Vector3D incidene_angle = m_ball.GetIncidenceAngle();
				rot.set(0,0,0);
				int velocity = m_ball.GetVelocity();
				if(land_type!=CMapRead.ELANDTYPE_KABE){
					if(land_type==CMapRead.ELANDTYPE_OB){
						m_ball_flgbuf[m_ball_setcnt]=7;
					}
				}else{
					m_ball_flgbuf[m_ball_setcnt]=7;
				}
				// The contact point from the hit test becomes the new start.
				pos.set(pin_cup.x,pin_cup.y,pin_cup.z);
				int speed;
				// Obstacles and the cup send the ball off along the reflected direction with no
				// spin and the fixed speed.
				if( ( touche & CMapRead.DEF_REFLECT_OBSTACLE ) != 0 ){
					incidene_angle.set(pin_v.x,pin_v.y,pin_v.z);
					rot.x=0;
					rot.y=0;
					speed=DEF_OBSTACLEHIT_SPEED;
				}else{
					// A holed ball writes the three cup-in steps at the hole and ends the
					// simulation.
					if( ( m_fly_flag & 4 ) != 0 ){
						pos = m_p_Map.Position_Hole();
						m_ball_setcnt = GolfBallFlying_PosInput_SetCupinInput(m_ball_setcnt,pos,pos.y);
						break;
					}
					// Zero speed, or an incidence with no horizontal part, ends the simulation.
					if( velocity<=0 || incidene_angle.x==0 && incidene_angle.z==0 ){
						break;
					}
					incidene_angle.set(pin_v.x,pin_v.y,pin_v.z);
					rot.y=0;
					if( ( touche & CMapRead.DEF_REFLECT_ROLL ) != 0 ){
						speed = m_ball.GetWintleV(incidene_angle,pin_ret[0],velocity);
						if(m_ball_rotx_speed!=0){
							if(m_f_backspin!=0){
								if(m_ball_rot_x>0){
									m_ball_rotx_speed=-m_ball_rotx_speed;
								}
								speed = m_ball.ChangeRot2V(speed,pin_v,m_ball_rotx_speed,m_shot_angle,incidene_angle);
							}
							m_ball_rotx_speed=0;
						}
					}else{
						if( ( m_fly_flag & 4 ) == 0 ){
							m_ball_rotx_speed = m_p_Map.Reflect_GetPos_Buoyancy(incidene_angle,m_ball_rotx_speed,pos.x,
									pos.z,m_ball.land_no);
						}else{
							m_ball_rotx_speed=0;
						}
						// Bounce speed is velocity times rebound times power_adjust; rebound 2048
						// with adjust 4096 keeps half the speed.
						pin_ret[0] = CFix12Util.Fix12Mul(pin_ret[0],power_adjust);
						speed = CFix12Util.Fix12Mul(velocity,pin_ret[0]);
						if(f_bound!=0){
							// A putt's bounce is capped at 57344. club_type is changed to 0 so the
							// cap is applied only once.
							if(club_type==18 && speed>57344){
								speed=57344;
								club_type=0;
							}
						}
					}
				}
				// The first contact records the landing point. From then on m_max_height_pos[1]
				// tracks the highest point of the second arc.
				if(ct==0){
					m_max_height_pos[1].set(pos.x,pos.y,pos.z);
				}
				ct++;
				m_ball.SetShotParam(pos,speed,incidene_angle,rot,m_shot_aboutlong,0);
			}

			GolfBallFlying_PosInput_SetPos(m_ball_setcnt,pos,rest_y);
			if(ct==0){
				if(m_max_height_pos[0].y<pos.y){
					m_max_height_pos[0].set(pos.x,pos.y,pos.z);
					m_max_height_idx=m_ball_setcnt;
				}
			}else if(ct==1 && m_max_height_pos[1].y<pos.y){
				m_max_height_pos[1].set(pos.x,pos.y,pos.z);
			}
			m_ball_setcnt++;
		}

	} catch( Exception ee ){
		f_debug = false;
	} finally{

		// close the trajectory buffer with the final position
		if(m_ball_setcnt>=79) m_ball_setcnt = 79;
		// A full buffer is handled like an exception: the ball is put on the ground at its last
		// position.
		if(m_ball_setcnt==79){

			f_debug = false;
		}

		// After an early end the ball sits 12 above the ground at its last position, and goes
		// through the cup-in steps if that ground is the cup.
		if(!f_debug){

			if(m_p_Map.InputPolygonInfomation(pos.x,pos.z,true)){
				land_type = m_p_Map.GetLand_Type();
				rest_y = m_p_Map.GetLand_Height( true );

			}
			pos.y = rest_y+12;

			if(land_type==CMapRead.ELANDTYPE_CUP){
				m_ball_setcnt = GolfBallFlying_PosInput_SetCupinInput(m_ball_setcnt,pos,rest_y);
			}
		}

		// The end entry is written even when the loop already wrote a last step, so playback
		// always meets code 5.
		m_ball_flgbuf[m_ball_setcnt]=5;
		GolfBallFlying_PosInput_SetPos(m_ball_setcnt,pos,rest_y);
		m_ball_setcnt++;

		m_end_pos.set(pos.x,pos.y,pos.z);

		m_p_Map.Map_Create_Remove_Tree_Release();
	}
}

	/**
	 * Stores one step: ground height in heibuf and x, y, z at three consecutive slots of posbuf.
	 */
	void GolfBallFlying_PosInput_SetPos(int idx,Vector3D p_pos,int ball_hei)
	{
		m_ball_heibuf[idx] = ball_hei;
		m_ball_posbuf[idx*3+0] = p_pos.x;
		m_ball_posbuf[idx*3+1] = p_pos.y;
		m_ball_posbuf[idx*3+2] = p_pos.z;
	}

	/**
	 * Writes three steps at the hole: a drop sound (3), a plain step, then the cup-in trigger (2).
	 * Returns the next free index, so i0=40 gives 43.
	 */
	int GolfBallFlying_PosInput_SetCupinInput(int i0,Vector3D p_pos,int ball_hei)
	{
		m_ball_flgbuf[i0] = 3; //ボール音鳴らす
		GolfBallFlying_PosInput_SetPos(i0, p_pos, ball_hei);	//ﾎｰﾙ
		i0++;
		
		GolfBallFlying_PosInput_SetPos(i0, p_pos, ball_hei);	//ﾎｰﾙ
		i0++;
		
		
		m_ball_flgbuf[i0] = 2; //カップイン
		GolfBallFlying_PosInput_SetPos(i0, p_pos, ball_hei);	//ﾎｰﾙ
		i0++;

		return(i0);
	}
	
	
	/*******************************************************************************
		ＦＵＮＣＴＩＯＮ
		バッファにためたボール位置を１つ進めて再生する
		ﾊﾟﾗﾒﾀﾆﾝ			： なし
		ﾘﾀｰﾝ				： なし
	*******************************************************************************/
	void GolfBallFlying_Play()
	{
		
		// Plays back one step per call: moves the ball to step m_ball_bufcnt, runs the camera
		// chosen by m_CameraAngle and acts on that step's event code. The previous step is passed
		// to the camera as the target. Once every filled step has been shown, it does nothing.
		if(m_ball_bufcnt>=m_ball_setcnt){	return; }
		
		{
			//  ターゲットを合わせる
			Vector3D p_target_pos,target_pos = new Vector3D();
			Vector3D p_pos,pos = new Vector3D();
			int ball_hei;
			
			m_ball_bufcnt++;
			//target_pos
			{
				int i0=(m_ball_bufcnt-1)*3;//target_pos
				target_pos.x = m_ball_posbuf[i0+0];
				target_pos.y = m_ball_posbuf[i0+1];
				target_pos.z = m_ball_posbuf[i0+2];
			}
			
			p_target_pos = target_pos;
			
			//pos
			{
				int i0=(m_ball_bufcnt-0)*3;
				pos.x = m_ball_posbuf[i0+0];
				pos.y = m_ball_posbuf[i0+1];
				pos.z = m_ball_posbuf[i0+2];
			}
			p_pos = pos;
			
			C3DVIEW.GetObjCoordinate(GOLFOBJ_BALL).SetPos(p_pos);
			
			ball_hei = m_ball_heibuf[this.m_ball_bufcnt];
			if(m_CameraAngle==CAMERA_EYE)	{	
				GolfBallFlying_CameraEye(GOLFOBJ_BALL);
			}
			else if(m_CameraAngle==CAMERA_EYE2)	{	
				GolfBallFlying_CameraEye(GOLFOBJ_BALL,ball_hei); 
			}
			else if(m_CameraAngle==CAMERA_NONE2)	{	/*	なにもしない	*/	}
			else	{

				//	まず一番高い場所を表示するカメラ
				if( (m_ball_bufcnt==4)&&((p_pos.y-ball_hei)>=100) )
				{
					// On the fourth step, a ball already 100 or more above the ground returns to
					// default draw order.
					C3DVIEW.SetObjPrioryty(GOLFOBJ_BALL, CM3D.PRIORYTY_DEFAULT);
				}
				
				//	打ってからの視点移動カメラ
				_GolfBallFlying_CameraMove(GOLFOBJ_BALL, p_target_pos, ball_hei);
			}
			
			
			
			
			// Case 6 falls through into 7 and case 1 into 4. So an off-map ball also goes to the
			// back in draw order, and a holed ball also freezes the camera.
			switch(this.m_ball_flgbuf[m_ball_bufcnt])
			{	   
				case	5: //	終わり
					m_Seen					= 11;
					_ClearGeneralBuffer();
					_GolfBallFlying_MoveEnd(1);
					break;
				case	3: //	ボール落下音
					CSOUND.WaveON(3, true);
					break;
				case	2:
					//カップイン演出用
					GolfAnimation_CupIn_Init1();
					_GolfBallFlying_MoveEnd(0);
					C2DVIEW.SetAllFlg(CObjTable.Otbl_View, false, 31, 34);
					C3DVIEW.SetObjPrioryty(GOLFOBJ_BALL, CM3D.PRIORYTY_BACK);
					break;

				case 	6:
					//OB判定
					GolfAnimation_OB_Init();
					_GolfBallFlying_MoveEnd(1);
				case 	7:
					C3DVIEW.SetObjPrioryty(GOLFOBJ_BALL, CM3D.PRIORYTY_BACK);
					break;
					
				case 	1:
					Vector3D tpos = _PCV.m3d_transform(C3DVIEW.GetCameraTrans(),new Vector3D(0,0,4096));
					CVec3iUtil.VectorUnit(tpos);
					C3DVIEW.SetObjPrioryty(GOLFOBJ_BALL, CM3D.PRIORYTY_BACK);
				case 	4:	m_CameraAngle = CAMERA_NONE2;				break;
				default:
					break;
			}
		}
	}

	/*******************************************************************************
		ＦＵＮＣＴＩＯＮ
		ボール飛翔の終了処理（落下地点の地形で演出を切り替える）
		ﾘﾀｰﾝ				： 落下地点の地形種別
	*******************************************************************************/
	int _GolfBallFlying_MoveEnd(int mode)
	{
		// Ends the flight: stops the golfer's motion, sets m_fly_flag bit 1 and clears bit 2, and
		// stores mode in m_buf[3]. It starts the banner or scene for the landing lie (rough,
		// bunker, water, or OB for wall and OB), then shows this shot's distance. Returns the land
		// type under the ball.
		int 	land_type;

		thread_ballfly = null;	//	スレッド終了

		//	最後に打つアニメを終了する
		C3DVIEW.SetActionFrame(GOLFOBJ_MAN, -1);
		

		
		// In m_fly_flag, bit 4 marks the ball as holed while the trajectory is built; bits 1 and 2
		// are updated here.
		m_fly_flag	|= 1;
		m_fly_flag	&= ~2;

		Vector3D p_ball_pos = C3DVIEW.GetObjCoordinate(GOLFOBJ_BALL).GetPos();


		
		m_buf[3] =	mode;
		land_type	= this.m_p_Map.GetLand_Type(p_ball_pos);

		switch(land_type)
		{
			case	CMapRead.ELANDTYPE_ROUGH: 
				GolfAnimation_Hazard_Init("rough");
				break;
			case	CMapRead.ELANDTYPE_BUNKER:
				GolfAnimation_Hazard_Init("bunk");
				break;
			case	CMapRead.ELANDTYPE_WATER:
				//	沼地だけ特別扱いにする
				GolfAnimation_WaterHazard_Init();
				break;
			case	CMapRead.ELANDTYPE_KABE:
			case  CMapRead.ELANDTYPE_OB:
				//OB判定
				GolfAnimation_OB_Init();
				C3DVIEW.SetObjPrioryty(GOLFOBJ_BALL, CM3D.PRIORYTY_BACK);
				C3DVIEW.CalcBeforDrawAffine();
				break;

			default:
				break;
		}
		
		
		GolfAnimation_NowDistanceShow_Init();

		return(land_type);
	}
	

	// カメラアングル１
	void GolfBallFlying_CameraEye(int cnt)
		{
			// Looks straight at the ball, then keeps the indicator in place and advances the
			// nice-shot countdown.
			C3DVIEW.LookAtObj(cnt);
			_GolfClubSelect_DrawWindowArrow();					//スイングパワーのウィンドウを動かす
			GolfBallFlying_SetNiceShot();		//ナイスショットの判定を行う
		}
	void GolfBallFlying_CameraEye(int cnt,int obj_hei)
		{
			this._GolfBallFlying_CameraStabilize(cnt,obj_hei);		// 一定の距離・高さから地形を避けて動くカメラ
			_GolfClubSelect_DrawWindowArrow();							//スイングパワーのウィンドウを動かす
			GolfBallFlying_SetNiceShot();			//ナイスショットの判定を行う
		}
	/**
	 * Puts the camera at target plus (mx,my,mz) and points it at object cnt.
	 */
	void GolfBallFlying_CameraFollow(int cnt,Vector3D target,int mx,int my,int mz)
		{
			C3DVIEW.SetCameraPos(new Vector3D(target.x+mx,target.y+my,target.z+mz));
			C3DVIEW.LookAtObj(cnt);
		}
	/**
	 * Same, with the target taken from object target_cnt's position.
	 */
	void GolfBallFlying_CameraFollow(int cnt,int target_cnt,int mx,int my,int mz)
		{
			GolfBallFlying_CameraFollow(cnt, C3DVIEW.GetObjCoordinate(target_cnt).GetPos(), mx, my, mz);
		}
	/**
	 * Puts object cnt at target plus (mx,my,mz).
	 */
	void GolfBallFlying_ObjFollow(int cnt,Vector3D target,int mx,int my,int mz)
		{
			C3DVIEW.GetObjCoordinate(cnt).SetPos(new Vector3D(target.x+mx,target.y+my,target.z+mz));
		}

		
	//　ナイスショットの判定   
	void	GolfBallFlying_SetNiceShot()
	{
		//	ナイスショットの判定（表示の命令）
		if(m_f_niceshot==1)
		{
			// A failed banner load switches straight to the error scene.
			if(!GolfAnimation_2DSprite_StrSet(0, 0, "nice"))
			{
				m_Seen = 24; 
			}
			startVibrator();
			CSOUND.WaveON(0, true); //ナイスショット
			
		}
		
		//	非表示
		else if(m_f_niceshot== -10)//ややこしいからマイナス値にも注意していこうね
		{
			CObjTable	obj_tbl;
			obj_tbl = C2DVIEW.GetObjTbl(0);
			if(obj_tbl != null)
			{obj_tbl.FlagInput(CObjTable.Otbl_View, false);}
		}
		
		m_f_niceshot -- ;
		
		return;
	}
	
	void _GolfBallFlying_CamMovSub(Vector3D ppt,int flag,Vector3D p_out)
	{
		Vector3D m0=new Vector3D();
		if(flag==0)
		{
			m0.x = ppt.z;
			m0.y = 0;
			m0.z = ppt.y;
		}
		else{m0.x = ppt.x;m0.y = 0;m0.z = ppt.y;}
	}

	/***************************************************** 
		打ってからの視点移動カメラ
	*****************************************************/ 
	void	_GolfBallFlying_CameraMove(int cnt,Vector3D target_pos,int ball_hei)
	{

			// Default playback camera. While the ball is at or above the previous step and the
			// club is not a putter, it leaves the camera alone, advances the banner, moves the
			// indicator and sets m_buf[0]=1. From then on it sets m_buf[0]=3, hands over to
			// _GolfBallFlying_CameraStabilize and switches m_CameraAngle to 6, hiding sprite 0.
			boolean camera_ymove;

			int				csVZ,csVX;

			Vector3D	pos = new Vector3D(),pos1,pos2,pos3;

			camera_ymove	=	false;	//	ｶﾒﾗを振り向かせるかどうか

			//クラブの種類
			short club_no = m_man.club_type[m_ball.swing_club];
			
			
		{
			pos1			=	C3DVIEW.GetObjCoordinate(cnt).GetPos();
			
			pos.x			=	target_pos.x;
			pos.y			=	target_pos.y;
			pos.z			=	target_pos.z;
			
			if(pos1.y	>=	pos.y)
			{
				//	パッティングの時は長い過ぎて邪魔なのでカメラを移動しない
				if(club_no!=18)
				{
					pos2			=	C3DVIEW.GetCameraPos();
					pos3			=	C3DVIEW.GetObjCoordinate(GOLFOBJ_ARROW).GetPos();

					csVX=0;

					// csVX picks which horizontal axis the ball mainly travels along; it is 1 when
					// z changes more than x.
					if(Math.abs(pos1.x-pos.x)<Math.abs(pos1.z-pos.z)){	csVX = 1;	}

					csVZ=pos1.y-pos2.y;
					
					_GolfBallFlying_CamMovSub(pos2,csVX,pos2);
					_GolfBallFlying_CamMovSub(pos3,csVX,pos3);
					_GolfBallFlying_CamMovSub(pos,csVX,pos);
					_GolfBallFlying_CamMovSub(pos1,csVX,pos1);
					
					m_buf[0]	=	1;
					camera_ymove	=	true;
					
					GolfBallFlying_SetNiceShot();
					_GolfClubSelect_DrawWindowArrow();					//スイングパワーのウィンドウを動かす
				}
			}
			
			if( camera_ymove )
			{
				//	ｶﾒﾗを振り向かせたらここから抜ける
				return;
			}
			m_buf[0]	=	3;
		}
		_GolfBallFlying_CameraStabilize(cnt,ball_hei);						// 一定の距離・高さから地形を避けて動くカメラ
		m_CameraAngle	=	CAMERA_EYE2;
		C2DVIEW.GetObjTbl(0).FlagInput(CObjTable.Otbl_View, false);
		_GolfClubSelect_DrawWindowArrow();							//スイングパワーのウィンドウを動かす
	}

	// カメラアングル　for ボール追跡
	//---------------------------------------------------------------------------
	//カメラをいったん上に退避し、落下地点に向けて高さを調整
	void _GolfBallFlying_CameraStabilize(int cnt,int obj_hei)
	{

		// Follow camera driven by the phase in m_buf[0] (-1, 0, 3, 4, 5). For a shot whose apex is
		// less than camera_height above the ground, the camera sits behind the landing point along
		// the golfer's facing and looks at the ball. Otherwise phase 0 goes just past the apex
		// looking back at the start. Past the apex step, phase 3 moves to the apex side facing the
		// landing point. Phase 4 moves above the second arc once the ball drops within
		// camera_height of the ground.
		Vector3D pos_para,pos		=	C3DVIEW.GetObjCoordinate(cnt).GetPos();
		Vector3D targ				=	null;
		Vector3D	pos2			=	null;		// 新しいカメラのポジション情報
		Vector3D	pos3			=	null,pos4;	
		AffineTrans	trans;
		int chk_ball_hei		=	0;

		//	カメラの高さ（地形によって変える）
		int camera_height;
		
		// Camera height above the ground: 226 on the green, 240 elsewhere.
		if(m_ball.land_no==CMapRead.ELANDTYPE_GREEN){	camera_height	= 226;	}
		else{					camera_height	= 240;	}

		//	一定の距離・高さから地形を避けて動くカメラ
		//	落下地点の高さによって一番高い場所を見定める
				
				chk_ball_hei	=	m_max_height_pos[0].y;
				
				
				// A low shot: the apex rises less than camera_height above the ground under the
				// ball.
				if((chk_ball_hei-obj_hei)<camera_height)
				{
					//	カメラ追従処理をカメラ用とか設定する
					if((m_CameraAngle!=CAMERA_EYE2)&&(m_buf[0]==3)){m_buf[0]	=	0;}
					if(m_buf[0]==0)
					{
						//	ボール表示のﾌﾟﾗｲｵﾘﾃｨを上げる
						C3DVIEW.SetObjPrioryty(GOLFOBJ_BALL, CM3D.PRIORYTY_FRONT);
						C3DVIEW.SetObjPrioryty(GOLFOBJ_MAN, CM3D.PRIORYTY_FRONT);
						
						//	ｶﾒﾗの追従処理番号を変更
						m_buf[0]		=	-1;
					}
					
					
					//	ここで角度計算をする！！！
					pos_para = new Vector3D(0,camera_height+50,150);
					trans = C3DVIEW.GetObjCoordinate(GOLFOBJ_MAN).GetAtrans();
					// The translation is cleared, so only the golfer's rotation turns the offset
					// (0, camera_height+50, 150).
					trans.m03=0;trans.m13=0;trans.m23=0;
					pos4 = _PCV.m3d_transform(trans, pos_para);
					pos2 = CVec3iUtil.Add(m_end_pos, pos4);
					//ここでカメラの高度を変える
					if( (pos2.y) < (obj_hei+camera_height))
					{	
						pos2.y = (obj_hei+camera_height);	
					}
					targ		= pos;
					
					C3DVIEW.SetObjShadingMode(GOLFOBJ_TREE1, false, null);
				}
				
				else if(m_buf[0]==0)
				{
					//	一番高い場所へ移動する
					pos3	= CVec3iUtil.Sub(m_max_height_pos[0], m_start_pos);
					// If apex and start coincide, the fixed diagonal (0,2048,2048) is used so Unit
					// has a direction.
					if((pos3.x==0)&&(pos3.y==0)&&(pos3.z==0))	{	pos3.set(0, 2048, 2048); }
					CVec3iUtil.Unit(pos3);
					// Unit gives a 4096-long vector, which is scaled to camera_height; (0,4096,0)
					// becomes 240 up.
					pos3.x	=	(pos3.x*camera_height)>>12;
					pos3.y	=	(pos3.y*camera_height)>>12;
					pos3.z	=	(pos3.z*camera_height)>>12;
			
					//カメラの移動先　高い場所+camera_height
					pos2	= CVec3iUtil.Add(m_max_height_pos[0] , pos3);
					
					targ		=	m_start_pos;
					
					C3DVIEW.SetObjShadingMode(GOLFOBJ_TREE1, false, null);
					
					//	追従用ﾌﾗｸﾞ
					m_buf[0]		=	3;
					
					//	表示しないオブジェクトの設定
					this._GolfBallFlying_AfterTopCameraFunc();
				}
				
				//	落ちてくる下から一定の距離
				else if( (m_buf[0]==3) && (m_max_height_idx<m_ball_bufcnt) )
				{
					//ここではもう一番高い場所は越えてしまったので
					//一番高い場所の高さを使って計算をする
					pos3= CVec3iUtil.Sub(m_max_height_pos[0], m_end_pos);
					// Same fallback when apex and landing point coincide.
					if( (pos3.x==0)&&(pos3.y==0)&&(pos3.z==0) )
					{pos3.set(0,2048,2048);}
					CVec3iUtil.Unit(pos3);
					pos3.x	=(pos3.x*camera_height)>>12;
					pos3.y	=(pos3.y*camera_height)>>12;
					pos3.z	=(pos3.z*camera_height)>>12;
					
					//カメラの移動先　高い場所+camera_height
					pos2	= CVec3iUtil.Add(m_max_height_pos[0] ,pos3);
					//ここでカメラの高度を変える
					if( (pos2.y) < (obj_hei+camera_height) )
					{	pos2.y =	(obj_hei+camera_height);	}
					
					targ=	m_end_pos;
					
					//カメラ追従用フラグ
					m_buf[0]++;
					
					C3DVIEW.SetObjShadingMode(GOLFOBJ_TREE1, false, null);
					//ｶﾒﾗ処理
					_GolfBallFlying_AfterTopCameraFunc();
				}
				
				//	ここから先はボールが落下地点の高さよりも低い場所
				if( (m_buf[0]==4)&&((pos.y-obj_hei)<camera_height) )
				{
					//最大値とX,Zが同じで高さが調度良いところ
					//ここでの処理=ボールと最大値のXZのみの方向で計算する。
					pos = new Vector3D(pos.x, m_max_height_pos[1].y, pos.z );
					// Offset from the landing point to the ball, raised to the second apex's
					// height plus camera_height.
					pos = CVec3iUtil.Sub(pos, m_end_pos);
					pos.y += camera_height;
					pos2 = CVec3iUtil.Add(m_max_height_pos[1], pos);
					//ここでカメラの高度を変える
					if( (pos2.y-obj_hei) < camera_height )
					{	pos2.y =	(obj_hei+camera_height);	}
					
					targ=	m_end_pos;
					
					C3DVIEW.SetObjShadingMode(GOLFOBJ_TREE1, false, null);
					//カメラ追従用フラグ
					m_buf[0]++;
				}
		if(targ!=null&&pos2!=null)
		{
				Vector3D pt;
				pt=	C3DVIEW.GetCameraPos();

				C3DVIEW.SetCameraPos(pos2);
				C3DVIEW.LookAt(targ);

				
				//スイングパワーのウィンドウを動かす
				_GolfClubSelect_DrawWindowArrow();
		}

		return;
	}

	//	ｶﾒﾗを一番上に上げている時の描画優先度の設定
	void _GolfBallFlying_UpperCameraFunc(boolean flag)
	{
		// true pushes flag, arrow and trees to the back draw priority and false returns them to
		// default; LAND2 goes to the back either way.
		int 		priority;

		if(flag){priority=CM3D.PRIORYTY_BACK;	}
		else{	priority=CM3D.PRIORYTY_DEFAULT;	}
		
		C3DVIEW.SetObjPrioryty(GOLFOBJ_LAND2, CM3D.PRIORYTY_BACK);
		C3DVIEW.SetObjPrioryty(GOLFOBJ_HATA, priority);
		C3DVIEW.SetObjPrioryty(GOLFOBJ_ARROW, priority);
		C3DVIEW.SetObjPrioryty(GOLFOBJ_TREE1, priority);
	
	}

	/*********************************************************** 
		頂点を越えた後のカメラ用に描画優先度を変更し、
		オブジェクト３を非表示にする
	***********************************************************/
	void _GolfBallFlying_AfterTopCameraFunc()
	{
		// After the apex, the course objects move to the front priority and the target arrow is
		// hidden.
		C3DVIEW.SetObjPrioryty(GOLFOBJ_BALL, CM3D.PRIORYTY_FRONT);
		C3DVIEW.SetObjPrioryty(GOLFOBJ_MAN, CM3D.PRIORYTY_FRONT);
		C3DVIEW.SetObjPrioryty(GOLFOBJ_HATA, CM3D.PRIORYTY_FRONT);
		C3DVIEW.SetObjPrioryty(GOLFOBJ_TREE1, CM3D.PRIORYTY_FRONT);
		C3DVIEW.SetObjPrioryty(GOLFOBJ_TEEPOS_1, CM3D.PRIORYTY_FRONT);
		C3DVIEW.SetObjPrioryty(GOLFOBJ_TEEPOS_2, CM3D.PRIORYTY_FRONT);
		
		C3DVIEW.SetVisibleFlg(GOLFOBJ_ARROW, false);
		
		return;
	}
	
	/***************************************************** 
		ＦＵＮＣＴＩＯＮ
		２ＤＳＰＲＩＴＥ　表示
	*****************************************************/
	void GolfAnimation_2DSprite_ShotShow(boolean onFlag)
	{
		// Toggles the shot HUD sprites 10–15 and 20–40, then hides the remaining-distance digits
		// whatever onFlag is.
		C2DVIEW.SetAllFlg(CObjTable.Otbl_View, onFlag, 10, 15);
		C2DVIEW.SetAllFlg(CObjTable.Otbl_View, onFlag, 20, 40);
		Golf_RestDistance_Release();
	}

	/***************************************************** 
		ＦＵＮＣＴＩＯＮ
		２ＤＳＰＲＩＴＥ　表示
	*****************************************************/
	void GolfAnimation_2DSprite_AllShow(boolean onFlag)
	{
		// Applies the view flag over the -1,-1 range.
		C2DVIEW.SetAllFlg(CObjTable.Otbl_View, onFlag, -1, -1);
	}

	/***************************************************** 
		ＦＵＮＣＴＩＯＮ
			@note	リリースと使う場所の設定（マルチで使い回す場所）の設定
	*****************************************************/
	boolean GolfAnimation_2DSprite_Mgr(int spriteno,boolean def_flag,int obj_no_start,int obj_no_end)
//	int		spriteno		: スプライト番号
//	boolean	def_flag		: デフォルトに戻すフラグ
//	int		obj_no_start	: デフォルトに戻すフラグtrue時に使用
//	int		obj_no_end		: デフォルトに戻すフラグtrue時に使用
	{
		// Loads a sprite set. With def_flag, it reloads images from obj_no_start to obj_no_end,
		// raised to the last path index if the set has more paths, then installs the set's object
		// table. Returns false on the first failure.
		String			[] g_spr_path;
		short				[] g_spr_objtbl;

		//	スプライトパス番号の取得
		g_spr_path	=	C2DVIEW.GetSpritePath(spriteno);
		g_spr_objtbl		=	C2DVIEW.GetSpriteObjTbl(spriteno);
		
		System.gc();

		
		if(def_flag)
		{
			obj_no_end = g_spr_path.length-1>obj_no_end?(g_spr_path.length-1):obj_no_end;
			for(;obj_no_start<=obj_no_end;obj_no_start++)
			{
				C2DVIEW.ReleaseImage(obj_no_start);

				if(!C2DVIEW.ResetView_Bmp(obj_no_start, g_spr_path[obj_no_start]))
				{return false;/*failure*/}
			}
		}
		
		//-------------------------------------------------
		// ＣＬＥＡＲ〜ＳＥＴ
		//-------------------------------------------------
		if(!C2DVIEW.SetView_ObjTbl(g_spr_objtbl))
			{return false;/*failure*/}
		
		//-------------------------------------------------
		// ＳＰＲＩＴＥ　変数開放
		//-------------------------------------------------
		g_spr_path	=	null;
		g_spr_objtbl=	null;

		System.gc();
 		
		return true;
      }
	/***************************************************** 
		ＦＵＮＣＴＩＯＮ	:   @breif	リロード
	*****************************************************/
	boolean GolfAnimation_2DSprite_StrSet( int buf, int obj_no, String string)
//	int buf			: 画像番号
//	int obj_no		: オブジェクト番号
//	String string	: 画像名
	{
		
		//	リソースを一度解放する
		C2DVIEW.ReleaseImage(buf);

		//	リロード
		if(!C2DVIEW.ResetView_Bmp(buf,string))
		{
			return false;/*FAILURE*/
		}
		
		//	メモリかいほう
		System.gc();

		// After replacing image buf with the named bitmap, object obj_no is centred horizontally
		// and shown.
		C2DVIEW.SetPos_CenterX(obj_no);
		C2DVIEW.GetObjTbl(obj_no).FlagInput(CObjTable.Otbl_View, true);	//表示ＯＮ
		
		return true;

	}

	// 打つ前にボールの表示などを行う処理
	// シーンＩＮＩＴ
	void GolfAnimation_swing_Init()
	{
		// For a first-press power below 54, the b motion of the club is loaded (reload 1). The
		// golfer is rewound and the flight worker is then started.
		if( m_swing_power_dec < 54 )
		{
			if(!_GolfClubSelect_ModelChange(m_ball.swing_club, -1, 1)) {
				Error(90);
				return;
			}
		}

		
		C3DVIEW.SetActionFrame(GOLFOBJ_MAN, 0);
		C3DVIEW.CalcBeforDrawAffine();

		System.gc();

		//	ボール飛翔処理スレッド
		thread_ballfly = new CGameBallFlyThread(this);
		// The worker runs at maximum priority.
		thread_ballfly.setPriority(Thread.MAX_PRIORITY);
		thread_ballfly.start();
		
		return;
	}


	/*********************************************************** 
		ＧＯＬＦ２
		ＳＷＩＮＧ中の無限ﾙｰﾌﾟ
		>>ボールが飛んでいるシーンへ
	***********************************************************/
	//------------------------------------------------------------
	// スイングモデルを管理する
	//------------------------------------------------------------
	void GolfAnimation_swing()
	{

		// Frame number of the golfer's motion, from the top 16 bits. At frame 0 the scene waits
		// for m_ball_state above 0, then starts the one-shot motion, removes the grid and hides
		// the shot HUD. A wide shot ends at m_anim_end_no back in club select. Otherwise, reaching
		// the hit frame plays the hit sound (not for type 18), restores the clip and moves to
		// playback, scene 16.
		int Frame = C3DVIEW.GetActionFrame(GOLFOBJ_MAN) >> 16;
		
		if( Frame == 0 )
		{
			if( m_ball_state > 0 )
			{
				// スイングのアクションを開始する
				C3DVIEW.SetActionFlg(GOLFOBJ_MAN,true,CModel.ACTIONTYPE_ONCE);
				C3DVIEW.SetActionFrame(GOLFOBJ_MAN, 0);
				C3DVIEW.ReleaseObj(GOLFOBJ_GRID);
				GolfAnimation_2DSprite_ShotShow(false);
			}
		}
		else if( m_anim_end_no >= 0 )
		{
			if( Frame >= m_anim_end_no ) 
			{	//	アニメーションが終わったかな?
				C3DVIEW.setClip( (m_rect_w-m_rect_sines_w)/2, (m_rect_h-m_rect_sines_h)/2 , m_rect_sines_w, m_rect_sines_h);
				m_Seen	= 11;
				_ClearGeneralBuffer();
				_GolfBallFlying_MoveEnd(1);
			}
		}
		else if (Frame >= m_ball.swing_anim)
		{
			if(m_anim_end_no < 0)
			{
				if(m_man.club_type[m_ball.swing_club]!=18)
					CSOUND.WaveON(2, true);
				
			}
			_ClearGeneralBuffer();
			if(m_ball_f_thread==false){	thread_ballfly	=	null;	}
			
			C3DVIEW.setClip( (m_rect_w-m_rect_sines_w)/2, (m_rect_h-m_rect_sines_h)/2 , m_rect_sines_w, m_rect_sines_h);

			m_Seen	= 16;
		}

		return;
	}

	/***************************************************** 
		ＦＵＮＣＴＩＯＮ
			@note	カップイン演出
	*****************************************************/
	boolean GolfAnimation_CupIn_Init1()
	{
		// Shows the cup-in banner, hides the shot HUD and starts the count in m_buf[3] at 0 for
		// scene 17.
		if(!GolfAnimation_2DSprite_StrSet(0, 0, "cupin")){return Error(100);}

		GolfAnimation_2DSprite_ShotShow(false);
		
		m_Seen=17;

		m_buf[3]=0;//	カップイン演出用カウント初期化
		return true;
	}

	/**
	 * Shows the result image for the stroke count against par. Result indices up to 4 play slot 0
	 * and higher ones slot 1. m_buf[3] is set to 100, past the count in GolfAnimation_CupIn.
	 */
	boolean GolfAnimation_CupIn_Init2()
	{
		int shot_cnt = _GolfAnimation_CupIn_ScoreSwitch(m_ball.max_bat,m_ball.swing_bat);
		
		if(!GolfAnimation_2DSprite_StrSet(3, 40, "cup_"+Integer.toString(shot_cnt))){return Error(101);}
		
		if(shot_cnt<=4)
		{
			CSOUND.WaveON(0, true);
		}
		else
		{
			CSOUND.WaveON(1, true);
		}
		
		SetKeyWaitString(12);
		
		m_Seen  =  17;
		
		m_buf[3]=100;
		
		return true;
	}
	/*
	   ＬＯＵＰ的
	*/
	void GolfAnimation_CupIn()
	{
		//	カップインアニメーション用のカウント
		if(m_buf[3]>8)
			{	m_demo_f	=	1;	}
		else
			{
				// Counts m_buf[3] up each frame. When it reaches 8 the result is shown, on the
				// ninth call after GolfAnimation_CupIn_Init1; once past 8 each call only sets
				// m_demo_f.
				if(m_buf[3]==8)
				{	GolfAnimation_CupIn_Init2();		}
				m_buf[3]++;
			}
	}

	/**
	 * Shows the OB banner and the key prompt, then waits in scene 18.
	 */
	boolean GolfAnimation_OB_Init()
	{
		/**************************************************************
			２次画像設定
		**************************************************************/
		if(!GolfAnimation_Hazard_Init("ob")){ return false;}

		SetKeyWaitString(12);
			
		m_Seen	=	18;

		return true;
	}
	//
	void GolfAnimation_OB()
	{
		// Centre adds a penalty stroke, puts the ball back where the shot was played and returns
		// to club select.
		if( KEY_STATE(CKeyUtil.KEY_OK, CKeyUtil.INPUT_ON) )
		{

			//ペナルティストローク
			m_ball.swing_bat++;
			//打つ前の位置に戻す
			C3DVIEW.GetObjCoordinate(GOLFOBJ_BALL).SetPos(m_ball.now_pos);
			
			//------------------------------------------------------
			// ＰＡＩＮＴ
			//------------------------------------------------------
			CBmpPaint.SetText(null,null,null,null);
			m_Seen	= 11;
		}

		return;
		}

	/*
		２Ｄ距離表示
		今回のショットの飛距離を表示する
	*/
	boolean GolfAnimation_NowDistanceShow_Init()
	{	
		// Shows the shot's flat distance from the start to where the ball lies now, passed through
		// the hole scale, the green range and yards, at (52,66).
		int range,dist;
		Vector3D	dir,p_ball_pos;
		
		p_ball_pos	=	C3DVIEW.GetObjCoordinate(GOLFOBJ_BALL).GetPos();
		
		dir = p_ball_pos;
		CVec3iUtil.Sub(dir, dir, m_ball.now_pos);
		dir.y = 0;
		dist= CVec3iUtil.Norm(dir);
		dist = (CFix12Util.Fix12Mul(dist,m_dmy_hole_differ[m_hole_no]));
	 	
		//---------------------------------------------------
		// Greenだったらその範囲表記で表記
		//---------------------------------------------------
		range = (m_p_Map.Green_GetGreenRange_Dist(dist,m_shot_pinlong));
		
		Golf_NowDistance_Set(m_p_Map.ChangeBallDistance(range),(short)(52),(short)(66) );

		
		return true;
	}


	/**
	 * Shows the named banner on object 0 and hides the shot HUD; a failed load gives Error 103.
	 */
	boolean GolfAnimation_Hazard_Init(String img_name)
	{
		if(!GolfAnimation_2DSprite_StrSet(0, 0, img_name)){	return Error(103);}

		GolfAnimation_2DSprite_ShotShow(false);
		return true;
	}
	
	/**
	 * Hides the ball, enters scene 19 and starts a worker that moves the ball to land through
	 * GolfAnimation_WaterHazard_BallReset and then shows it again.
	 */
	boolean GolfAnimation_WaterHazard_Init()
	{
		if(!GolfAnimation_Hazard_Init("water")){return false;}
		
		C3DVIEW.SetVisibleFlg(GOLFOBJ_BALL, false);
		m_Seen=19;

		m_golf_canvas.setCommand("","Next");

		//	ボールを陸地に戻すスレッド
		thread_ballfly = new Thread()
		{
			public void run()
			{
				//	表示以外の待ちを行う
				int cnt = 6;
				while(cnt-->0){ }

				cnt = 12;
				while(cnt-->0){ }
				
				cnt =	8;
				while(cnt-->0){ }
				
				//	水地帯に落としたボールを近い陸地の場所に移す
				GolfAnimation_WaterHazard_BallReset();
				
				//	ボールを表示
				C3DVIEW.SetVisibleFlg(GOLFOBJ_BALL, true);
				
				
				return;
			}
		};
		
		thread_ballfly.setPriority(Thread.MAX_PRIORITY);
		thread_ballfly.start();
			
		SetKeyWaitString(12);
		return true;
	}

	
			
	
	/**
	 * Walks from the ball away from the hole in steps of 8. It moves the ball, 12 above the
	 * ground, to the fifth sample point that is not water, wall or OB and has a ground normal y of
	 * at least 3891 (4096 is flat, so about 18 degrees of slope at most).
	 */
	boolean GolfAnimation_WaterHazard_BallReset()
	{
		Vector3D dir;
		Vector3D ball_pos;
		Vector3D hole_pos=null;
		Vector3D water_pos=new Vector3D();

		// Samples start 8 units out; only qualifying points count toward the five.
		int len		= 8;
		int land;

		ball_pos = C3DVIEW.GetObjCoordinate(GOLFOBJ_BALL).GetPos();

		hole_pos	=	m_p_Map.Position_Hole();

		dir		=	CVec3iUtil.Sub(ball_pos,hole_pos);
		dir.y	=	0;
		CVec3iUtil.Unit(dir);

		//	ホールと反対の方向へ陸地を探す
		int cnt =	0;
		
		while(true)
		{
			water_pos.x	= ((dir.x*len)/4096);
			water_pos.z	= ((dir.z*len)/4096);
			CVec3iUtil.Add(water_pos, water_pos, ball_pos);
			
			//地形判定
			this.m_p_Map.InputPolygonInfomation(water_pos.x, water_pos.z, true);
			land = m_p_Map.GetLand_Type();
			if( land != CMapRead.ELANDTYPE_WATER &&
				land != CMapRead.ELANDTYPE_KABE &&
				land != CMapRead.ELANDTYPE_OB &&
				m_p_Map.GetLand_nVect().y >= 3891
			)
			{
				if(cnt>=4)
				{
					// 条件を満たす５点目の陸地にボールを移動する
					
					water_pos.y =	m_p_Map.GetLand_Height(true);
					water_pos.y +=	12;
					break;
				}
				else
				{
					cnt++;	
				}
			}
			len += 8;
		}
			
		C3DVIEW.GetObjCoordinate(GOLFOBJ_BALL).SetPos(water_pos);
		
		return true;	
	}
		
	/*
	   ＬＯＵＰ的処理
		ウォーターハザード後のキー待ち
	*/
	void GolfAnimation_WaterHazard()
	{
		// Centre is accepted only after the worker has cleared m_ball_f_thread; a penalty stroke
		// is then added and club select begins. The text is cleared and key code -5 released on
		// every centre press.
		if( KEY_STATE(CKeyUtil.KEY_OK, CKeyUtil.INPUT_ON) )
		{
			if(!m_ball_f_thread)
			{
				thread_ballfly = null;

				//ペナルティストローク
				m_ball.swing_bat++;
				
				m_Seen	= 11;
			}
			
			//------------------------------------------------------
			// ＰＡＩＮＴ
			//------------------------------------------------------
			CBmpPaint.SetText(null,null,null,null);
			
			//	ＣａｎｃｅｌＫｅｙ
			m_golf_canvas.keyReleased(-5);
		}
		return;
	}

/**
 * Shows the give-up banner and reuses the cup-in scene and counter. With strokes pinned at par+6,
 * the result index comes out as 10.
 */
boolean GolfAnimation_6Over_Init()
{
	
	if(GolfAnimation_Hazard_Init("giveup")==false){
		return false;
	}
	
	m_Seen = 17;
	
	m_buf[3] = 0;
	return true;
}

/**
 * Index of the cup_ result image: 0 for a hole in one, otherwise strokes minus par plus 4. Par 4
 * in 3 gives 3, in 4 gives 4, in 5 gives 5.
 */
int _GolfAnimation_CupIn_ScoreSwitch(int par,int in_score)
{
	if(in_score==1){	//ホールイン
		return 0;
	}
	return in_score-par+3+1;
}

	///////////////////////////////////////////////////////////////////////////////////////
	// ゴルフスコアボード初期化
	///////////////////////////////////////////////////////////////////////////////////////
	boolean GolfScoreBoard_Init()
	{
		
		// Stores the hole's strokes and swaps in the score-board sprite set. It writes par,
		// strokes and difference for each hole, blank for holes not yet played, then the totals.
		// In mode 0 it saves; after the third hole it also updates the best-score table and
		// records the rank in m_buf[3] (100 when not ranked). It then clears the scores, counts
		// the round, and for an under-par total raises play_count to 3 or 6.
		System.gc();
		m_savedat.score[m_hole_no] = (byte)(m_ball.swing_bat&0xff);
		
		C3DVIEW.SetVisibleFlg(GOLFOBJ_WINDARROW,false);
		System.gc();
		C2DVIEW.Release();

		m_Seen = 22;
		String[] mes_set = C2DVIEW.GetSpritePath(3);
		short[] tbl_arry = C2DVIEW.GetSpriteObjTbl(3);
		byte[] score_diff = new byte[10];
		int i;
		int par,sco,min;
		int pp = 0,mmax;

		//解放処理を先に入れる
		System.gc();

		SetKeyWaitString();

		if(!C2DVIEW.SetData(mes_set,tbl_arry)){
			return(Error(2000));
		}
		//表示反映
		GolfAnimation_2DSprite_AllShow(true);
		par = sco = min = 0;
		for(i=0;i<3;i++){
			_MakeNumberScriptDat(m_score_par[i],1,pp, 0);
			pp++;
			score_diff[i]=0;
			if(i<=m_hole_no){
				score_diff[i]=(byte)(m_savedat.score[i]-m_score_par[i]);
				
				// A one-digit score is moved 2 pixels left to centre it, 3 pixels for a 1.
				if(_MakeNumberScriptDat(m_savedat.score[i],2,pp, 0)==1){	//１コの時はセンター揃えにする
					mmax = -2;
					if(m_savedat.score[i]==1)	mmax--;
					C2DVIEW.GetObjTbl(pp).MovePos((short)mmax, (short)0);
				}
				pp+=2;
				
				// A one-digit difference with its sign is moved 2 pixels left.
				if(_MakeSignedNumberScriptDat(score_diff[i],2,pp,0,11,12)==1){	//符号を合わせる為１コの時とする
					C2DVIEW.GetObjTbl(pp).MovePos((short)-2, (short)0);
				}
				pp+=2;

			}else{
				_MakeNumberScriptDat(-1,2,pp, 0);
				pp+=2;
				_MakeNumberScriptDat(-1,2,pp, 0);
				pp+=2;
			}

			par+=m_score_par[i];
			sco+=m_savedat.score[i];
			min+=score_diff[i];
		}
		score_diff[3] = (byte)min;
		_MakeNumberScriptDat(par,2,pp, 0);
		pp+=2;
		m_savedat.score[3] = (byte)sco;
		_MakeNumberScriptDat(sco,2,pp, 0);
		pp+=2;
		i = _MakeSignedNumberScriptDat(min,3,pp,0,11,12);
		
		//2桁目の補正はここで（左シフトする必要あり）
		short shift=0;
		// Shifts the total difference's digits left 3 pixels for each 1 digit from the tens down;
		// -11 moves the tens digit 3 and the ones digit 6. Short results are then moved 5 more.
		mmax=10;
		int abs_min = min<0?-min:min;
		for(int k=1;k>=0;--k){
			if(abs_min/mmax%10==1)		shift-=3;
			C2DVIEW.GetObjTbl(pp+k).MovePos(shift, (short)0);
			mmax/=10;
		}
		
		//符号合わせて移動
		if(i<=2){
			//符号以外移動
			if(i==2)	C2DVIEW.GetObjTbl(pp+1).MovePos((short)-5, (short)0);
			C2DVIEW.GetObjTbl(pp).MovePos((short)-5, (short)0);
		}
		pp += 3;

		CSOUND.StopL();
		
		//ゲームモード0以外はセーブしない
		if(m_game_mode!=0){	return true;}
		//セーブ処理
		m_savedat.flg_save = true;
		m_savedat.shot_count = 0;							//ショット数カウントリセット
		m_buf[3] = 100;
		// Index 2 is the last hole, so this runs once per completed round.
		if(m_hole_no >= 2){//全ホール終了

			//ベストスコア更新
			for(int rank=0;rank<m_savedat.best_score.length;rank++){
				// Insertion into the ascending best-score table: the first rank with a higher
				// score takes the total, later ranks shift down and the last drops off. An equal
				// score does not displace; best {30,35,40} with 33 becomes {30,33,35}.
				if(sco>=m_savedat.best_score[rank]){
					continue;
				}
				for(i=m_savedat.best_score.length-1;i>rank;i--){//後ろへ詰める
					m_savedat.best_score[i] = m_savedat.best_score[i-1];
				}
				m_savedat.best_score[rank] = (byte)sco;
				m_buf[3] = rank;
				break;
			}
			
			//次回へ向けて処理
			m_savedat.score = new byte[]{0,0,0,0,0,0,0,0,0,0};	
			m_savedat.flg_save = false;
			m_savedat.play_count++;
			
			// An under-par round moves play_count straight to the next threshold, widening the
			// variations range in GameDemo_Play_GoEnd.
			if(min<0){
				if(m_savedat.play_count<3){
					m_savedat.play_count =3;
				}else if(m_savedat.play_count<6){
					m_savedat.play_count =6;
				}
			}
		}
		// w_power -1 marks the saved wind as unset, so the next hole rolls new wind even when
		// continuing.
		m_savedat.w_power = -1;						//倍率リセット
		m_savedat.SaveFile("g_save", m_man.man_id, true);
		return true;
	}

	/**
	 * Puts back sprite set 2 with every sprite hidden; a failure gives Error 2001.
	 */
	boolean GolfScoreBoard_Release()
	{
		C2DVIEW.Release();

		String[] mes_set = C2DVIEW.GetSpritePath(2);
		short[] tbl_arry = C2DVIEW.GetSpriteObjTbl(2);
		
		System.gc();
		if(!C2DVIEW.SetData(mes_set,tbl_arry)){
			return(Error(2001));
		}
		GolfAnimation_2DSprite_AllShow(false);

		System.gc();
		return true;
	}

	/**
	 * Centre moves to the next hole (scene 9). After the third hole it goes to the ranking in mode
	 * 0, to scene 25 in mode 1, or to retry in other modes.
	 */
	void GolfScoreBoard_Play()
	{
		if(KEY_STATE(CKeyUtil.KEY_OK ,CKeyUtil.INPUT_ON))
		{
			//メッセージを消す
			CBmpPaint.SetText(null,null,null,null);
			
			GolfScoreBoard_Release();
			m_hole_no++;	
			if(m_hole_no>=3)
			{
				m_hole_no=0;
				if(m_game_mode==0)		m_Seen = 26;
				else if(m_game_mode==1)		m_Seen = 25;
				else										m_Seen = 23;
			}
			else
			{
				//フェードアウト

				iFade.FadeReset(0, 0,true);
				m_Seen = 9;
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// ゴルフ操作説明
	///////////////////////////////////////////////////////////////////////////////////////

	public void GolfHelp_Key(int flg)
	{
		// -1 scrolls up and -2 down, 10 pixels at a time within 0..140.
		if(flg == -1)
		{
			//縦軸に伝えて動かす
			if(m_help_y >0)
			{
				m_help_y-=10;
			}
			else m_help_y =0;
		}
		if(flg == -2)
		{
			//縦軸に伝えて動かす
			if(m_help_y <140)
			{
				m_help_y+=10;
			}
			else m_help_y =140;
		}
	}

	/**
	 * Lists the key help two columns per line, the putting list on the green, scrolled up by
	 * m_help_y. The anchor 16|4 is TOP|LEFT in MIDP.
	 */
	public void GolfHelp_Draw(Graphics g)
	{
		String[] title = new String[]
		{
			"Help"
		};
		String[] st = new String[]
		{
			"(scroll down to view)","",
			"","", 
			"Center Key",":Start swing",
			"",":Set power",
			"",":Set accuracy", 
			"","",
			"Up",":Zoom in",
			"Down",":Zoom out",
			"Left",":Aim left",
			"Right",":Aim right",
			"1 Key",":Select club",
			"2 Key",":Select club",
			"4 Key",":Top view",
			"5 Key",":Show grid",
			"6 Key",":Hide player",
			"8 Key",":Reset view"
		};
		//パットの場合
		String[] st0 = new String[]
		{
			"(scroll down to view)","",
			"","", 
			"Center Key",":Start putting",
			"",":Set power",
			"Left",":Aim left",
			"Right",":Aim right",
			"3 Key",":Power mode",
			"4 Key",":Top view",
			"5 Key",":Show grid",
			"6 Key",":Hide player"
		};
		int h =  g.getFont().getHeight(),i;
		int LINE_X = 5;
		
		//パット時はパット用の説明
		if(m_ball.land_no == CMapRead.ELANDTYPE_GREEN)	st = st0;

		g.setColor(0);
		///背景表示
		g.fillRect(m_rect_x,m_rect_y,m_rect_w,m_rect_h);
		g.setColor(0xffffff);

		int y = m_help_y*-1;
		for(i=0;i<title.length;i++)
		{				
			g.drawString(title[i],0,y,16|4);
			y+=h+5;
		}

		for(i=0;i<st.length>>1;i++)
		{
			g.drawString(st[(i<<1)+0],0,y,16|4);
			g.drawString(st[(i<<1)+1],LINE_X+50,y,16|4);
			y+=h;
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// ランキング表示
	///////////////////////////////////////////////////////////////////////////////////////

	public void Title_Returen(int Seen){
		// Remembers the current scene and jumps to Seen, for example one of the confirm dialogs.
		m_golf_canvas.setCommand("", "");
		m_BeforSeen = m_Seen;
		m_Seen = Seen;
		NonRendr();
	}	
	
	/**
	 * Ranking page stepped by m_select_mode[2]. Phase 0 sets up; 1 grows the frame 8 per frame to
	 * 88 and shows the best scores; 10 blinks the new rank until centre or 2; 20–21 show the
	 * closing text; 2–3 shrink the frame. Any other phase clears up and returns true.
	 */
	boolean Ranking_Show()
	{
		int color;
		switch(m_select_mode[2])
		{
		case 0://初めの処理
			m_select_mode[0] = 0;//選択項目
			m_select_mode[1] = 0;//使用数
			m_select_mode[2] = 1;//進行モード
			// Rank to blink: the score board's m_buf[3] when it is 0..2, otherwise 100, which
			// leaves nothing to blink.
			m_select_mode[3] = m_buf[3]<3?m_buf[3]:100;
			
			//メッセージを消す
			CBmpPaint.SetText(null,null,null,null);
			
			//各リセット
			_ClearGeneralBuffer();
			return false;
		case 1://フェードイン
			m_select_mode[1]+=8;
			if(m_select_mode[1]>88)
			{
				m_select_mode[1]=88;
				setFillRect(1,m_select_mode[1],m_select_mode[1],0x6EC8,0xAFB9DD);
				m_select_mode[1]=0;
				m_select_mode[2]=10;
				//ランキングの準備
				GameDemo_SetBestScoreString("Next");
				return false;
			}
			setFillRect(1,m_select_mode[1],m_select_mode[1],0x6EC8,0xAFB9DD);
			return false;
		case 2://フェードアウト
			m_select_mode[1] = 88;
			m_select_mode[2] = 3;
			//メッセージを消す
			CBmpPaint.SetText(null,null,null,null);
			return false;
		case 3://フェードアウト中
			m_select_mode[1]-=8;
			if(m_select_mode[1]<0){
				m_select_mode[1]=0;
				m_select_mode[2]=30;//終了へ
			}
			setFillRect(m_select_mode[1],m_select_mode[1],m_select_mode[1],0x6EC8,0xAFB9DD);
			return false;
		case 10://ランキング点滅表示
			if(KEY_STATE(CKeyUtil.KEY_OK, CKeyUtil.INPUT_ON) || KEY_STATE(CKeyUtil.KEY_2, CKeyUtil.INPUT_ON))
			{
				m_select_mode[2] = 20;
			}
			// Blinks on an eight-frame cycle: highlight at frame 4, dim at frame 8. Lines rank+1,
			// rank+4 and rank+7 are that rank's label, score and difference.
			m_select_mode[1]++;
			if(m_select_mode[1]>=8){
				color = 0x404000;
				m_select_mode[1]=0;
			}else if(m_select_mode[1]!=4)	return false;
			else							color = 0xFFFF00;
			for(int j = m_select_mode[3]+1;j<10;j+=3)
				CBmpPaint.ChangeColor(j, 0xffffff, color);
			return false;
		case 20:
			//エンディング的なもの
			CBmpPaint.SetText(new String[]{
					"Thank you for",
					"playing",
					"Next with center key"
			},new int[]{80,(m_rect_y+m_rect_h>>1)-16,98,m_rect_y+m_rect_h>>1,54,225},
					new int[]{0xffffff,0xffffff, 0xffffff},
					m_str_styles);
			CBmpPaint.SetEdgeColor(new int[]{0xF04800, 0xF04800, 0x0});
			CBmpPaint.SetFlush(new int[]{0,0,24});
			m_select_mode[1]=0xFFF;
			m_select_mode[2]=21;
			return false;
		case 21:
			if(KEY_STATE(CKeyUtil.KEY_OK, CKeyUtil.INPUT_ON))
			{
				//フェードアウト
				m_select_mode[2] = 2;
			}
			return false;
		default:
			CBmpPaint.SetText(null,null,null,null);
			setFillRect(0, 0, 0, 0, 0);
			//画面解放
			m_select_mode[2] = 0;
			return true;
		}
	}

	boolean Http_SendData(){
		return false;
	}
	
	/**
	 * Sends the total difference to par and one bit per hole played in one stroke (bit i for hole
	 * i) as query parameters. Returns 0, 1 or 2 from the reply's first character and 3 for any
	 * other reply. A failed connection gives -1, or 4 when f_pouse was set.
	 */
	int Http_SendData_Connect(String url){
		String send_url,return_url;
		short sendscore = 0;
		short bestcup = 0;
		f_pouse = false;
		
		for(int i=0;i<3;i++){
			sendscore += m_savedat.score[i]-m_score_par[i];	//パーとの差
			if(m_savedat.score[i]==1) bestcup|=(1<<i);
		}
		
		send_url = url +"?uid=1"
			+"&sid=SID_PLACEHOLDER"
			+"&s="+sendscore
			+"&h="+bestcup
			;
		
		try{
			return_url = NFileRead.Send_Http(send_url);
		}catch(IOException e){
			
			//PAUSE中は変わるので、キャンセルなら抜ける
			if(f_pouse)	return 4;
			
			return -1; 	//接続無
		}
		
		if(return_url.startsWith("0"))	return 0; 
		if(return_url.startsWith("1"))	return 1; 
		if(return_url.startsWith("2"))	return 2; 
		return 3; 
	}
	
	//リターンした時の画面構成
	int ReturnStart_Show(String message,int ran)
	{
		// Yes/No dialog in phases of m_select_mode[2]. Phase 0 saves and clears the current text;
		// 1 grows the frame 2 steps per frame to 20 and then sets the text; 10 reads keys; 2 and 3
		// shrink the frame and return the choice. Returns -1 until done, then 0 for Yes or 1 for
		// No, putting the saved text back on No.
		switch(m_select_mode[2])
		{
		case 0:		//初めの処理
			if(m_demo_f == 0)	m_golf_canvas.setCommand("","");
			m_select_mode[0] = 1;//選択項目（NO）
			m_select_mode[1] = 0;//使用数
			m_select_mode[2] = 1;//進行モード
			m_mess = CBmpPaint.m_mess;
			m_pos = CBmpPaint.m_pos;
			m_col = CBmpPaint.m_col;
			m_edge_col = CBmpPaint.m_edge_col;
			m_styles = CBmpPaint.m_styles;
			//メッセージを消す
			CBmpPaint.SetText(null,null,null,null);
			return -1;//フェードインからスタート
		case 1://フェードイン
			m_select_mode[1]+=2;
			// At 20 steps the frame's half size is 60 by 40 pixels, each step adding 3 and 2.
			if(m_select_mode[1]>20)
			{
				m_select_mode[1]=20;
				m_select_mode[2]=10;
				break;
			}
			setFillRect(1,m_select_mode[1]*3,m_select_mode[1]*2,0x6EC8,0xAFB9DD);
			return -1;
		case 2://フェードアウト
			m_select_mode[1] = 20;
			m_select_mode[2] = 3;
			//メッセージを消す
			CBmpPaint.SetText(null,null,null,null);
			return -1;
		case 3://フェードアウト中
			m_select_mode[1]-=2;
			if(m_select_mode[1]>0){
				setFillRect(1,m_select_mode[1]*3,m_select_mode[1]*2,0x6EC8,0xAFB9DD);
				return -1;
			}
			m_select_mode[1]=0;
			if(m_fillRect[0]!=0){
				setFillRect(0, 0, 0, 0, 0);
				return -1;
			}
			//共通の解放処理
			m_select_mode[2] = 0;
			if(m_select_mode[0]!=0)//NOの時のみ元のメッセージを戻す
			{
				CBmpPaint.m_mess = m_mess;
				CBmpPaint.m_pos = m_pos;
				CBmpPaint.m_col = m_col;
				CBmpPaint.m_edge_col = m_edge_col;
				CBmpPaint.m_styles = m_styles;
			}
			return m_select_mode[0];
		case 10://モード選択
			if(m_demo_f == 0)
			{
				if(KEY_STATE(CKeyUtil.KEY_OK, 1))
				{
					//メッセージを消す
					CBmpPaint.SetText(null,null,null,null);
					
					//フェードアウト
					m_select_mode[2] = 2;
					return -1;
				}
				if(KEY_STATE(CKeyUtil.KEY_LEFT,3)|| KEY_STATE(CKeyUtil.KEY_RIGHT,3))
				{
					//選択項目を切り替えて色を入れ替える
					CBmpPaint.ChangeColor(1+m_select_mode[0], 0x808080, 0);
					m_select_mode[0] ^= 1;
					CBmpPaint.ChangeColor(1+m_select_mode[0], 0xffffff, 0);
				}
			}
			return -1;
		default:
			break;
		}
		// With m_demo_f set, the fixed demo message replaces the question, and phase 10 reads no
		// keys.
		if(m_demo_f>=1)
		{
			CBmpPaint.SetText(new String[]
			                              {
					"Thank you for playing",
					"3D Field Golf Demo!",
					"To purchase the full",
					"version please press",
					"the Yes key.Select No",
					"to exit this demo."
			},
			new int[]{13,27, 13,38, 13,49,13,60, 13,71, 13,82},
			new int[]{0xffffff,0xffffff,0xffffff,0xffffff,0xffffff,0xffffff},m_str_styles);
		}else{
			CBmpPaint.SetText(new String[]{message,"Yes","No","Navigate :Left/Right","Select   :Center Key"},
					new int[]{20,44, 30,56, 84,56, 20,68, 20,78},
					new int[]{0xffffff ,0x808080, 0xffffff, 
							0xF8F080, 0xF8F080}
					
					, m_str_styles);
			
			CBmpPaint.SetEdgeColor(new int[]{0, 0, 0, 0x080F8F, 0x080F8F});
		}
		
		return -1;
	}

	//キー待ちメッセージ表示
	void SetKeyWaitString(){
		// Default flush value of 36.
		SetKeyWaitString(36);
	}
	/**
	 * Shows the centre-key prompt near the bottom with the given flush value.
	 */
	void SetKeyWaitString(int flush){
		CBmpPaint.SetText(new String[]{"Next with center key"},new int[]{56,225},new int[]{0xffffff}, m_str_styles);
		CBmpPaint.SetFlush(new int[]{flush});
	}
}
