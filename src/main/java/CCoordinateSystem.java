/*
 * Holds an object's position m_oPos and orientation m_oPosture as separate parts. The rotate
 * methods multiply the posture on the right, so they turn about the object's own axes; MoveX/Y/Z
 * move the position along the posture's columns. RotateMove swings the position around a center,
 * and LookAt rebuilds the posture from the position and a target. GetAtrans combines both parts
 * into one matrix. SetAtrans, SetPos and LookAt set m_flg_move, which nothing here clears.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

public class CCoordinateSystem {
	public Vector3D			m_oPos;
	public AffineTrans		m_oPosture;
	public boolean			m_flg_move;
	/**
	 * Divisor for the Move methods: with a column entry of 4096 and a distance of 1000, the
	 * position moves by 4096.
	 */
	private int				m_MOVE_WEIGHT;
	
	//=============================================================================
	//	Constructor
	//=============================================================================
	public CCoordinateSystem()	{
		m_oPos	  	= new Vector3D();
		m_oPosture = new AffineTrans();
		m_flg_move=false;
		m_MOVE_WEIGHT=1000;
		m_oPos.x = 0;
		m_oPos.y = 0;
		m_oPos.z = 0;
		Identity();
	}

	public void	Identity()	{
		CVec3iUtil.Identity( m_oPosture );
	}

	//=============================================================================
	//	Rotation about the local X axis
	//=============================================================================
	public void	RotateX( int theta )	{
		//
		//	1 0 0 0
		//	0 c -s 0
		//	0 s  c 0
		//	0 0 0 1
		//
		AffineTrans m = new AffineTrans();
		// The translation of the step matrix is zeroed before the rotation is set.
		m.m03 = 0;
		m.m13 = 0;
		m.m23 = 0;
		m = _PCV.m3d_setRotationX(m , theta  );
		// The posture is both the left operand and the destination; the rotation on the right acts
		// about the current local axis.
		m_oPosture = _PCV.m3d_mul(m_oPosture,m_oPosture , m );
	}
	

	//=============================================================================
	//	Rotation about the local Y axis
	//=============================================================================
	public void	RotateY( int theta )	{
		//
		//	c 0 s 0
		//	0 1 0 0
		//	-s 0 c 0
		//	0 0 0 1
		//
		AffineTrans m = new AffineTrans();
		m.m03 = 0;
		m.m13 = 0;
		m.m23 = 0;
		m = _PCV.m3d_setRotationY(m , theta  );
		m_oPosture = _PCV.m3d_mul(m_oPosture,m_oPosture , m );
	}


	//=============================================================================
	//	Rotation about the local Z axis
	//=============================================================================
	public void	RotateZ( int theta )	{
		//
		//	c -s 0 0
		//	s  c 0 0
		//	0 0 1 0
		//	0 0 0 1
		//
		AffineTrans m = new AffineTrans();
		m.m03 = 0;
		m.m13 = 0;
		m.m23 = 0;
		m = _PCV.m3d_setRotationZ(m , theta  );
		m_oPosture = _PCV.m3d_mul(m_oPosture,m_oPosture , m );
	}


	//=============================================================================
	//	Rotation about an arbitrary axis
	//=============================================================================
	public void	RotateV( Vector3D v, int theta )	{
		// The axis is copied before it is passed to Unit, so the caller's vector is not the one
		// changed.
		Vector3D		wv = new Vector3D(v.x,v.y,v.z);
		AffineTrans	work_mat = new AffineTrans();
			
		try {
			int i = 0;
			CVec3iUtil.Unit(wv);
			i++;
			work_mat = _PCV.m3d_setRotation( work_mat  , wv , theta);
			work_mat.m03 = 0;
			work_mat.m13 = 0;
			work_mat.m23 = 0;
			i++;
			
			m_oPosture=_PCV.m3d_mul(m_oPosture ,m_oPosture,work_mat);
			i++;		
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	//=============================================================================
	//	Moves along the local axes
	//=============================================================================
	public void MoveX(int dx) {
		// Multiplying before dividing keeps precision, but a column of 4096 overflows int once dx
		// passes about 524,000.
		m_oPos.x += m_oPosture.m00 * dx/(m_MOVE_WEIGHT);
		m_oPos.y += m_oPosture.m10 * dx/(m_MOVE_WEIGHT);
		m_oPos.z += m_oPosture.m20 * dx/(m_MOVE_WEIGHT);
	}
	public void MoveY(int dy) {
		m_oPos.x += m_oPosture.m01 * dy/(m_MOVE_WEIGHT);
		m_oPos.y += m_oPosture.m11 * dy/(m_MOVE_WEIGHT);
		m_oPos.z += m_oPosture.m21 * dy/(m_MOVE_WEIGHT);
	}
	public void MoveZ(int dz) {
		m_oPos.x += m_oPosture.m02 * dz/(m_MOVE_WEIGHT);
		m_oPos.y += m_oPosture.m12 * dz/(m_MOVE_WEIGHT);
		m_oPos.z += m_oPosture.m22 * dz/(m_MOVE_WEIGHT);
	}
	
	
	
	//=============================================================================
	//	Rotates the position around a center point (Z, then X, then Y)
	//=============================================================================
	public void	RotateMove( Vector3D cent , int theta_x ,int theta_y,int theta_z ){
		AffineTrans	work_mat 	= new AffineTrans();
		Vector3D	o = new Vector3D();
		
		// The rotation acts on the offset from cent, not on m_oPos itself.
		o.x = m_oPos.x - cent.x;
		o.y = m_oPos.y - cent.y;
		o.z = m_oPos.z - cent.z;
		
		// Angles wrap into 0..4095; for example, -1024 becomes 3072.
		theta_x&=((1<<12)-1);
		theta_y&=((1<<12)-1);
		theta_z&=((1<<12)-1);
		// Each turn is applied to the offset at once, so the next test sees the offset it turns.
		if(theta_z!=0 && (o.x!=0 || o.y!=0 )){
			// An offset lying on the rotation axis, or a zero angle, is left unchanged by the
			// turn, so those cases skip the transform.
			work_mat=_PCV.m3d_setRotationZ(work_mat , theta_z  );
			o = _PCV.m3d_transform(work_mat , o );
		}
		if(theta_x!=0 && (o.z!=0 || o.y!=0 )){
			work_mat=_PCV.m3d_setRotationX(work_mat , theta_x  );
			o = _PCV.m3d_transform(work_mat , o );
		}
		if(theta_y!=0 && (o.x!=0 || o.z!=0)){
			work_mat=_PCV.m3d_setRotationY(work_mat , theta_y  );
			o = _PCV.m3d_transform(work_mat , o );
		}
		

		// The turned offset is added back onto the center.
		m_oPos.x=( cent.x + o.x );
		m_oPos.y=( cent.y + o.y );
		m_oPos.z=( cent.z + o.z );

	}

	
	
	public void SetAtrans(AffineTrans matrix) {
		CVec3iUtil.SetAtrans( m_oPosture  , matrix  );
		m_flg_move=true;
	}
	public void SetPos(Vector3D	 pos)	{
		m_oPos.x = pos.x;
		m_oPos.y = pos.y;
		m_oPos.z = pos.z;
		m_flg_move=true;
	}

	//=============================================================================
	//	Orients the posture so that it faces away from the target
	//=============================================================================
	public void LookAt( Vector3D up,Vector3D target ) {
		// If the position equals the target or up is zero, the method returns with the posture
		// unchanged, though m_flg_move is already set.
		Vector3D front;
		Vector3D rtn_z;
		Vector3D rtn_x;
		Vector3D world_up;
		world_up = new Vector3D( up.x , up.y  , up.z );
		m_flg_move=true;
		{
			front = CVec3iUtil.Sub( m_oPos,target  );
			if(front.x==0 && front.y==0 && front.z==0){
				return;
			}
			
			if(world_up.x==0 && world_up.y==0 && world_up.z==0){
				return;
			}

			CVec3iUtil.Unit(front);
			rtn_z = front;
			
			// looking straight up or down: pick a different up vector
			if(rtn_z.x==0 && rtn_z.z==0){
				world_up.x =	-rtn_z.y;
				world_up.y = 0;
				world_up.z = 0;
			}		

			// The first column is up × front, and the second is rebuilt as first × front so that
			// the three columns are at right angles.
			rtn_x = _PCV.m3d_outerProduct(world_up, rtn_z);
			CVec3iUtil.Unit(rtn_x);

			rtn_z = _PCV.m3d_outerProduct(rtn_x,rtn_z);
			CVec3iUtil.Unit(rtn_z);
			m_oPosture.m00 = rtn_x.x;
			m_oPosture.m10 = rtn_x.y;
			m_oPosture.m20 = rtn_x.z;
			m_oPosture.m01 = rtn_z.x;
			m_oPosture.m11 = rtn_z.y;
			m_oPosture.m21 = rtn_z.z;
			// The third column points from the target to the position.
			m_oPosture.m02 = front.x;
			m_oPosture.m12 = front.y;
			m_oPosture.m22 = front.z;
		}
	}

	//=============================================================================
	//	Position
	//=============================================================================
	
	public	Vector3D GetPos()	{
		// Returns a copy, so changes to it do not move the object.
		return(new Vector3D(  m_oPos.x,  m_oPos.y, m_oPos.z ));
	}
	
	//=============================================================================
	//	Posture combined with the position
	//=============================================================================
	public AffineTrans  GetAtrans() {
		// The translation matrix times the posture gives the rotation followed by the move to
		// m_oPos.
		AffineTrans mat = new AffineTrans();
		AffineTrans work_mat = new AffineTrans();
		CVec3iUtil.Identity( work_mat );
		work_mat.m03 = (m_oPos.x);
		work_mat.m13 = (m_oPos.y);
		work_mat.m23 = (m_oPos.z);
		mat = _PCV.m3d_mul(work_mat , work_mat , m_oPosture );
		return( mat );
	}
	
}
