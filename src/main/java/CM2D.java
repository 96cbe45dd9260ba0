/*
 * Keeps the images and drawable objects for one screen at a time and draws them. Built-in tables
 * hold, for each screen in SEEN_ order, a list of image names and a flat list of short triples.
 * GetSpritePath and GetSpriteObjTbl return these for SetData, which loads each name as a PNG
 * resource into m_img and then turns each triple into a CObjTable in m_obj_tbl. The other methods
 * reach objects and images by index, and DrawSprite paints every object with its image.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//======================================================================================
// CM2D
//======================================================================================
public class CM2D {
	/**
	 * Both arrays stay null until SetData or the Set methods fill them, and Release nulls them
	 * again.
	 */
	Image m_img[] = null;
	CObjTable m_obj_tbl[] = null;
	int m_w, m_h;
	
	// Screen
	public static final short SEEN_LOGO		= 0;
	public static final short SEEN_DEMO		= 1;
	public static final short SEEN_GAME	= 2;
	public static final short SEEN_SCORE	= 3;
	public static final short SEEN_MAX		= 4;
	
	// RES_LOGO
	public String logo_img[] = {"logo"};
	/**
	 * Each triple is a state value followed by x and y, as SetView_ObjTbl passes them to
	 * CObjTable.SetState.
	 */
	public short logo_otbl[] = {
			0, 32, 40,	
	};	
	
	// RES_DEMO
	public String demo_img[] = {
			"title", "new", "continue",	"cursol_0",	"cursol_1", "rogo", "start", "option", "demo"
	};	
	public short demo_otbl[] = {
			1, 	202, 70,
			2,	205, 84,
			6, 	52, 70,
			7, 	50, 84,  
			3,	39, 90, 
			4,	42, 95,	
			0,	16, 6,   
			5,	0,  110,
			8,	46, 50,  
	};
	
	// RES_GAME
	public String game_img[] = {
		"cursol", 	"hole", 		"club_0", 		"j_0",			"hata",		"f_base",		
		"f_0", 		"f_1k", 	"f_2", 			"f_3",			"f_1j",		"f_1a",		
		"f_1b",		"f_1c",		"f_1d",		"f_1e",			"f_1f",		"f_1g",
		"f_1h",		"f_1i",		"f_4k",		"f_4l", 		"f_4m", 	"f_4n",
		"f_4p", 	"f_4o",		"f_4j",			"f_4a", 	"f_4b", 	"f_4c",
		"f_4d",		"f_4e",		"f_4f",			"f_4g", 	"f_4h", 	"f_4i",
		"ball",		"bk0",		"bk1",		"bk2",			"bk3",			"bar_0", 
		"bar_1",	"bar_2",	"cursol",	"club_4",	"f_1m",		"f_1l",

		};
		public short game_otbl[] = {
			0,	1,	52,		
			7,	23,	42,	
			17,	16,	42,
			18,	9,	42,
			19,	2,	42,
			19,	22,	32,
			6,	2,	32,
			5,	1,	32,
			1,	11,	8,
			4,	3,	4,
			7, 	113, 85,	
			12, 106, 85, 
			13, 99,	85,	
			14, 92,	85,	
			9,	107, 76,	
			8,	107, 65,	
			15,	99,  64,	
			16,	91,  64,	
			25,	111, 53,	
			26,	104, 53,	
			39,	110, 97,	
			40,	107, 100,	
			38,	107, 95,	
			37,	106, 97,	
			36,	106, 105,	
			3,	100, 101,	
			41,	25,  102,	
			44,	79, 116,	
			44,	79, 116,	
			43,	73, 117,	
			42,	27, 117,	
			7, 	12, 	103,	
			10,	9,	  103,	
			10,	5,	  103,	
			11, 2,	  103,	
			45, 9,	 198, 		
			15, 12, 97,		
			2, 	3, 	 75,	
			20, 9,	 64,		
			27, 3,	 64,
			3,  16,	 72,	
		};
		
		// RES_SCORE
		public String score_img[] = {
				 "sc_0j", "sc_0a", "sc_0b", "sc_0c", "sc_0d", "sc_0e", "sc_0f", 
				"sc_0g", "sc_0h", "sc_0i", "sc_2", "sc_0k", "sc_0l"
		};
		public short score_otbl[] = {
			0,	91,	125,		
			0,	93,	139,	
			0,	85,	139,	
			0,	93,	153,	
			0,	85,	153,	
			0,	116, 125,		
			0,	118, 139,	
			0,	110, 139,	
			0,	118, 153,	
			0,	110, 153,	
			0,	141, 125,		
			0,	143, 139,	
			0,	135, 139,	
			0,	143, 153,	
			0,	135, 153,	
			0,	172, 125,		
			0,	164, 125,	
			0,	172, 139,	
			0,	164, 139,	
			0,	177, 153,	
			0,	169, 153,	
			0,	161, 153,	
			
			10, 54, 92,
		};
	
		
		

	/**
	 * Indexed by the SEEN_ constants, whose values 0 to 3 match this order; the tables themselves
	 * are returned, not copies.
	 */
	String img_names[][] = {logo_img, demo_img, game_img, score_img};
	short otbl[][] = {logo_otbl, demo_otbl, game_otbl, score_otbl};
	
	//====================================================================
	//	CM2D
	//====================================================================
	//====================================================================
	//	機能		コンストラクタ
	//	引数		/ w,h   : 描画画面の大きさ
	//	返却値		CM2D    : 作成オブジェクト
	//	備考		CM2Dクラスの作成
	//====================================================================
	public CM2D(int w, int h) {
		// Starts with no images or objects; w and h are the area used to centre objects.
		Release();
		m_w = w;
		m_h = h;
	}

	//====================================================================
	//	機能		テーブル解放
	//	引数		-
	//	返却値		-
	//	備考		
	//====================================================================
	public void Release() {
		m_img = null;
		m_obj_tbl = null;
	}

	public void ReleaseObjTbl(int n) {
		if (!_CheckObjNo(n)) {
			return;
		}
		m_obj_tbl[n] = null;
	}

	public void ReleaseImage(int n) {
		if (n < 0 || n >= m_img.length) {
			return;
		}
		m_img[n] = null;
	}

	//====================================================================
	//	機能		データのセット
	//	引数		/ bmps  : 画像ファイル名の配列
	//				/ view  : 描画データテーブル
	//	返却値		true    : 成功
	//				/ false : 失敗
	//	備考		画像を読み込み、成功したら描画データテーブルをセットする
	//====================================================================
	public boolean SetData(String bmps[], short view[]) {
		// Objects are built only if every image loaded. On failure m_img has already been replaced
		// while m_obj_tbl keeps its old value.
		boolean ret = true;
		ret = SetView_Bmp(bmps);
		if (ret == true) {
			ret = SetView_ObjTbl(view);
		}

		return ret;
	}

	//====================================================================
	//	機能		ビットマップテーブルのセット
	//	引数		/ bmps  : 画像ファイル名の配列
	//	返却値		false   : 失敗
	//				/ true  : 成功
	//	備考		ビットマップテーブルのセット
	//====================================================================
	public boolean SetView_Bmp(String bmps[]) {
		boolean ret = true;
		int i;
		if (bmps == null) {
			return false;
		}

		// A new array replaces the old one, so earlier images are dropped even if loading fails.
		m_img = new Image[bmps.length];

		for (i = 0; i < bmps.length; i++) {
			// The name "logo" loads "/logo.png". A failed load leaves null and the loop goes on,
			// so later images still load.
			m_img[i] = CObjTable.LoadImage("/" + bmps[i] + ".png");
			if (m_img[i] == null) {
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * index must lie within m_img, and the slot is replaced only when the load succeeds.
	 */
	public boolean ResetView_Bmp(int index, String name) {
		if (name == null) {
			return false;
		}
		Image img = CObjTable.LoadImage("/" + name + ".png");
		if (img == null) {
			return false;
		}
		m_img[index] = img;
		return true;
	}

	//====================================================================
	//	機能		描画データテーブルのセット
	//	引数		/ view  : 描画データテーブル(3要素で1オブジェクト)
	//	返却値		false   : 失敗
	//				/ true  : 成功
	//	備考		描画データテーブルのセット
	//====================================================================
	public boolean SetView_ObjTbl(short view[]) {
		if (view == null) {
			return false;
		}

		int i, cnt;
		int n = 0;

		// Three shorts make one object and any one or two left over are ignored; demo_otbl's 27
		// shorts give 9 objects.
		cnt = view.length / 3;
		m_obj_tbl = new CObjTable[cnt];
		for (i = 0; i < cnt; i++) {
			m_obj_tbl[i] = new CObjTable();
			m_obj_tbl[i].SetState(CObjTable.Otbl_View, view[n + 0], view[n + 1],
					view[n + 2]);

			n += 3;
		}
		return true;
	}

	//====================================================================
	//	機能		スプライト描画処理
	//	引数		/ g         : 描画対象Graphicsオブジェクト
	//	返却値		-
	//	備考		
	//====================================================================
	public void DrawSprite(Graphics g) {
		if (m_obj_tbl == null) {
			return;
		}

		int i;
		// Runs from the last entry to the first, so entry 0 is painted last and sits on top;
		// negative image numbers are skipped.
		for (i = m_obj_tbl.length - 1; i >= 0; i--) {
			int n = m_obj_tbl[i].GetImageNo();
			if (n < 0) {
				continue;
			}
			m_obj_tbl[i].Draw(g, m_img[n]);
		}
	}

	//====================================================================
	//	機能		オブジェクトテーブルの取得
	//	引数		/ no    : 参照オブジェクト番号
	//	返却値		otbl    : テーブルへの参照
	//	備考		番号に対応したテーブルを取得する
	//====================================================================
	public CObjTable GetObjTbl(int no) {
		if (!_CheckObjNo(no)) {
			return null;
		}
		return m_obj_tbl[no];
	}

	//====================================================================
	//	機能		オブジェクトを画面中央に配置
	//	引数		/ no    : オブジェクトの番号
	//	返却値		-
	//	備考		描画画面の大きさを基準に中央の座標を設定する
	//====================================================================
	public void SetPos_CenterX(int no) {
		if (!_CheckObjNo(no)) {
			return;
		}
		// Centres using the object's current image width against m_w.
		int img_no = m_obj_tbl[no].GetImageNo();
		m_obj_tbl[no].SetPos_CenterX(m_img[img_no], m_w);
	}

	public void SetPos_CenterY(int no) {
		if (!_CheckObjNo(no)) {
			return;
		}
		int img_no = m_obj_tbl[no].GetImageNo();
		m_obj_tbl[no].SetPos_CenterY(m_img[img_no], m_h);
	}

	public void Obj_SetPos(int no, CPoint pt) {
		if (!_CheckObjNo(no)) {
			return;
		}
		// Coordinates are cast to short, so values outside its range wrap.
		m_obj_tbl[no].SetPos((short) pt.x, (short) pt.y);
	}

	//====================================================================
	//	機能		オブジェクトフラグ処理
	//	引数		/ no    : インデックス番号
	//				/ event : フラグ種類
	//				/ on    :	ture  = セット
	//								false = クリア
	//	返却値		-
	//	備考		指定オブジェクトが存在しない場合処理せず
	//====================================================================
	public void Obj_FlagInput(int no, short event, boolean on) {
		if (!_CheckObjNo(no)) {
			return;
		}
		m_obj_tbl[no].FlagInput(event, on);
	}

	//====================================================================
	//	機能		オブジェクトの状態セット
	//	引数		/ no    : 設定を行うオブジェクト番号
	//				/ type  : 状態タイプ
	//				/ state : 状態ワーク
	//				/ prio  : プライオリティ(未使用)
	//				/ pt    : 座標
	//	返却値		-
	//	備考		指定オブジェクトが存在しない場合処理せず
	//====================================================================
	public void SetState(short no, short type, short state, short prio,
			CPoint pt) {
		if (!_CheckObjNo(no)) {
			return;
		}
		// prio is not passed on; only type, state and the point reach the object.
		m_obj_tbl[no].SetState(type, state, (short) pt.x, (short) pt.y);
	}

	//====================================================================
	//	機能		複数オブジェを選択しフラグ処理
	//	引数		/ event : フラグ種類
	//				/ on    :	ON/OFF
	//				/ start : 参照開始オブジェクト番号
	//				/ end   : 参照終了オブジェクト番号
	//	返却値		-
	//	備考		start,endのどちらかが負なら全オブジェクトが対象
	//====================================================================
	public void SetAllFlg(short event, boolean on, int start, int end) {
		if (m_obj_tbl == null) {
			return;
		}

		// A negative value for either bound selects every object. The end is inclusive, so 2 and 4
		// touch objects 2, 3 and 4.
		if (start < 0 || end < 0) {
			start = 0;
			end = m_obj_tbl.length - 1;
		}
		int i;
		for (i = start; i <= end; i++) {
			m_obj_tbl[i].FlagInput(event, on);
		}
	}

	//====================================================================
	//	機能		イメージの変更
	//	引数		/ no    : イメージ番号
	//				/ p     : 画像ファイル名
	//				/ px,py : 切り出し位置
	//				/ pw,ph : 切り出しサイズ
	//	返却値		-
	//	備考		指定イメージが存在しない場合処理せず
	//====================================================================
	public void ChangeImage(int no, String p, int px, int py, int pw, int ph) {
		if (no < 0 || no >= m_img.length) {
			return;
		}

		Image new_img = null;

		// Loads the file into slot no first; if that fails, the slot keeps its old image.
		if (!ResetView_Bmp(no, p)) {
			return;
		}

		// A non-zero offset, or a size that differs from the loaded image, cuts out a pw by ph
		// piece: drawing at -px,-py puts the region that starts at (px,py) at the new image's
		// origin. Example: px 16, py 0 and pw, ph 16 taken from a 32 by 16 image keep its right
		// half.
		if (px != 0 || py != 0 || m_img[no].getWidth() != pw
				|| m_img[no].getHeight() != ph) {
			new_img = Image.createImage(pw, ph);
			Graphics g = new_img.getGraphics();
			g.drawImage(m_img[no], -px, -py, Graphics.TOP | Graphics.LEFT);
		} else {
			new_img = m_img[no];
		}
		m_img[no] = new_img;

	}

	public Image GetImage(int no) {
		if (no < 0 || no >= m_img.length) {
			return null;
		}
		return m_img[no];
	}

	/**
	 * The single-object methods gate their index through this check, which returns false at or
	 * past the end of m_obj_tbl.
	 */
	boolean _CheckObjNo(int no) {
		if (no >= m_obj_tbl.length) {
			return false;
		}
		return true;
	}

	/**
	 * spriteNo is a SEEN_ value; anything outside 0 to 3 throws ArrayIndexOutOfBoundsException.
	 */
	public String[] GetSpritePath(int spriteNo) {
		return this.img_names[spriteNo];
	}

	/**
	 * Returns the triple table for a SEEN_ value, in the layout SetView_ObjTbl expects.
	 */
	public short[] GetSpriteObjTbl(int tblNo){
		return this.otbl[tblNo];
	}
}
