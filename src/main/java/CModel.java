/*
 * Wraps a Micro3D Figure with an optional ActionTable and texture, and renders it once for each
 * matrix that CalcBeforDrawAffine left in m_trans. InitModel must run before Draw, because Draw
 * returns early while layout or effect is null. SetIndex and SetFrame choose the pose, and
 * SetActionFlg starts playback. Each Draw renders first and then advances the frame, so animation
 * moves only as often as Draw is called.
 */
import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public class CModel extends CModelBase {
	// アニメータイプ
	public static int ACTIONTYPE_ONCE = 0;		// 一回再生
	public static int ACTIONTYPE_LOOP = 1;		// ループ再生
	public static int ACTONTYPE_NUM = 2;
		
	public Figure m_p_figure = null;
	public ActionTable m_p_act_tbl = null;
	private int m_act_index = 0;
	private int m_act_frame = 0;
	private boolean m_action_flg = false;
	private int m_action_type = ACTIONTYPE_ONCE;
	/**
	 * This is the amount added to m_act_frame by each Draw while playback runs. ReleaseDat
	 * restores this default.
	 */
	private int m_frame_skip = 0x10000;
	
	public CModel() {
		super(MTYPE_FIGURE);
	}

	
	public void Draw(Graphics3D g) {
		if (m_effect                == null){ return; }
		if (m_layout                == null){ return; }
		if (m_p_figure              == null ){ return; }
		if (m_trans                == null){ return; }
		
		// モーションの設定
		if (m_p_act_tbl          != null) {
			// The pose is applied before rendering, so the frame drawn is the one reached by the
			// previous Draw.
			m_p_figure.setPosture( m_p_act_tbl, m_act_index, m_act_frame);
		}
	
		// テクスチャの設定
		if ( m_p_texture != m_p_figure.getTexture() ) {
			m_p_figure.setTexture(m_p_texture);
		}
	
		// 描画座標の数だけ描画
		for( int i = 0; i < m_trans.length; i++ ) {
			// A null entry marks the end of the kept instances, so later slots are never read.
			if (m_trans[i] == null) {
				break;
			}

		    // _transの変換アフィンをレイアウトに登録
			m_layout.setAffineTrans(m_trans[i]);
		    // モデル本体を描画
			g.renderFigure(m_p_figure, 0,0,m_layout,m_effect);
		}
		
		// アニメーションフレームの計算処理
		if (m_action_flg == true){
			if (m_p_act_tbl          != null){ 
				// With end_frame 0x30000 and the default step, ONCE play draws 0, 0x10000, 0x20000
				// and 0x30000. The frame then stays clamped, and the flag clears on the following
				// Draw when the equality test sees it.
				int end_frame = _PCV.m3d_getNumFrames(m_p_act_tbl, m_act_index);
				// 一回再生である場合
				if( m_action_type == ACTIONTYPE_ONCE ){
					// 終了フレームに達した場合、アニメーションを終了
				    if( m_act_frame == end_frame ) {
				        m_action_flg = false;
				    }
				} 
				// An action with no frames pins the frame at 0, so the LOOP modulo never divides
				// by zero.
				if (end_frame == 0 ){
					m_act_frame = 0;
				} else {
					// アニメーションフレームを m_frame_skip 分進める。
					m_act_frame += m_frame_skip;
					// 終了フレームを越えた場合、ループ再生なら巻き戻し、それ以外は終了フレームで止める。
					if(m_act_frame > end_frame){
						if( m_action_type == ACTIONTYPE_LOOP ){
							// Loop play keeps end_frame as a valid frame and wraps only past it.
							// With these numbers 0x40000 % 0x30000 gives 0x10000, so frame 0 is
							// not revisited.
							m_act_frame %= end_frame;
						} else {
							m_act_frame = end_frame;
						}
					}
					return;
				}
			}
		}
	}
	
	
	public void InitModel(FigureLayout layout, Effect3D effect) {
		m_layout = layout;
		m_effect = effect;	
		m_coordinate.Identity();
		m_coordinate.SetPos(new Vector3D(0,0,0));
	}

	/**
	 * The current figure is dropped first, so if the Figure constructor throws, the model has no
	 * figure and the method returns false. Null data clears the figure and returns true.
	 */
	public boolean SetFigure(byte[] data) {
		try {
			if( m_p_figure != null ) {
				m_p_figure = null;
			}
			if (data != null) {
				m_p_figure = new Figure(data);
			} else {
				m_p_figure = null;
			}
		} catch (Exception e) {
			return false;
		}
	    return true;	
	}

	/**
	 * This has the same contract as SetFigure. Index and frame are kept, so call SetIndex and then
	 * SetFrame to fit them to the new table.
	 */
	public boolean SetActionTable(byte[] data) {
		try {
			if( m_p_act_tbl != null ) {
				m_p_act_tbl = null;
			}
			if (data != null) {
				m_p_act_tbl = new ActionTable(data);
			} else {
				m_p_act_tbl = null;
			}
		} catch (Exception e) {
			return false;
		}

	    return true;
	}


	public void ReleaseDat() {
		super.ReleaseDat();
		m_p_figure = null;
		m_p_act_tbl = null;
		m_act_index = 0;
		m_act_frame = 0;
		m_action_flg = false;
		m_action_type = ACTIONTYPE_ONCE;
		m_frame_skip = 0x10000;
	}


	/**
	 * This only switches playback and sets its mode. A restart from the beginning also needs
	 * SetFrame(0).
	 */
	public void SetActionFlg(boolean start, int actionType) {
		m_action_flg = start;
		m_action_type = actionType;
	}


	public boolean GetActionFlg() {
		return m_action_flg;
	}


	/**
	 * A negative frame jumps to the end of the current action, so call SetIndex first.
	 */
	public void SetFrame(int frame) {
		if (m_p_act_tbl == null){
			m_act_frame = 0;
			return;
		}
		if (frame < 0) {
			m_act_frame = _PCV.m3d_getNumFrames(m_p_act_tbl, m_act_index);
		} else {
			m_act_frame = frame;
		}
	}


	public int GetFrame() {
		return m_act_frame;
	}


	public int GetEndFrame() {
		int end_frame = 0;
		if (m_p_act_tbl != null){
			end_frame = _PCV.m3d_getNumFrames(m_p_act_tbl, m_act_index);
		}
		return end_frame;
	}


	/**
	 * The index is clamped into 0..act_num-1; for example, 7 with 3 actions becomes 2. The frame
	 * is left as it is.
	 */
	public void SetIndex(int index) {
		if (m_p_act_tbl == null ) {
			m_act_index = 0;
			return;
		}
		int act_num = _PCV.m3d_getNumActions(m_p_act_tbl);
		if( index < 0 ){
			index = 0;
		}else if( index >= act_num ){
			index = act_num - 1;
		}
		m_act_index = index;
	}


	/**
	 * Only references are copied, so both models use the same objects. Index and frame stay per
	 * model, and Draw applies them right before rendering.
	 */
	public boolean SetShareModel(CModel shareModel, boolean bFigure, boolean bAction, boolean bTexture) {
		// ソースデータがいない場合
		if( shareModel == null) {
			return false;
		}
		// フィギュアを共有する場合
		if (bFigure) {
			m_p_figure         = shareModel.m_p_figure;
		}
		// アクションを共有する場合
		if (bAction) {
			m_p_act_tbl        = shareModel.m_p_act_tbl;
		}				
		// テクスチャを共有する場合
		if (bTexture) {
			m_p_texture        = shareModel.m_p_texture;
		}
		return true;
	}

	
	/**
	 * Slots start null, so nothing is drawn until CalcBeforDrawAffine fills them. Unlike the base
	 * version, this leaves m_coordinate.m_flg_move unchanged.
	 */
	public void SetPluralData(Vector3D[] p_draw_pos) {
		// 座標情報がない場合
		if( p_draw_pos == null ) {
			return;
		}
		// 座標数だけアフィン行列を確保
		m_p_draw_pos = p_draw_pos;
		m_trans = new AffineTrans[p_draw_pos.length];
		m_befor_calc = new AffineTrans[p_draw_pos.length];	
	}
	
	
}
