/*
 * Holds one on-screen 2D object's flag bits, image number and short screen position. The object is
 * drawn with a caller-supplied image only while its View bit is set. Static helpers load an image
 * from a resource path and tile an image across a new off-screen image.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// ------------------------------------------------------
//	オブジェクト管理用
//	画像、ポジション情報を保持する
// ------------------------------------------------------
public class CObjTable
{
    //--------------------------------------
    // 共通クラス定義
    //--------------------------------------
    public static short	Otbl_On = 0x0001;	// オブジェクトがon/offしてるか
    /**
     * The flags are bit masks combined in m_flg, tested with FlagConfirm and changed with
     * FlagInput; Draw reads only Otbl_View.
     */
    public static short	Otbl_View = 0x0002;	// オブジェクトを表示するか

    public static short	Otbl_Anim = 0x0010;	// 画像をアニメさせるか
    public static short	Otbl_AnimLp = 0x0020;	// 画像をループさせるか

    //--------------------------------------
    // オブジェクト管理テーブル情報
    //--------------------------------------
    public short	m_flg;		// オブジェクト管理flg番号
    /**
     * ClearState sets this to -1.
     */
    public short	m_image_no;	// 画像番号
    public short	m_x;
    public short	m_y;

    //--------------------------------------
    //	コンストラクタ
    //--------------------------------------
    public CObjTable(){
	ClearState();
    }

    /**
     * Returns null for a null path or when createImage throws IOException.
     */
    public static Image LoadImage(String IMAGEFILE)
    {
	if(IMAGEFILE==null) 
		return null;

	Image img = null;
	try{
            img = Image.createImage(IMAGEFILE);
	}catch( IOException ex) {
	    return null;
	}
	return img;
    }

    public static Image PaveImage(Image img,int w,int h,int rx,int ry)
    {
	if(img==null) return null;
	Image tmp = Image.createImage(w,h);
	Graphics g = tmp.getGraphics();

	int i,j;
	int bw = img.getWidth();
	int bh = img.getHeight();

	// 開始位置を調整
	int start_x = rx;
	int start_y = ry;
	// Offsets more than one tile to the left are reduced modulo the tile size so the loop skips
	// whole off-screen tiles; e.g. bw 16 and rx -40 give -40 % 16 = -8, so tiles start at x -8.
	if( start_x < 0 && start_x < -bw ) start_x %= bw;
	if( start_y < 0 && start_y < -bh ) start_y %= bh;

	// 縦横にループ
	for( i = start_y; i < h; i += bh )
	{
	    for( j = start_x; j < w; j += bw )
	    {
		// (クリッピングはImageクラスが内部で行う)
		g.drawImage(img , j , i, Graphics.TOP | Graphics.LEFT);
	    }
	}

	// Returns a new mutable image of size w by h; the source image is only drawn from.
	return tmp;
    }

    //--------------------------------------
    //	描画
    //--------------------------------------
    public void Draw(Graphics g, Image img){
	if( img==null )return;
	if( (m_flg & Otbl_View) == 0 )
	{
	    return;
	}
	// The stored position is the image's top-left corner.
	g.drawImage( img, (int)m_x, (int)m_y, Graphics.TOP | Graphics.LEFT );
    }

    //--------------------------------------
    // テーブルデータクリア
    //--------------------------------------
    public void ClearState( ){
	m_flg = 0;
	m_image_no = -1;
	m_x = 0;
	m_y = 0;
    }

    //--------------------------------------
    // 状態セット
    // 引数：フラグ番号、画像番号、xy座標
    //--------------------------------------
    public void SetState( short flg, short image_no, short x, short y )
    {
	m_flg = flg;
	m_image_no = image_no;
	m_x = x;
	m_y = y;
    }

    //--------------------------------------
    // 画像番号のセット(状態の一部のみ)
    //--------------------------------------
    void SetState_BmpNo( short image_no )
    {
	m_image_no = image_no;
    }

    //--------------------------------------
    // フラグ判定
    //--------------------------------------
    boolean FlagConfirm( short flg )
    {
	if( (m_flg & flg) != 0 )
	{
	    return true;
	}
	return false;
    }

    //--------------------------------------
    // フラグのon/off
    //--------------------------------------
    void FlagInput( short flg, boolean onoff )
    {
	if( onoff )
	    m_flg |= flg;
	else
	    m_flg &= (~flg);
    }

    //--------------------------------------
    // 座標のセット
    //--------------------------------------
    public void SetPos( short x, short y )
    {
	m_x=x;
	m_y=y;
    }

    //--------------------------------------
    // 座標の移動
    //--------------------------------------
    public void MovePos( short wx, short wy )
    {
	// The sums wrap within short range; e.g. 32767 plus 1 becomes -32768.
	m_x+=wx;
	m_y+=wy;
    }

    //--------------------------------------
    // 座標を中央揃え( スクリーンXサイズ )
    //--------------------------------------
    public void SetPos_CenterX( Image img, int scr_w )
    {
	// Example: scr_w 240 and an image 100 wide give 120 - 50 = 70.
	if( img==null ) return;
	// 画像サイズの半分までを画面中心に合わせる
	m_x = (short)(scr_w/2 - img.getWidth()/2);
    }

    //--------------------------------------
    // 座標を中央揃え( スクリーンYサイズ )
    //--------------------------------------
    public void SetPos_CenterY( Image img, int scr_h )
    {
	if( img==null ) return;
	// 画像サイズの半分までを画面中心に合わせる
	m_y = (short)(scr_h/2 - img.getHeight()/2);
    }

    //--------------------------------------
    // 画像番号のゲット
    //--------------------------------------
    public int GetImageNo()
    {
	return m_image_no;
    }

    //--------------------------------------
    // 座標ゲット
    //--------------------------------------
    public CPoint GetPos()
    {
	// Returns a new CPoint on each call.
	return new CPoint( m_x, m_y );
    }
}
