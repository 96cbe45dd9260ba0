/*
 * Holds the state every drawable model shares: a coordinate system, texture, layout, effect and an
 * array of matrices, one per instance position. CalcBeforDrawAffine rebuilds m_trans each frame in
 * 4096-based fixed point. It culls instances outside the view and packs the visible ones at the
 * front, with a null after the last. A subclass's Draw then renders entries until that null.
 * SetPluralData makes a model multi-instance, and ReleaseDat shrinks it back to one empty slot.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;

abstract class CModelBase {
	
	// モデルのタイプ
	protected static int MTYPE_FIGURE    = 0;
	protected static int MTYPE_PRIMITIVE = 1;	
	// ビルボード設定のモード	
	public static int BILLBOARD_NONE = 0;	    // 無処理
	public static int BILLBOARD_XZ = 2;	    // ＸＺ回転を行う。
	
	public int m_model_type;
	public CCoordinateSystem  m_coordinate = new CCoordinateSystem();			// キャラクタのＹ座標とH。					
	public AffineTrans[] m_befor_calc = new AffineTrans[1];		// ラフ変換したアフィン
	public AffineTrans[] m_trans = new AffineTrans[1];			// 計算したアフィン変換行列(同じ物がない場合nullを渡す)
	FigureLayout m_layout = null;
	Effect3D m_effect = null;

	public int m_bill_mode = BILLBOARD_NONE;
	public Texture m_p_texture = null;
	public boolean m_flg_shading = false;
	Vector3D[] m_p_draw_pos = null; // 描画座標
	public boolean m_flg_alwaysrender = false;

	/**
	 * Starting with one identity matrix gives a model built without SetPluralData a single
	 * drawable slot.
	 */
	public CModelBase(int modelType) {
		m_model_type = modelType;
		m_trans[0] = new AffineTrans();
		CVec3iUtil.Identity(m_trans[0]);
		m_befor_calc[0] = new AffineTrans();
		CVec3iUtil.Identity(m_befor_calc[0]);
		m_coordinate.m_flg_move = true;
	}


	abstract public void Draw(Graphics3D g);

	/**
	 * parent supplies the rotation, and pos supplies the rotation and offset that place the
	 * model's position. camera is used only when m_flg_shading is set.
	 */
	public void CalcBeforDrawAffine(AffineTrans parent, AffineTrans pos, Vector3D wpos, Vector3D camera, boolean isViewAffine) {
		int draw_num = 0;
		
		AffineTrans par_atrans = m_coordinate.GetAtrans();
		if( !m_flg_shading ) {
			camera = null;
		}	
		
		// 描画座標がある場合、先頭の座標を平行移動成分にセットする
		if( m_p_draw_pos != null ) {
			par_atrans.m03 = m_p_draw_pos[0].x;
			par_atrans.m13 = m_p_draw_pos[0].y;
			par_atrans.m23 = m_p_draw_pos[0].z;
		}
		// ReleaseDat or an earlier cull can leave slot 0 null, so it is recreated before it is
		// written.
		if (m_trans[0] == null) {
			m_trans[0] = new AffineTrans();
		}
		// カメラアフィンを取得
		AffineTrans cam_atrans = m_trans[0];
		// カメラアフィンを計算
		// isViewAffine が ｔｒｕｅ の場合 parent の回転成分をそのまま セットする
		if( isViewAffine ) {
			cam_atrans.m00 = parent.m00;
			cam_atrans.m01 = parent.m01;
			cam_atrans.m02 = parent.m02;
			cam_atrans.m10 = parent.m10;
			cam_atrans.m11 = parent.m11;
			cam_atrans.m12 = parent.m12;
			cam_atrans.m20 = parent.m20;
			cam_atrans.m21 = parent.m21;
			cam_atrans.m22 = parent.m22;
		} else {
			// This is parent rotation times model rotation, and adding 0x0800 rounds the >>12 to
			// nearest. With an identity parent (4096 on the diagonal), (4096*a + 2048) >> 12 = a,
			// so the model rotation passes through unchanged.
			cam_atrans.m00 = ( parent.m00 * par_atrans.m00 + parent.m01 * par_atrans.m10 + parent.m02 * par_atrans.m20 + 0x0800 ) >> 12;
			cam_atrans.m01 = ( parent.m00 * par_atrans.m01 + parent.m01 * par_atrans.m11 + parent.m02 * par_atrans.m21 + 0x0800 ) >> 12;
			cam_atrans.m02 = ( parent.m00 * par_atrans.m02 + parent.m01 * par_atrans.m12 + parent.m02 * par_atrans.m22 + 0x0800 ) >> 12;
			
			cam_atrans.m10 = ( parent.m10 * par_atrans.m00 + parent.m11 * par_atrans.m10 + parent.m12 * par_atrans.m20 + 0x0800 ) >> 12;
			cam_atrans.m11 = ( parent.m10 * par_atrans.m01 + parent.m11 * par_atrans.m11 + parent.m12 * par_atrans.m21 + 0x0800 ) >> 12;
			cam_atrans.m12 = ( parent.m10 * par_atrans.m02 + parent.m11 * par_atrans.m12 + parent.m12 * par_atrans.m22 + 0x0800 ) >> 12;
			
			cam_atrans.m20 = ( parent.m20 * par_atrans.m00 + parent.m21 * par_atrans.m10 + parent.m22 * par_atrans.m20 + 0x0800 ) >> 12;
			cam_atrans.m21 = ( parent.m20 * par_atrans.m01 + parent.m21 * par_atrans.m11 + parent.m22 * par_atrans.m21 + 0x0800 ) >> 12;
			cam_atrans.m22 = ( parent.m20 * par_atrans.m02 + parent.m21 * par_atrans.m12 + parent.m22 * par_atrans.m22 + 0x0800 ) >> 12;
		}
		
		// parent's own translation is not used here. The position is rotated by pos and then
		// offset by pos.m03, m13 and m23.
		cam_atrans.m03 = (( pos.m00 * par_atrans.m03 + pos.m01 * par_atrans.m13 + pos.m02 * par_atrans.m23 + 0x0800 ) >> 12) + pos.m03;
		cam_atrans.m13 = (( pos.m10 * par_atrans.m03 + pos.m11 * par_atrans.m13 + pos.m12 * par_atrans.m23 + 0x0800 ) >> 12) + pos.m13;
		cam_atrans.m23 = (( pos.m20 * par_atrans.m03 + pos.m21 * par_atrans.m13 + pos.m22 * par_atrans.m23 + 0x0800 ) >> 12) + pos.m23;

		// draw_num counts kept instances; resetting it to 0 lets the next visible one overwrite
		// slot 0.
		draw_num++;
		// 表示範囲外の場合は先頭から詰め直す
		if( m_p_draw_pos == null ) {
			// With no instance positions, only negative z is culled, and m_flg_alwaysrender turns
			// even that off.
			if( !m_flg_alwaysrender ) {
				if( cam_atrans.m23 < 0 ) {
					draw_num = 0;
				}
			}
		} else {
			int x = cam_atrans.m03;
			int y = cam_atrans.m13;
			int z = cam_atrans.m23;
			if( x < 0 ) {
				x = x * -1;
			}
			if( y < 0 ) {
				y = y * -1;
			}
			// z * 3200 >> 12 is z times 0.78125, and both |x| and |y| must stay within it. At z =
			// 4096 the limit is 3200, so x = 3300 is culled. m_flg_alwaysrender does not apply in
			// this branch.
			z = z * 3200 >> 12;
			if( z < x || z < y ) {
				draw_num = 0;
			}
		}
		
		if( camera != null ) {
			// カメラの z より手前にある場合は非表示
			if( camera.z > cam_atrans.m23 ) {
				draw_num = 0;
			}
		}

		
		
		// 追加座標を設定
		if( m_p_draw_pos == null ) {
			// Culling a single model nulls slot 0, so Draw renders nothing this frame.
			if( draw_num == 0 ) {
				m_trans[0] = null;
			}
			return;
		}
		// Extra instances reuse the first instance's rotation and change only the translation, so
		// a culled one is skipped without advancing draw_num.
		for(int i = 1; i < m_p_draw_pos.length; i++ ) {
			par_atrans.m03 = m_p_draw_pos[i].x;
			par_atrans.m13 = m_p_draw_pos[i].y;
			par_atrans.m23 = m_p_draw_pos[i].z;
			if (m_trans[draw_num] == null) {
				m_trans[draw_num] = new AffineTrans();
			}

			// When slot 0 was culled, draw_num is 0 and this is cam_atrans itself. The rotation
			// copy is then a self-copy and only the translation changes, so later instances still
			// get the same rotation.
			AffineTrans parside_atrans = m_trans[draw_num];
			parside_atrans.m00 = cam_atrans.m00;
			parside_atrans.m01 = cam_atrans.m01;
			parside_atrans.m02 = cam_atrans.m02;
			parside_atrans.m10 = cam_atrans.m10;
			parside_atrans.m11 = cam_atrans.m11;
			parside_atrans.m12 = cam_atrans.m12;
			parside_atrans.m20 = cam_atrans.m20;
			parside_atrans.m21 = cam_atrans.m21;
			parside_atrans.m22 = cam_atrans.m22;
			parside_atrans.m03 = (( pos.m00 * par_atrans.m03 + pos.m01 * par_atrans.m13 + pos.m02 * par_atrans.m23 + 0x0800 ) >> 12) + pos.m03;
			parside_atrans.m13 = (( pos.m10 * par_atrans.m03 + pos.m11 * par_atrans.m13 + pos.m12 * par_atrans.m23 + 0x0800 ) >> 12) + pos.m13;
			parside_atrans.m23 = (( pos.m20 * par_atrans.m03 + pos.m21 * par_atrans.m13 + pos.m22 * par_atrans.m23 + 0x0800 ) >> 12) + pos.m23;
			
			if( m_p_draw_pos == null ) {
				if( !m_flg_alwaysrender ) {
					if( parside_atrans.m23 < 0 ) {
						continue;
					}
				}
			} else {
				int x = 0;
				int y = 0;
				int z = 0;
				x = parside_atrans.m03;
				y = parside_atrans.m13;
				z = parside_atrans.m23;
				if( x < 0 ) {
					x = x * -1;
				}
				if( y < 0 ) {
					y = y * -1;
				}
				z = z * 3200 >> 12;
				if( z < x || z < y ) {
					continue;
				}
			}
			if( camera != null ) {
				// カメラの z より手前にある場合は非表示
				if( camera.z > parside_atrans.m23 ) {
					continue;
				}
			}
			draw_num++;
		}
		// 必要ない部分は消去
		if( draw_num < m_trans.length ) {
			// Example: positions A, B and C with B culled leave A, C, null. When every slot is
			// kept, the array length ends Draw's loop instead.
			m_trans[draw_num] = null;
		}

	}
	
	
	/**
	 * The new single slot is null, so Draw renders nothing until CalcBeforDrawAffine runs again.
	 */
	public void ReleaseDat() {
		m_befor_calc = new AffineTrans[1];
		m_trans = new AffineTrans[1];
		m_p_draw_pos = null;
		m_p_texture = null;
	}


	/**
	 * A constructor failure is caught and reported as false, and the previous texture is kept.
	 */
	public boolean SetTexture(byte[] data) {
		Texture texture = null;
		try {
			texture = new Texture(data, true);
		} catch (Exception e) {
		}
		if (texture == null) {
			return false;
		}
		
		m_p_texture = texture;
		return true;
	}

	
	/**
	 * Null is refused, and the current texture is kept.
	 */
	public boolean SetTexture(Texture texture) {
		if (texture == null) {
			return false;
		}
		m_p_texture = texture;
		return true;
	}



	public void SetPluralData(Vector3D[] p_draw_pos) {
		// 座標情報がない場合
		if( p_draw_pos == null ) {
			return;
		}
		// 座標数だけアフィン行列を確保
		m_p_draw_pos = p_draw_pos;
		// The new entries are null and are allocated on demand by CalcBeforDrawAffine.
		m_trans = new AffineTrans[m_p_draw_pos.length];
		m_befor_calc = new AffineTrans[m_p_draw_pos.length];	
		m_coordinate.m_flg_move = true;
	}
	
}
