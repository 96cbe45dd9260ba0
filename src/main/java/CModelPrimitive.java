/*
 * Builds and draws a model made of raw Micro3D primitive groups. SetPrimitiveDat keeps the
 * per-group attribute, vertex, normal, texture and color arrays and counts the primitives in each
 * group. It also packs these arrays behind a per-model copy of the static header into one command
 * array, and records where each group's attribute word sits so SetAttribute can patch it in place.
 * Draw copies the effect's current light into header slots, picks matrices by depth, and calls
 * renderPrimitives once per group from the stored source arrays. The header is copied when
 * SetPrimitiveDat runs, so InitPrimitive values set later reach only models packed afterwards.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Vector3D;

// ポリゴンデータを基本としたモデル
public class CModelPrimitive extends CModelBase
{
    // 木3Dモデル
    Figure m_p_figure = null;

    // 座標を共有する場合の変換行列
    AffineTrans m_share_trans = null;

    // 表示属性
    int[] m_attribute = null;

    // ----------------
    // 属性を変更する為の別データ
    // ----------------
    // 属性の位置情報
    int[] m_attr_pos = null;
    // 描画コマンド配列
    int[] m_command = null;

    // ニアモードの描画
    public boolean m_flg_near_draw = false;

    // ----------------
    // 原本データ
    // ----------------
    int[] m_p_attribute = null;
    /**
     * Primitive type of each group, taken from bits 0x7000000 of its attribute and matched against
     * fixed values in Draw.
     */
    int[] m_p_type = null;
    /**
     * Primitive count of each group: the group's vertex ints divided by three, then by the
     * vertices per primitive of its type.
     */
    int[] m_p_num = null;
    /**
     * Source arrays indexed by group; Draw passes these, not the packed m_command, to
     * renderPrimitives.
     */
    int[][] m_p_vertex = null;
    int[][] m_p_normal = null;
    int[][] m_p_tex = null;
    int[][] m_p_col = null;

    //////////////////////////////////////
    // 描画コマンド(クラス共通データ)
    //////////////////////////////////////
    static int[] command_header = {
        0xfe000001,
        0x85000000,               // 透視変換、ビューポート
        0,
        0,
        0x92000000,
        0,			// パースペクティブの設定
        0,
        0,
        0xa0000000,               // グローバルアンビエントの設定
        0x1000,			// アンビエントの強さ
        0xa1000000,               // 平行光源の設定
        0,			// 平行光ベクトル(x)
        0x1000,			// 平行光ベクトル(y)
        0,			// 平行光ベクトル(z)
        0x1000			// 平行光の強さ
    };

    //////////////////////////////////////
    // 初期化
    //////////////////////////////////////
    static void InitPrimitive(int cx, int cy, int near, int far, int angle)
    {
        // 原本の設定
        command_header[2] = cx;
        // Slots 2, 3 and 5 to 7 are the same slots SetPerspective rewrites per model and that Draw
        // reads back (5 to 7) for setPerspective.
        command_header[3] = cy;
        command_header[5] = near;
        command_header[6] = far;
        command_header[7] = angle;
    }

    //////////////////////////////////////
    // コンストラクタ
    //////////////////////////////////////
    public CModelPrimitive()
    {
	super(MTYPE_PRIMITIVE);
    }

    //////////////////////////////////////
    // プリミティブデータの設定
    //////////////////////////////////////
    public boolean SetPrimitiveDat(FigureLayout layout,Effect3D effect,int[] attr,int[][] vtx,int[][] normal,int[][] tex,int[][] col)
    {
	// The caller's arrays are kept by reference, so later changes to their contents show up in
	// Draw.
	m_p_attribute = attr;
	m_p_vertex = vtx;
	// Missing normal or texture sets become one null entry per group, which Draw may replace with
	// one-element placeholders; col stays null when absent.
	m_p_normal = (normal != null) ? normal : new int[attr.length][];
	m_p_tex = (tex != null) ? tex : new int[attr.length][];
	m_p_col = col;

	_PCV.m3d_getParallelLightDirection(effect.getLight());

	int data_num = 0;
	int[] p_data_len = new int[attr.length];
	int prim_type = 0;
	int command_length;
	int i,dot;

        // 木モデルの読み込み
	try{
	    // The figure is loaded only once and supplies the texture when none is set; on failure
	    // this returns false after only the source arrays have been stored.
	    if(m_p_figure==null)
		m_p_figure = new Figure( "/tree_0.mbac" );
	}
	catch( Exception ex ){
	    ex.printStackTrace();
	    return false;
	}

	// ------------------------------------------------
	// データ数を計算
	// 頂点数をプリミティブの種類ごとの頂点数で割る
	// タイプも保存する
	// ------------------------------------------------
	m_p_type = new int[p_data_len.length];
	// Example: a quad group with 24 vertex ints gives 24 / 3 = 8 vertices, then 8 / 4 = 2 quads.
	// Types with no branch here, such as the sprite value Draw checks for, keep the plain vertex
	// count.
	for(i=0;i<p_data_len.length;i++)
	{
	    // 頂点の数
	    p_data_len[i] = vtx[i].length / 3;
	    // タイプを取得
	    int ptype = attr[i] & 0x7000000;
	    if(ptype==0x4000000)		// 四角形
		p_data_len[i] /= 4;
	    if(ptype==0x3000000)		// 三角形
		p_data_len[i] /= 3;
	    if(ptype==0x2000000)		// 線
		p_data_len[i] /= 2;
	    // タイプを保存
	    m_p_type[i] = ptype;
	}
	// m_p_num shares the local array, so these counts equal the ones packed into the attribute
	// words below.
	m_p_num = p_data_len;

        // ------------------------------------------------
        // データサイズの計算
        // ヘッダ + (属性 + 頂点 + 法線 + テクスチャ + 色) × 種類数 + 終端
        // ------------------------------------------------
        command_length = command_header.length;
        // Example: the 15-word header plus one group with 24 vertex and 16 texture ints gives 15 +
        // 1 + 24 + 16, plus 1 terminator = 57 words.
        for(i=0;i<attr.length;i++)
        {
            // 属性
            command_length++;
            // 各データの長さを追加
            command_length += vtx[i].length;
            // The raw parameters are tested here, so the placeholder entries made for m_p_normal
            // and m_p_tex add no length.
            if(normal!=null && normal[i]!=null)
                command_length += normal[i].length;
            if(tex!=null && tex[i]!=null)
                command_length += tex[i].length;
            if(col!=null && col[i]!=null)
                command_length += col[i].length;
        }
        // 終端
        command_length++;
        // 初期化
        m_command = new int[ command_length ];
        // ヘッダを設定
        dot = 0;
        // The header is copied into this model's array, so later InitPrimitive calls leave this
        // array unchanged.
        System.arraycopy( command_header , 0 , m_command , dot , command_header.length );
        // ------------------------------------------------
        // 実際のデータを設定する
        // ------------------------------------------------
        dot = command_header.length;
        m_attribute = new int[attr.length];
        // Each group's attribute-word index is stored so SetAttribute can change one group without
        // rebuilding the array.
        m_attr_pos = new int[attr.length];
        for(i=0;i<attr.length;i++)
        {
            // 位置保存
            m_attr_pos[i] = dot;
            // 属性とデータ数を追加
            m_attribute[i] = attr[i] | ( p_data_len[i] & 0xff )<<16;
            // The count is masked to 8 bits and ORed into bits 16 to 23, so 2 quads add
            // 0x00020000. Counts above 255 keep only their low 8 bits here, while m_p_num keeps
            // the full value.
            m_command[dot++] = m_attribute[i];
            // 頂点情報
            System.arraycopy( vtx[i] , 0 , m_command , dot , vtx[i].length );
            dot += vtx[i].length;
            // 法線情報
            if(normal!=null && normal[i]!=null)
            {
                System.arraycopy( normal[i] , 0 , m_command , dot , normal[i].length );
                dot += normal[i].length;
            }
	    // テクスチャ情報
	    if(tex!=null && tex[i]!=null)
            {
                System.arraycopy( tex[i] , 0 , m_command , dot , tex[i].length );
                dot += tex[i].length;
            }
            // 色情報
            if(col!=null && col[i]!=null)
            {
                System.arraycopy( col[i] , 0 , m_command , dot , col[i].length );
                dot += col[i].length;
            }
        }
        // 終端
        m_command[m_command.length-1] = 0x80000000;


	// Primitive models use no billboard mode; Draw reads the light from the stored effect on each
	// call.
	m_bill_mode = BILLBOARD_NONE;
	m_layout = layout;
	m_effect = effect;
	return true;
    }

    //////////////////////////////////////
    // プリミティブ属性の設定
    // @param mask 変更する属性ビット
    // @param mask_no 変更する属性の番号
    // @param flg フラグ
    //////////////////////////////////////
    public void SetAttribute(int mask,int mask_no,boolean flg)
    {
	// Returns quietly before SetPrimitiveDat has run; mask_no must be a valid group index.
	if(m_attribute==null)
	    return;
	// 属性を変更し、コマンドに反映する
	if(flg)
	    m_attribute[mask_no] |= mask;
	else
	    m_attribute[mask_no] &= (~mask);
	// Only the attribute copy and its command word change; Draw passes its own fixed attribute
	// value for each type to renderPrimitives.
	m_command[ m_attr_pos[mask_no] ] = m_attribute[mask_no];
    }

    //////////////////////////////////////
    // プリミティブデータの解除
    //////////////////////////////////////
    public void ReleaseDat()
    {
		// After this, Draw returns at once because m_command is null; the source arrays,
		// m_attr_pos and the figure stay set.
		super.ReleaseDat();

		m_attribute = null;
		m_command = null;

		m_share_trans = null;
    }

    //////////////////////////////////////
    // 描画に必要なアフィン変換行列の計算を行う
    // @param camera   カメラアフィン変換行列
    // @param pos その３Ｄデータの座標
    // @param rot その３Ｄデータの回転度
    //////////////////////////////////////
    public void CalcBeforDrawAffine(AffineTrans camera,Vector3D pos,Vector3D rot,boolean flg)
    {
	// 座標共有モードではＣａｌｃを行わない
	if(m_share_trans!=null)
	    return;
	// The camera matrix is passed for both matrix arguments of the base step; while a shared
	// matrix is set, this step is skipped and m_trans keeps its earlier contents.
	super.CalcBeforDrawAffine(camera,camera,pos,rot,flg);
    }

    //////////////////////////////////////
    // 描画
    //////////////////////////////////////
    public void Draw(Graphics3D g3d)
    {
	// Nothing is drawn until data has been packed and the base class has filled at least the first
	// matrix.
	if(m_command==null)
	    return;
	if( m_trans==null ) return;
	if( m_trans[0]==null ) return;

        // テクスチャを更新
        if( m_p_texture != m_p_figure.getTexture() )
	    m_p_figure.setTexture( m_p_texture );

	int i;
	int tmp;

	// ライトバッファを加工
	// ・グローバルアンビエント
	// ・平行光
	Light light = m_effect.getLight();
	// Light values are copied into slots 9 and 11 to 14 on each call, so the command header
	// follows changes to the effect's light.
	Vector3D v = _PCV.m3d_getParallelLightDirection(light);
	m_command[9] = _PCV.m3d_getAmbientIntensity(light);
	m_command[11] = v.x;
	m_command[12] = v.y;
	m_command[13] = v.z;
	m_command[14]= _PCV.m3d_getParallelLightIntensity(light);

	// mtype names the group type being drawn so the catch below can report it; any exception ends
	// drawing of all remaining matrices and groups for this call.
	String mtype ="";
	try{
	    for(int sch=0;sch<m_trans.length;sch++)
	    {
		// A null entry ends the matrix list.
		if(m_trans[sch]==null)
		    break;
            
		// 行列が複数ある時は、ニアモードなら奥行1000以下、それ以外は1000より奥のものだけ描画する
		if(m_trans.length>1)
		{
		    // Example: with two matrices whose m23 are 800 and 1500, near mode draws only the
		    // first and normal mode only the second; a single matrix is drawn in either mode.
		    if(m_flg_near_draw)
		    {
			if(m_trans[sch].m23>1000)
			    continue;
		    }
		    else
		    {
			if(m_trans[sch].m23<=1000)
			    continue;
		    }
		}

                // 変換行列を適用
                m_layout.setAffineTrans( m_trans[sch] );

		// The perspective comes from slots 5 to 7, so a SetPerspective call takes effect on the
		// next Draw.
		m_layout.setPerspective( m_command[5], m_command[6], m_command[7] );
                // 各々を描画していく
                for(i=0;i<m_p_type.length;i++)
                {
		    mtype = "";

		    // データ数が零なら実行しない
		    if(m_p_num[i]==0)
			continue;

                    // スプライト
                    if( m_p_type[i] == 0x5000000 )
		    {
			// When no color arrays were supplied, a color table is made on first use; missing
			// per-group normal, texture and color arrays get one-element placeholders before the
			// sprite call.
			if( m_p_col == null )
			    m_p_col = new int[m_p_type.length][m_p_num[i]*1];
			mtype = "sprite";
			// 必要な値を計算し、引数に入れる
			if(m_p_texture==null)
			    m_p_texture=m_p_figure.getTexture();
			if(m_layout==null) 
			    tmp = 1;
			if(m_effect== null) 
			    tmp = 1;
			if(m_p_num[i]== 0) 
			    tmp = 1;
			if(m_p_vertex[i]== null) 
			    tmp = 1;
			if(m_p_normal[i]== null)		
			    m_p_normal[i] = new int[1];
			if(m_p_tex[i]== null)		
			    m_p_tex[i] = new int[1];
			if(m_p_col[i]== null)	
			    m_p_col[i] = new int[1];

			// Each primitive type is rendered with its own fixed attribute value and its count
			// from m_p_num.
			g3d.renderPrimitives( m_p_texture, 0, 0, m_layout, m_effect, 0x5002010, m_p_num[i], m_p_vertex[i],m_p_normal[i],m_p_tex[i], m_p_col[i] ); 
		    }
                    // 三角形リスト
                    if( m_p_type[i] == 0x3000000 )
		    {
			// Without color data, the table is sized at three entries per triangle of this group.
			if( m_p_col == null )
			{
			    System.out.println("col null");
			    m_p_col = new int[m_p_type.length][m_p_num[i]*3];
			}

			mtype = "triangle";
			g3d.renderPrimitives( m_p_texture, 0, 0, m_layout, m_effect, 0x3003601, m_p_num[i], m_p_vertex[i],m_p_normal[i],m_p_tex[i], m_p_col[i]);
		    }
                    // 四角形リスト
                    if( m_p_type[i] == 0x4000000 )
		    {
			if( m_p_col == null )
			{
			    System.out.println("col null");
			    m_p_col = new int[m_p_type.length][m_p_num[i]*4];
			}
			mtype = "quads";
			g3d.renderPrimitives( m_p_texture,0, 0, m_layout,
			m_effect, 0x4003611, m_p_num[i], m_p_vertex[i],m_p_normal[i],m_p_tex[i], m_p_col[i]);
		    }
                    // 線リスト
                    if( m_p_type[i] == 0x2000000 )
		    {
			if( m_p_col == null )
			{
			    System.out.println("col null");
			    m_p_col = new int[m_p_type.length][m_p_num[i]*2];
			}
                        mtype = "lines";
                        // Line groups fall back to the figure's texture, as sprite groups do.
                        if(m_p_texture==null)
                            m_p_texture=m_p_figure.getTexture();

                        if(m_layout==null) 
                            tmp = 1;
                        if(m_effect== null) 
                            tmp = 1;
                        if(m_p_num[i]== 0) 
                            tmp = 1;
                        if(m_p_vertex[i]== null) 
                            tmp = 1;
                        if(m_p_normal[i]== null)
                            m_p_normal[i] = new int[1];
                        if(m_p_tex[i]== null)
                            m_p_tex[i] = new int[1];
                        if(m_p_col[i]== null) 
                            tmp = 1;

			g3d.renderPrimitives( m_p_texture, 0, 0, m_layout, m_effect, 0x2000400, m_p_num[i], m_p_vertex[i],m_p_normal[i],m_p_tex[i], m_p_col[i]); 
		    }
		}
	    }
	}catch(Exception ex){
	    System.out.println("draw_error:"+ex+"/"+mtype);
	}
    }

    //////////////////////////////////////
    // 行列を共有する物の変換行列を設定
    //////////////////////////////////////
    public void SetShareTrans(AffineTrans mat)
    {
	// Only whether this is null is checked here: a non-null matrix makes CalcBeforDrawAffine skip
	// its update.
	m_share_trans = mat;
    }

    //////////////////////////////////////
    // 行列を取得
    //////////////////////////////////////
    public AffineTrans GetDrawTrans()
    {
	// Requires m_trans to hold at least one entry.
	return m_trans[0];
    }

    //////////////////////////////////////
    // 透視変換を設定
    //////////////////////////////////////
    void SetPerspective(int cx,int cy,int near,int far,int angle)
    {
	// 描画コマンドの透視変換データを変更
	m_command[2] = cx;
	// Changes only this model's command copy and needs m_command to have been built by
	// SetPrimitiveDat.
	m_command[3] = cy;
	m_command[5] = near;
	m_command[6] = far;
	m_command[7] = angle;
    }
    //////////////////////////////////////
    // ニアモードセット
    //////////////////////////////////////
    public void SetNearFlg(boolean flg)
    {
	m_flg_near_draw = flg;
    }
}
