/*
 * Manages up to eleven numbered 3D object slots and draws them through a MascotCapsule Graphics3D
 * in priority order. Each slot has a model in m_obj and a status word in m_obj_st, and setters
 * mark the draw-order table dirty instead of rebuilding it. CalcBeforDrawAffine rebuilds the table
 * when it is dirty, recomputes transforms for objects that moved or for all objects when the
 * camera moved, and turns the world light into camera space. Rendering then clears the clip area,
 * walks the table, flushes between priority groups and draws slots 4, 7 and 8 late. Callers load
 * or build models, set visibility, then call CalcBeforDrawAffine before Rendering each frame.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//MC3Dのアシスト
public class CM3D
{
	/**
	 * Priority values sit in the low two bits of a slot's status word; lower values are drawn
	 * first.
	 */
	public static final int PRIORYTY_BACK = 0;
	public static final int PRIORYTY_DEFAULT = 1;
	public static final int PRIORYTY_FRONT = 2;
	public static final int PRIORYTY_COUNT = 3;
	
	public static final int PRIORYTY_MSK = 0x0003;
	/**
	 * Set in a status word when the object is hidden; SetObjTableReflection leaves hidden slots
	 * out of the table.
	 */
	public static final int EXTINCION_BIT = 0x0004;	
	
    /**
     * A status word equal to this marks an empty slot; it has neither priority bits nor the hidden
     * bit set, so it cannot clash with a real status.
     */
    public static final int OTBL_ST_NONE = 0x80000000;	//未使用スロット
	public static final int OTBL_FLUSH = -1;
	public static final int OTBL_END = -2;
    
    /**
     * Indexed by the pathidx arguments, so pathidx must be 0 or 1; the file name is appended to
     * the chosen prefix.
     */
    final String[] _path = { "/", "/"};	//PORTING

   	/**
   	 * Transform passed to slot 4 in place of the camera inverse; the constructor sets it to
   	 * identity with m00 and m11 negated.
   	 */
   	private static AffineTrans m_Identity_tra = new AffineTrans();
       
    //メンバ変数    
    FigureLayout		m_layout = new FigureLayout();
    Effect3D			m_effect = new Effect3D();
    /**
     * World-space light direction; CalcBeforDrawAffine rotates it into camera space every frame.
     */
    Vector3D			m_dir =new Vector3D( 0 , -4096 , 0 );
    Light				m_light = new Light( m_dir , 4096 , 4096 );
    
	int m_cx,m_cy;
	/**
	 * These starting values are replaced in the constructor by 10, 8192 and 800.
	 */
	int m_near=200;
	int m_far=200;
	int m_angle=200;
	int m_w , m_h;
	int m_clip_x , m_clip_y , m_clip_w , m_clip_h;
   	
    CCoordinateSystem	m_camera = new CCoordinateSystem();
    
    int CM3D_3DOBJ_NUM = 11;
    /**
     * Slot index is the object id used by every public method; no method checks the index range.
     */
    CModelBase m_obj[] = new CModelBase[CM3D_3DOBJ_NUM];
	int m_obj_st[] = new int[CM3D_3DOBJ_NUM];
    /**
     * Draw-order table: object indices grouped by priority, an OTBL_FLUSH after each non-empty
     * group, then OTBL_END. Eleven indices plus three flushes plus one end need 15 entries.
     */
    int m_o_tbl[] = new int[CM3D_3DOBJ_NUM+3+1+1];
    /**
     * Dirty flag; when true, the next CalcBeforDrawAffine rebuilds m_o_tbl.
     */
    boolean m_flg_o_tblset = false;
    /**
     * Set once some object's transform has been recomputed; Rendering draws nothing until then.
     */
    boolean m_flg_render = false;
    

    /**
     * Count of occupied slots, raised only when an empty slot is filled and lowered by ReleaseObj.
     */
    int m_obj_num = 0;
    /**
     * Shared by every object; SetObjShadingMode stores it and CalcBeforDrawAffine moves it into
     * camera space.
     */
    Vector3D m_shading_basepos = null;
   
	//背景描画
	boolean m_flg_drawbg_img = false;
	Image m_bg_img = null;
	int m_bg_pos_x = 0, m_bg_pos_y = 0, m_bg_width = 0, m_bg_height = 0;
	int m_bg_col;


	 public int []game_vertex_array = new int[] { 
		    0    ,  0    ,  0    ,
		    0    ,  0    ,  0    , 
	 }; 
	 public int []game_normal_array = new int[] { 
	 }; 
	 public int []game_texcoord_array = new int[] { 
		    8    ,  48    , 0    ,0    ,
		    0    ,  8     , 16   ,3    ,
		    320   ,  1016   , 0    ,2    ,
		    1    ,  80    , 254  ,0    ,
	 }; 
	 public int []game_color_array = new int[] { 
	 }; 
	 public int []game_attr = new int[] { 
	     0x05000310,0x05000310,
	 };


    public CM3D( int cx , int cy , int w , int h )
    {
		ReleaseAllObj();

		m_w = w;
		m_h = h;
		
		m_cx = cx;
		m_cy = cy;
		
		// The clip rectangle is centred on (cx, cy); for cx=120, cy=160, w=240, h=320 it becomes
		// x=0, y=0, w=240, h=320.
		m_clip_x = m_cx - w/2;
		m_clip_y = m_cy - h/2;	//座標ピッタリ
		m_clip_w = w;
		m_clip_h = h;

		m_near = 10;
		m_far = 8192;
		m_angle = 800;

        m_camera.SetPos( new Vector3D( 0 , 0 , 0) );
        // Uses the LookAt argument order (up, target): up is +Y and the target lies on -Z, so the
        // camera starts facing down the negative Z axis.
        m_camera.LookAt( new Vector3D( 0 , 4096 , 0 ) , new Vector3D( 0 , 0 , -4096 ) );
        m_effect = new Effect3D(
            m_light ,
            0 ,
            true ,
            null);

		m_layout.setCenter(m_cx,m_cy);
		m_layout.setPerspective(m_near,m_far,m_angle);
		
		// Gives the primitive model class the same centre and projection as m_layout so primitives
		// line up with figure models.
		CModelPrimitive.InitPrimitive( m_cx , m_cy , m_near , m_far , m_angle );
		
        for( int i=0 ; i<m_obj_st.length;i++ )
		{
            m_obj_st[i] = OTBL_ST_NONE;
		}
        // An empty table holds only OTBL_END, and the dirty flag makes the first
        // CalcBeforDrawAffine fill it.
        m_o_tbl[0] = OTBL_END;
        m_flg_o_tblset = true;
        
		CVec3iUtil.Identity(CM3D.m_Identity_tra);	//原点重視のトラン
        CM3D.m_Identity_tra.m00 = -4096;
        CM3D.m_Identity_tra.m11 = -4096;
        
		
	}
    
    public void SetLightParam( Light light )
	{
		m_light = light;
		// The light's direction becomes the world direction that CalcBeforDrawAffine rotates into
		// camera space on each call.
		m_dir = _PCV.m3d_getParallelLightDirection( m_light );
	}
	    
    /**
     * Does nothing on an empty slot, so m_obj_num is lowered only once for each occupied slot.
     */
    public void ReleaseObj( int obj_num )
    {
		if( m_obj[obj_num] != null )
		{
			m_obj[obj_num] = null;
			m_obj_st[obj_num] = OTBL_ST_NONE;
			m_obj_num--;
			m_flg_o_tblset = true;
		}
    }
	public void ReleaseAllObj()
	{
		for( int i=0 ; i<CM3D_3DOBJ_NUM ; i++)
		{
			ReleaseObj(i);
		}
	}
	
	
    /**
     * Must run before Rendering: it rebuilds a dirty draw table, updates the transforms of moved
     * objects and sets the light direction used when drawing.
     */
    public void CalcBeforDrawAffine()
    {
    	int i;
		// Camera-space transform; each object gets it with translation, and only the light
		// direction gets the copy with translation cleared below.
		AffineTrans cam_inv = CVec3iUtil.Inverse( m_camera.GetAtrans() );
		Vector3D cam_v = m_camera.GetPos();
		
		Vector3D shadingpos = null;
		Vector3D lightdir;
		
		if( m_shading_basepos != null )
		{
			shadingpos = _PCV.m3d_transform( cam_inv, m_shading_basepos );
		}
		
		if(m_flg_o_tblset)
		{
			SetObjTableReflection();
		}
   
        // The walk stops at OTBL_END and skips separators, so only real slot indices reach m_obj.
        for( i = 0 ; m_o_tbl[i] !=OTBL_END ; i++ )
        {
			if(m_o_tbl[i]==OTBL_FLUSH)
			{
				continue;
			}
			
			CModelBase obj = m_obj[m_o_tbl[i]];
            
            // When neither the camera nor this object has moved, its transform from an earlier
            // frame is kept.
            if( (m_camera.m_flg_move | obj.m_coordinate.m_flg_move ) == false )
            {
                continue;
            }
			
			// Slot 4 gets the flipped identity as its first transform, not the camera inverse;
			// slots 6, 7 and 8 pass false as the last argument.
			if ((m_o_tbl[i] == 4))
			{
				//地表は原点基準のトランスで計算
				obj.CalcBeforDrawAffine(m_Identity_tra, cam_inv, cam_v, shadingpos, true);
			}
			else if ((m_o_tbl[i] != 6) && (m_o_tbl[i] != 7) && (m_o_tbl[i] != 8))
			{
				obj.CalcBeforDrawAffine( cam_inv, cam_inv, cam_v, shadingpos, true);
			}
			else
			{
				// 太陽
				obj.CalcBeforDrawAffine( cam_inv, cam_inv, cam_v, shadingpos, false);
			}
			
			// Clearing the object's flag here means it is recomputed next time only if it moves or
			// the camera moves.
			obj.m_coordinate.m_flg_move = false;
			m_flg_render = true;
			
		}
		//カメラからみた太陽の照射方向を計算
		Vector3D worldLightDir = CVec3iUtil.NewV(m_dir);
		// The translation column is cleared only after the loop, because the objects above needed
		// the full camera inverse; a direction must be rotated only.
		cam_inv.m03 = 0;	//平行移動成分を除く
		cam_inv.m13 = 0;
		cam_inv.m23 = 0;
		lightdir = _PCV.m3d_transform( cam_inv, worldLightDir );

		m_light = _PCV.m3d_setParallelLightDirection( m_light , lightdir );
		
		
		// Cleared last so that every object in the loop saw the camera's moved state.
		m_camera.m_flg_move = false;
    }
    public void SetDrawAffineAll()
    {

    }
     public void Rendering(Graphics g)
    {		    	
    	// Returns before any drawing, the background clear included, until some transform has been
    	// computed.
    	if(!m_flg_render)
			return;
		
        if( m_obj_num <= 0 )
        {
        	return;
        }
        boolean flush = false;
        boolean flg_draw_sky = false;
		boolean flg_draw_sun = false;
		boolean flg_draw_cloud = false;
		
		System.gc();
    
        // Everything below, including the 3D output, is limited to the clip rectangle set in the
        // constructor or by setClip.
        g.setClip( m_clip_x , m_clip_y , m_clip_w , m_clip_h );

        g.setColor( m_bg_col );
         
		if(m_flg_drawbg_img)
		{
			// Anchor 20 is Graphics.TOP | LEFT. The fill below covers the strip from the image
			// bottom to the clip bottom: clip y=0, h=240 with the image at y=0, height 100 fills y
			// 100 to 240, height 140.
			g.drawImage(m_bg_img, m_bg_pos_x, m_bg_pos_y, 20);
			int pos = m_bg_pos_y + m_bg_height;
			g.fillRect(m_bg_pos_x, pos, m_clip_w, m_clip_y + m_clip_h - pos);
		}
		else
		{
			g.fillRect(m_clip_x, m_clip_y, m_clip_w, m_clip_h);
		}

        Graphics3D gr3d = new Graphics3D();
        gr3d.bind( g );
        m_effect.setLight( m_light );
		
		// Collects again when less than 200*1024 = 204800 bytes are free before drawing.
		if( Runtime.getRuntime().freeMemory() < 200*1024 )
		{
			System.gc();
		}
		try
		{
        ((CModelPrimitive)m_obj[4]).SetNearFlg(false);
        // flush records whether the last action was a flush, so the closing flush is skipped when
        // nothing was drawn after it.
        for( int i=0; m_o_tbl[i]!=OTBL_END; ++i )
        {
			if (m_o_tbl[i] == OTBL_FLUSH)
			{
            	// At each group separator the batch is flushed, then a deferred slot 4 is drawn
            	// with its near flag on and a deferred slot 7 is drawn, so both land after that
            	// group.
            	gr3d.flush();
            	flush = true;
            	if (flg_draw_sky)
				{
					((CModelPrimitive)m_obj[4]).SetNearFlg(true);
					m_obj[4].Draw( gr3d);
					flush = false;
					flg_draw_sky = false;
	            }
            	if (flg_draw_sun)
				{
					m_obj[7].Draw( gr3d);
					flush = false;
					flg_draw_sun = false;
	            }
            } else {
            	if (m_o_tbl[i] == 4)	// 空(地表)は後から
            	{
            		flg_draw_sky = true;
            	} else if (m_o_tbl[i] == 7)	// 太陽も後から
            	{
            		// Slot 7 is deferred only when its first transform exists and its depth m23 is
            		// under 1000; otherwise it is drawn in place like other slots.
            		if ((m_obj[m_o_tbl[i]].m_trans[0] != null) && (flg_draw_sun == false) )
            		{
            			if (m_obj[m_o_tbl[i]].m_trans[0].m23 < 1000)
            			{
            				flg_draw_sun = true;
            				continue;
            			}
            		}
            	} else if (m_o_tbl[i] == 8) {
    				// Slot 8 is never drawn inside the loop; it is drawn after the final flush and
    				// then flushed on its own.
    				flg_draw_cloud = true;	// 雲は最後に
            		continue;
            	}
            	m_obj[m_o_tbl[i]].Draw(gr3d);
            	flush = false;
            }
        }
		} catch (Exception e) {
			// An exception inside the loop is printed and drawing goes on to the final flush and
			// release.
			e.printStackTrace();
		}

        if (!flush) gr3d.flush();
        if (flg_draw_cloud)
		{
			m_obj[8].Draw(gr3d);
			gr3d.flush();
        }
		
        gr3d.release(g);
    }
    
    public void SetPluralObj( int obj_num, Vector3D[] pv , int pnum )
    {
        // Needs at least two positions; smaller or null input is ignored.
        if (m_obj[obj_num]==null || pnum<=1 || pv==null ) return;

        m_obj[obj_num].SetPluralData(pv);
        // Marks the camera moved so that the next CalcBeforDrawAffine recomputes every object, not
        // only this one.
        m_camera.m_flg_move = true;
    }
   
    public void SetVisibleFlgAll(boolean flg)
    {
        // Empty slots keep OTBL_ST_NONE, so adding the hidden bit cannot turn them into live
        // entries.
        for( int i=0 ; i<m_obj_st.length ; i++ )
        {
            if( m_obj_st[i] == OTBL_ST_NONE )
            {
                continue;
            }
            if( flg == true )
            {
                m_obj_st[i] = m_obj_st[i] & ~EXTINCION_BIT;
            }
            else
            {
                m_obj_st[i] = m_obj_st[i] | EXTINCION_BIT;
            }
        }
        m_flg_o_tblset = true;
    }
    public void SetVisibleFlg(int pobj, boolean flg)
    {
        if( m_obj[pobj] == null )
        {
            return;
        }
		if( m_obj_st[pobj] == OTBL_ST_NONE )
		{
			return;
		}
        if( flg == true )
        {
            m_obj_st[pobj] = m_obj_st[pobj] & ~EXTINCION_BIT;
        }
        else
        {
            m_obj_st[pobj] = m_obj_st[pobj] | EXTINCION_BIT;
        }
        m_flg_o_tblset = true;
    }
    public boolean GetVisibleFlg(int pobj)
    {
        if( m_obj[pobj] == null )
        {
            return false;
        }
        // Reports visible for any occupied slot without the hidden bit; an empty slot gives false.
        return ( m_obj_st[pobj] & EXTINCION_BIT ) == 0 ? true : false;
    }

    
    /**
     * An argument out of range keeps the earlier value, so -1 for cx or cy keeps the current
     * centre. If far is not above near it becomes near+1, e.g. near=10, far=5 gives far=11.
     */
    void SetPerspective(int cx, int cy, int near, int far, int angle)
    {
    	// 範囲外のパラメータは前に設定された値を使用する
		if(cx<0) cx = m_cx;
		if(cy<0) cy = m_cy;
		if(near<1 || near>32766) near = m_near;
		if(far<2 || far>32767) far = m_far;
		if(far <= near) far = near + 1;
		if(angle<1 || angle>2047) angle = m_angle;

		m_layout.setCenter(cx,cy);			//MC3D用レイアウト
		m_layout.setPerspective(near,far,angle);

        //primitive再設定
		for( int i = 0; i < m_obj.length; i++ )
		{
        	// Primitive models keep their own projection, so each one gets the new values as well.
        	if( m_obj[i] !=null && m_obj[i].m_model_type == CModelBase.MTYPE_PRIMITIVE)
        	{
        		((CModelPrimitive)m_obj[i]).SetPerspective(cx,cy,near,far,angle);
        	}
        }

		m_cx = cx;
		m_cy = cy;
		m_near = near;
		m_far = far;
		m_angle = angle;
		
    }
    public void SetObjTable()
    {
        m_flg_o_tblset = true;
    }
    /**
     * Example: visible slot 2 at priority 0, slots 0 and 5 at priority 1, nothing at priority 2
     * gives [2, FLUSH, 0, 5, FLUSH, END]. Empty groups get no separator.
     */
    public void SetObjTableReflection() //実行順テーブルを作り直す(ちょっと重いかも)
    {
		int i;
		int t_i = 0;
		boolean flg_flush;
		for( int pri=0 ; pri<PRIORYTY_COUNT ; pri++ )
		{
			//同一優先順位の配列追加
			flg_flush = false;
			for( i=0 ; i<m_obj_st.length ; i++)
			{
				if( m_obj_st[i] == OTBL_ST_NONE )
				{
					continue;
				}
				if( (m_obj_st[i] & EXTINCION_BIT) != 0 )
				{
					continue;
				}
				if( (m_obj_st[i]&PRIORYTY_MSK) != pri )
				{
					continue;
				}
				m_o_tbl[t_i++] = i;
				flg_flush = true;
			}
			if( flg_flush )
			{
				//3Dの区切り。アルファ有り非常に(重い)(_ _ ~)
				m_o_tbl[t_i++] = OTBL_FLUSH;
			}
		}
        m_o_tbl[t_i] = OTBL_END;
        m_flg_o_tblset = false;
    }
    /**
     * An out-of-range priority falls back to PRIORYTY_DEFAULT; only occupied slots are changed,
     * and the hidden bit is kept.
     */
    public void SetObjPrioryty_AllReset(int pri)
    {
        if( pri < 0 || pri >= PRIORYTY_COUNT )
        {
            pri = PRIORYTY_DEFAULT;
        }
        for( int i=0 ; i<CM3D_3DOBJ_NUM ; i++)
        {
            if( m_obj[i] == null )
            {
                continue;
            }
            m_obj_st[i] = 
                (m_obj_st[i] & ~PRIORYTY_MSK) | pri;
        }
        m_flg_o_tblset = true;
    }

    public void SetObjPrioryty(int pobj, int pri)
	{
	    if( m_obj[pobj] == null )
	    {
	        return;
	    }
		//priは0か１か２に収束(~~)
		if( pri >= 0 && pri < PRIORYTY_COUNT )
		{
			if( (m_obj_st[pobj] & PRIORYTY_MSK) == pri )
			{	//同じ優先順はやらぬ!!
				return;
			}
        	m_obj_st[pobj] = 
        		(m_obj_st[pobj] & ~PRIORYTY_MSK) | pri;	//既に設定されている優先順は除外
			m_flg_o_tblset = true;
		}
	}
    public void SetBillBoardMode(int pobj, int mode)
    {
        if( m_obj[pobj] == null )
        {
        	return;
        }
        m_obj[pobj].m_bill_mode = mode;	//描画モード変更
    }
    public void SetObjShadingMode(int pobj, boolean mode, Vector3D basepos)
    {
        if( m_obj[pobj] == null )
        {
            return;
        }
		// A null base position turns shading off for this object and leaves the shared base
		// position as it was.
		if( basepos == null )
		{
			mode = false;
		}
		else
		{
            m_shading_basepos = CVec3iUtil.NewV(basepos);
		}
        m_obj[pobj].m_flg_shading = mode;	//シェーディングモード変更
    }
    
    public CCoordinateSystem GetObjCoordinate(int pobj)
    {
        if( m_obj[pobj] == null )
        {
			return null;
        }
        return m_obj[pobj].m_coordinate;
    }
    
    public Texture GetTexture(int pobj)
    {
        if( m_obj[pobj] == null )
        {
			return null;
        }
		return m_obj[pobj].m_p_texture;
    }
    public Texture SetObjTexture(int pobj, int pathidx, String figurefile)
    {
        if( m_obj[pobj] == null )
        {
            return null;
        }

        if( figurefile == null )
        {
            return null;
        }
        byte[] tex = null;
        // The file is read from the prefix chosen by pathidx; the result is passed to SetTexture
        // even when the read gives null.
        tex = NFileRead.LoadFile( _path[pathidx] + figurefile ,0);
        m_obj[pobj].SetTexture(tex);
		
		return m_obj[pobj].m_p_texture;
    }
	public Texture SetObjTexture(int in_tex_objidx, int out_tex_objidx)
	{
		if( m_obj[in_tex_objidx] == null )
		{
			return null;
		}
		if( m_obj[out_tex_objidx] == null )
		{
			return null;
		}
		// Hands the second object's texture to the first, so both slots then use the same Texture.
		m_obj[in_tex_objidx].SetTexture(m_obj[out_tex_objidx].m_p_texture);
		
		return m_obj[in_tex_objidx].m_p_texture;

    }
	public void SetShareTrans( int sh , int tr )
	{
		if( m_obj[tr] == null ) return;
		if( m_obj[sh] == null ) return;

		( (CModelPrimitive)m_obj[sh])
			.SetShareTrans( ((CModelPrimitive)m_obj[tr]).GetDrawTrans() );
	}
	
	
	public void SetAllwaysRenderFlg(int pobj ,boolean flg )
	{
		if( m_obj[pobj] == null )
		{
			return;
		}
		m_obj[pobj].m_flg_alwaysrender = flg;
	}
	public void SetCameraPos( Vector3D cam )
    {
        m_camera.SetPos(cam);
    }
    public Vector3D GetCameraPos()
    {
       return m_camera.GetPos(); 
    }
    public AffineTrans GetCameraTrans()
    {
    	return m_camera.GetAtrans();
    }
    public void RotateCamera( int rx , int ry , int rz )
    {
    	// Keeps each angle in 0 to 4095 before the rotations are applied in Z, X, Y order.
    	rx &= 0x0FFF;
    	ry &= 0x0FFF;
    	rz &= 0x0FFF;
    	m_camera.RotateZ(rz);	//カメラをZ軸周りに回転させる
        m_camera.RotateX(rx);	//カメラをX軸周りに回転させる		
        m_camera.RotateY(ry);	//カメラをY軸周りに回転させる		
    }
    public void MoveCamera( Vector3D  pos )
    {
		// Zero components are skipped; Y and Z are negated before they go to the camera, X is not.
		if( pos.x != 0 )
		{
			m_camera.MoveX(pos.x);
		}
		if( pos.y != 0 )
		{
			m_camera.MoveY(-pos.y);
		}
		if( pos.z != 0 )
		{
			m_camera.MoveZ(-pos.z);
		}
    }
    public void RotateMoveCamera( Vector3D  pos , int rx , int ry , int rz )
    {
    	m_camera.RotateMove( pos, rx, ry, rz );
    }
    
    public void LookAtObj_XZ( int pobj , int height )
    {
        if( m_obj[pobj] == null )
        {
            return;
        }
        // Builds a target in the XZ plane: the horizontal direction from camera to object, scaled
        // by CVec3iUtil.Unit, with height as its Y, added to the camera position.
        Vector3D mv = m_obj[pobj].m_coordinate.GetPos();
		Vector3D camvec= m_camera.GetPos();
		mv.x-=camvec.x;
		mv.y=0;
		mv.z-=camvec.z;
        CVec3iUtil.Unit(mv);
		
		mv.y=height;
        
        LookAt( CVec3iUtil.Add(mv,camvec) );

    }
    public void LookAtObj( int pobj )
    {
        if( m_obj[pobj] == null )
        {
            return;
        }
        LookAt(m_obj[pobj].m_coordinate.GetPos());
    }
    public void LookAt( Vector3D target )
    {
        Vector3D up = new Vector3D( 0 , 4096 , 0);
        
        m_camera.LookAt(up  , target );
    }
    public boolean LoadModel(
        int obj_idx , int pathidx,
        String figurefile,
        String motionfile,
        String texturefile )
    {
        byte[] figure = null;
        byte[] motion = null;
        byte[] tex = null;

        CModel obj;
        // An existing slot is reused only when it already holds a figure model; anything else is
        // replaced by a new CModel sharing this layout and effect.
        if(
			(m_obj[obj_idx] == null )||
            (m_obj[obj_idx].m_model_type != CModelBase.MTYPE_FIGURE)
			)
        {
            obj = new CModel();
            obj.InitModel( this.m_layout, this.m_effect );
        }else
        {
            obj = ( CModel )(m_obj[obj_idx]);
        }
        // Figure, texture and motion are each optional and load in that order; the first failed
        // read or set returns false before the slot or its status is touched.
        if( figurefile != null )
        {
            figure = null;
            System.gc();
            figure = NFileRead.LoadFile( _path[pathidx] + figurefile ,0);
            if( figure == null ) return false;

            if( !obj.SetFigure( figure ) ) return false;

        }
        if( texturefile != null )
        {
            tex = null;
            System.gc();
            tex = NFileRead.LoadFile( _path[pathidx] + texturefile ,0);
            if( tex == null ) return false;
			
			if( !obj.SetTexture( tex ) ) return false;
        }                
        if( motionfile != null )
        {
            motion = null;
            System.gc();
            motion = NFileRead.LoadFile( _path[pathidx] + motionfile ,0);
            if( motion == null ) return false;
            
            if( !obj.SetActionTable( motion ) ) return false;
        }
        
        // The count rises only when an empty slot is filled; replacing a model keeps the count and
        // resets the status to hidden with default priority.
        if( m_obj[obj_idx] == null )
        {
            m_obj_num++;
        }
		m_obj[obj_idx] = obj;
		m_obj_st[obj_idx] = EXTINCION_BIT | PRIORYTY_DEFAULT;
        m_flg_o_tblset = true;

		//テクスチャの設定も一緒にやる
		if( obj.m_p_figure != null )
		{
			if( obj.m_p_texture != null )
			{
				obj.m_p_figure.setTexture( obj.m_p_texture );
			}
		}

		return true;

    }
	public boolean SetShareModel( int obj_idx , int share_idx , boolean hasfigure , boolean hasmotion , boolean hasmaterial )
	{
		if( m_obj[share_idx] == null )
		{
			return false;
		}
		CModel obj;
		if( m_obj[obj_idx] == null )
		{
			obj = new CModel();
            obj.InitModel( this.m_layout, this.m_effect );
		}
		else
		{
			obj =( CModel )m_obj[obj_idx];
		}
		// Casts both slots to CModel; the three flags choose which parts are shared from
		// share_idx.
		if(!obj.SetShareModel( (CModel)m_obj[share_idx] , hasfigure , hasmotion , hasmaterial ) )
		{
			return false;
		}
		// A slot that was already occupied keeps its earlier status and is not marked dirty.
		if( m_obj[obj_idx] == null )
		{
			m_obj_num++;
			m_obj_st[obj_idx] = EXTINCION_BIT | PRIORYTY_DEFAULT;
			m_obj[obj_idx] = obj;	//ポインタを保持させる
			m_flg_o_tblset = true;
		}
		return true;
        
	}

    public void SetActionFlg( int obj_idx ,boolean endstart , int act_type )
    {
        if( m_obj[obj_idx] == null )
        {
            return;
        }
        ((CModel)m_obj[obj_idx]).SetActionFlg( endstart,act_type );
    }
    public boolean GetActionFlg(int obj_idx)
    {
        if( m_obj[obj_idx]==null )
        {
            return false;
        }
        return ((CModel)m_obj[obj_idx]).GetActionFlg();
    }
    
    public void SetActionFrame( int obj_idx ,int frame )
    {
        if( m_obj[obj_idx] == null )
        {
            return;
        }
        ((CModel)m_obj[obj_idx]).SetFrame( frame );
    }
    public int GetActionFrame(int obj_idx)
    {
        if( m_obj[obj_idx]==null )
        {
            return 0;
        }
        return ((CModel)m_obj[obj_idx]).GetFrame();
    }
    public int GetEndActionFrame(int obj_idx)
    {
        if( m_obj[obj_idx]==null )
        {
            return 0;
        }
        return ((CModel)m_obj[obj_idx]).GetEndFrame();
    }
    
    public boolean SetPrimitiveData(
        int objidx,//PORTING INT
        int polygon_num,
        int []vtx_dat,
        int []normal_dat,
        int []uv_dat,
        int []attr_dat )
    {
        // Each argument is wrapped in a one-element array so the multi-part overload below does
        // the work.
        int [] pnum = new int[1];
        int [][] vtx_pdat = new int[1][];
        int [][] normal_pdat = new int[1][];
        int [][] uv_pdat = new int[1][];
        int [][] attr_pdat = new int[1][];
        pnum[0] = polygon_num;
        vtx_pdat[0] = vtx_dat;
        normal_pdat[0] = normal_dat;
        uv_pdat[0] = uv_dat;
        attr_pdat[0] = attr_dat;
        
        return SetPrimitiveData(
            objidx , pnum , vtx_pdat , normal_pdat , uv_pdat , attr_pdat );
    }
    public boolean SetPrimitiveData(
        int objidx,
        int []polygon_num,
        int [][]vtx_dat,
        int [][]normal_dat,
        int [][]uv_dat,
        int [][]attr_dat )
    {
		CModelPrimitive obj = null;
        obj = new CModelPrimitive();
        // A new primitive is built on each call; on failure the slot keeps whatever it held.
        if( ! obj.SetPrimitiveDat(
                m_layout, m_effect ,
                polygon_num ,
                vtx_dat ,
                normal_dat ,
                uv_dat ,
                attr_dat ) )
        {
            obj = null;
			return false;
        }
        
        // When a slot is replaced its status and priority stay as they were; only a new slot
        // starts hidden.
        if( m_obj[objidx] == null )
        {
            m_obj_num++;
			m_obj_st[objidx] = EXTINCION_BIT | PRIORYTY_DEFAULT;
            m_flg_o_tblset = true;
        }
		m_obj[objidx] = obj;
		return true;
    }

	public Texture SetPrimitiveTexture(int objidx, int pathidx, String texfile)
	{
        if( m_obj[objidx] == null )
        {
            return null;
        }
        if( texfile == null )
        {
            return null;
        }

        byte[] tex = null;
        tex = NFileRead.LoadFile( _path[pathidx] + texfile ,0);
		m_obj[objidx].SetTexture(tex);
   
		return m_obj[objidx].m_p_texture;
   
    }
    
	public Texture SetPrimitiveTexture(int objidx, Texture tex)
	{
		if(
			( m_obj[objidx] == null )
			||( tex == null ) )
		{
			return null;
		}
		( (CModelPrimitive)m_obj[objidx]).SetTexture(tex);

		return m_obj[objidx].m_p_texture;
    }
    
    public void SetAttribute( int objidx , int atr , boolean onoff )
    {
        if( m_obj[objidx] == null )
        {
            return;
        }
        ( (CModelPrimitive)m_obj[objidx])
            .SetAttribute( atr , 0 , onoff );
    }
	
	public void SetBgColor( int col )
	{
		m_bg_col = col;
	}
	public void SetBGImage(Image img , int pos_x , int pos_y )
	{
		m_bg_img = img;
		if( img == null )
		{
			m_flg_drawbg_img = false;
			return;
		}
		// The offset is measured from the clip's top-left corner, which equals m_cx - m_clip_w/2
		// only while the clip stays centred.
		m_bg_pos_x = m_cx - m_clip_w/2 + pos_x;
		m_bg_pos_y = m_cy - m_clip_h/2 + pos_y;
		m_bg_width = m_bg_img.getWidth();
		m_bg_height = m_bg_img.getHeight();
	}
	public void SetDrawBGFlg(boolean flg)
	{
		// The image is drawn only when one has been set; passing true without an image leaves
		// drawing off.
		m_flg_drawbg_img = flg&(m_bg_img!=null);
	}
	/**
	 * Copies vertex data from offset idx*3 and UV data from offset idx*8, each filling the whole
	 * destination array, then returns game_attr[idx]. For idx=1 the copies start at 3 and 8. A
	 * copy that throws makes the result -1.
	 */
	int GetPrimitiveData(int idx, int []vtx_dat, int []uv_dat)//PORTING INT
	{
		try
		{
			if(vtx_dat != null)
			{
				System.arraycopy(game_vertex_array	, idx*3	, vtx_dat, 0, vtx_dat.length);
			}
			if(uv_dat != null)
			{
				System.arraycopy(game_texcoord_array, idx*8	, uv_dat, 0,  uv_dat.length);
			} 
		}
		catch(Exception e)
		{
			return -1;
		}
		return game_attr[idx];
	}
	
	/**
	 * Only Rendering reads these values; the background offsets from SetBGImage are not
	 * recomputed.
	 */
	public void setClip(int x, int y, int w, int h)
	{
		m_clip_x = x;
		m_clip_y = y;
		m_clip_w = w;
		m_clip_h = h;
	}
}
