/*
 * Simulates one ball flight in fixed point, with 4096 standing for one. SetShotParam scales the
 * launch direction to the launch speed and resets the per-shot state. Each call to Move then
 * applies drag, backspin lift, gravity, height-scaled wind and a side-spin curve to m_v, and adds
 * one step of m_v to m_mov_pos. m_mov_pos is movement from the launch point m_pos, and _GetAddPos
 * turns it into a map position through m_map_rate. m_surface_h, which Move reads for the wind, is
 * set only by MoveWind; MoveGrass, ChangeRot2V and GetWintleV work on the ball once it is on the
 * ground.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public class CBall {
	// time step per frame (fixed point 12)
	final static int	m_DT = 3072;
	/**
	 * A step of 0.5, used instead of m_DT's 0.75 when m_f_ptdt is set; m_dt holds whichever is in
	 * use, and GetWintleV also chooses its minimum speed and cap by comparing m_dt with this.
	 */
	final static int	m_PTDT = 2048;
	/**
	 * Base map scale: m_map_rate starts at this value, and SetMapRate multiplies it by a factor
	 * where 4096 is one.
	 */
	final static int	m_MAP_SCALE = 12000;
	
	/**
	 * Launch speed, kept as the reference for the backspin lift in Move; zero turns the lift off.
	 */
	int 			m_v0 = 0;
	
	int				m_angzy=0;
	int				m_angzx=0;

	Vector3D 		m_v;
	/**
	 * Copy of m_v that receives drag and wind but not the side-spin push and has no vertical
	 * update, so the curve is measured along the path the ball would take without curving.
	 */
	Vector3D 		m_calc_v;
	/**
	 * Horizontal displacement summed from m_calc_v, reset for each shot.
	 */
	Vector3D 		m_calc_pos;
	
	/**
	 * x holds backspin, which decays in Move only while negative; y holds side spin, which drives
	 * the curve.
	 */
	Vector3D 		m_rot_v;
	
	int 			m_bobrot_x = 0;
	
	Vector3D 		m_mov_pos;
	/**
	 * Horizontal path length along m_calc_pos; Move uses it to set the phase of the side-spin
	 * curve.
	 */
	int				m_calc_length = 0;
	/**
	 * Snapshot of m_mov_pos taken at the end of Move, so later shifts by MoveGrass do not show up
	 * in GetIncidenceAngle.
	 */
	Vector3D 		m_true_mov_pos;
	Vector3D 		m_last_mov_pos;
	Vector3D 		m_pos;
	
	Vector3D 		m_w;	// wind
	Vector3D 		m_g;	// grass

	int				m_time;
	/**
	 * Derived from shot_yard*height in SetShotParam; while zero, Move applies no wind and no
	 * side-spin curve.
	 */
	int				m_about_long;
	int				m_old_x_rot = 0;		

	int				m_exforce_y;
	
	int				m_surface_h;
	int				m_grass_grain=0;
	int				m_wind_height_max=(1<<12)*400;
	int				m_wind_height_rate=(1<<12);
	int				m_map_rate=m_MAP_SCALE;
	
	int				m_now_v0;
	
	/**
	 * m_dt stays 0 until SetShotParam or SetPTDTFlg runs.
	 */
	boolean			m_f_ptdt=false;
	int				m_dt;

	int				land_no;
	Vector3D		nVect = new Vector3D();
	int				difficult;

	int				power_on;
	int				approach_on;
	int				power_rate;

	int				slope_no;
	int				slope_ang_x;
	int				slope_ang_z;

	int				long_yard;
	int				rest_yard;
	int				shot_yard;

	int				swing_bat;
	int				max_bat;

	int				swing_club_max;
	int				swing_club;
	int				swing_anim;

	Vector3D			now_pos = new Vector3D();

	// degrees to fixed-point angle (4096 = full turn)
	static int Dig2FixRad( int x ){
		// Example: 90 gives (90<<12)/360 = 1024, a quarter turn; 360 gives 4096, which the mask
		// wraps to 0; -90 gives -1024, which the mask turns into 3072.
		return( ((x << 12) / 360) & 0xfff );
	}

//=============================================================================
//	Constructor
//=============================================================================
	CBall(){
		// All vectors are created here so that the setters and Move can update them in place with
		// set() and field writes.
		m_pos  	= new Vector3D(0,0,0);
		m_v  	= new Vector3D(0,0,0);
		m_calc_v  	= new Vector3D(0,0,0);
		m_rot_v  	= new Vector3D(0,0,0);
		m_mov_pos 	= new Vector3D(0,0,0);
		m_calc_pos 	= new Vector3D(0,0,0);
		m_true_mov_pos = new Vector3D(0,0,0);
		m_last_mov_pos = new Vector3D(0,0,0);
		m_w	  	= new Vector3D(0,0,0);
		m_g	  	= new Vector3D(0,0,0);
	}
//=============================================================================
//	Sets up the initial state of a shot
//=============================================================================
	void SetShotParam(Vector3D pos,int velocity,Vector3D v0,Vector3D rot_v,int shot_yard,int height) {

		// Only the direction of v0 counts: a copy is passed to VectorUnit, then each component is
		// scaled by velocity.
		Vector3D			v;

		v = new Vector3D(v0.x , v0.y , v0.z );
		Vector3D rot = new Vector3D(0,0,0);
		
		CVec3iUtil.VectorUnit(v);
		v.set(CFix12Util.Fix12Mul(v.x , velocity)   , 
			CFix12Util.Fix12Mul(v.y , velocity)   , 
			CFix12Util.Fix12Mul(v.z , velocity)   );
	
		m_pos.set(pos.x  ,
					pos.y  , 
					pos.z  );
		// The movement, side-spin position and path length start again from zero, so earlier shots
		// leave nothing behind.
		m_mov_pos.set(0	, 0	,  0);
		m_calc_pos.set(0,0,0);
		m_calc_length = 0;

		m_about_long    = CFix12Util.Fix12Div((shot_yard*height ) ,m_MAP_SCALE) ;
		
		m_v0 = 		velocity;
		
		m_old_x_rot  = 0;
				
		m_v.set (v.x,
				 v.y,
				 v.z);
		// m_calc_v starts equal to m_v and then drifts from it only by the side-spin pushes.
		m_calc_v.set (v.x,
				 v.y,
				 v.z);
		
		
		// Only x and y of rot_v are copied; m_rot_v.z keeps whatever it held before.
		m_rot_v.x=rot_v.x;
		m_rot_v.y=rot_v.y;
	
		// Keeps the launch backspin, because m_rot_v.x decays during Move.
		m_bobrot_x = m_rot_v.x;
		
		m_dt = m_f_ptdt?m_PTDT:m_DT;


	}
//=============================================================================
//	Sets the wind
//=============================================================================
	void SetWind(Vector3D w){
		m_w.set(w.x,w.y,w.z);
	}
//=============================================================================
//	Sets the grass grain
//=============================================================================
	void SetGrass(Vector3D g){
		m_g.set(g.x,g.y,g.z);
	}
	void SetGrassFlg(int flg){
		m_grass_grain=flg;
	}
//=============================================================================
//	Advances the ball by one step; false once it has stopped
//=============================================================================
	boolean Move(){
		
		int				air_force;
		int			drag_x;
		int     	drag_z;
		int last_chance = 0;
		int board_flg = 0;
		int board_inc	= 0;
		int board_rf	= 0;
		int grass_vx = 0;

		m_now_v0 = 	CFix12Util.Fix12VecNorm(m_v);
		
		// Stops when speed is at or below 4096/32 = 128; positions stay untouched, so
		// m_last_mov_pos still holds the previous step.
		if (m_now_v0<= (1<<12)/32) {
			return( false );
		}

		// lift from backspin, growing as the ball slows down
		if(m_v0!=0){
			
			int brot_x;
			int v0_v;
		
			// Share of speed already lost: at launch speed it is 0, so there is no lift; at half
			// speed it is 2048. If the ball is faster than at launch, it is clamped to 0.
			v0_v = 4096 - CFix12Util.Fix12Div(m_now_v0 , m_v0);
			if(v0_v<0) v0_v = 0;
			// Lift is the product of speed lost, current speed, negated backspin and 1/64, so
			// negative m_rot_v.x pushes the ball upward.
			brot_x = CFix12Util.Fix12Mul(CFix12Util.Fix12Mul(CFix12Util.Fix12Mul(v0_v , m_now_v0) , -m_rot_v.x) , (1<<12)/64);
			if(m_rot_v.x<0){
				m_rot_v.x = m_rot_v.x - CFix12Util.Fix12Mul(m_rot_v.x, 410);
			}
			air_force=brot_x;
		}
		else air_force=0;

		// Each axis gets -speed*component*6*dt, a drag that opposes that component and grows with
		// the square of the speed.
		drag_x = _GetAirRegistance(m_now_v0 , m_v.x);
		drag_z = _GetAirRegistance(m_now_v0 , m_v.z);
		int drag_y =_GetAirRegistance(m_now_v0 , m_v.y);
		Vector3D drag_v = new Vector3D(drag_x,drag_y,drag_z);

		// wind strength scales with the height above the surface
		int surface_h = 0;
		if(m_about_long!=0){
			// Computed in long because the default 4096 * 400*4096 is about 6.7e9, which would
			// overflow int; the result at default is 1,638,400.
			int max_h= (int)(((long)m_wind_height_rate * (long)m_wind_height_max)/(long)(1<<12));
			int st = m_surface_h;
			if(st==max_h)
				st++;
			if(st>max_h) 
				st=max_h;
			// st is clamped between 10*4096 and max_h, so surface_h runs from 0 at the low bound
			// up to 4096 at max_h.
			if(st<(1<<12)*10) st=(1<<12)*10;
			surface_h=CFix12Util.Fix12Div(st-(1<<12)*10,max_h-(1<<12)*10);
			if(surface_h<0) surface_h= -surface_h;
			
		}
			
		// Wind per step is the wind times the height factor times 1/8 (1<<9) times dt, so wind has
		// no effect at or below the low height.
		int wx = CFix12Util.Fix12Mul(CFix12Util.Fix12Mul(CFix12Util.Fix12Mul((m_w.x),surface_h),1<<9),m_dt);
		int wz = CFix12Util.Fix12Mul(CFix12Util.Fix12Mul(CFix12Util.Fix12Mul((m_w.z),surface_h),1<<9),m_dt);

		int g = 40140;


		// The old movement is kept before any update, for GetBeforPos and GetIncidenceAngle.
		m_last_mov_pos.set(m_mov_pos.x,m_mov_pos.y,m_mov_pos.z);
		m_v.z+=(drag_v.z + wz);
		m_calc_v.z+= (drag_v.z + wz);
		// Lift minus gravity, both scaled by the step, kept in m_exforce_y; only m_v.y changes
		// vertically.
		m_exforce_y = CFix12Util.Fix12Mul(air_force,m_dt) - CFix12Util.Fix12Mul(g,m_dt);
		m_v.y+=(drag_v.y + m_exforce_y);

		m_v.x+=(drag_v.x + wx);
		m_calc_v.x+=(drag_v.x + wx);
		{
			// side spin bends the path sideways along the flight distance
			int cx=0;
			int cz=0;
			// The curve needs both a nonzero m_about_long and nonzero side spin.
			if(m_about_long!=0 && m_rot_v.y!=0){
				cx=CFix12Util.Fix12Mul(m_calc_v.x,m_dt);
				m_calc_pos.x+=cx;
				cz=CFix12Util.Fix12Mul(m_calc_v.z,m_dt);
				m_calc_pos.z+=cz;
				if(cx!=0 || cz!=0){
					int cx2 = CFix12Util.Fix12Mul(cx,cx);
					int cz2 = CFix12Util.Fix12Mul(cz,cz);
					// The root of the squared step is multiplied by 64 to bring it back to the
					// scale of cx and cz.
					m_calc_length += Util3D.sqrt((cx2 + cz2)) << 6;
					// Path length over twice m_about_long, used as an angle where 4096 is a full
					// turn; past a half turn the push is also faded by (4096-angyy).
					int angyy = CFix12Util.Fix12Div(m_calc_length , m_about_long*2);
					int r = -CFix12Util.Fix12Mul(Util3D.cos(angyy) ,CFix12Util.Fix12Mul( m_rot_v.y,(1<<12)/16));
					if(angyy>(1<<12)/2){
						r=CFix12Util.Fix12Mul((1<<12)-angyy,r);
					}
					if(m_calc_length == 0 ){
					}
					else {
						// (-z, x)·r/length turns the summed displacement a quarter turn in the
						// horizontal plane, so the push is sideways to the path and close to r in
						// size while the path is straight.
						int push_x = -CFix12Util.Fix12Div(CFix12Util.Fix12Mul(m_calc_pos.z ,r), m_calc_length);
						int push_z = CFix12Util.Fix12Div(CFix12Util.Fix12Mul(m_calc_pos.x ,r), m_calc_length);
						m_v.x += push_x;
						m_v.z += push_z;
					}
				}
			}
		}
		// Position is advanced with the velocity updated in this step.
		m_mov_pos.x+=CFix12Util.Fix12Mul(m_v.x,m_dt);
		m_mov_pos.y+=CFix12Util.Fix12Mul(m_v.y,m_dt);
		m_mov_pos.z+=CFix12Util.Fix12Mul(m_v.z,m_dt);

		
		m_true_mov_pos.set(m_mov_pos.x,m_mov_pos.y,m_mov_pos.z);

		return(true);
	}
	void MoveWind(int wind_height){
		// Height above the given wind height, where wind_height is brought to simulation units by
		// integer division by m_map_rate.
		m_surface_h=(m_mov_pos.y-(wind_height/m_map_rate));
	}
	public void SetWindHeightRate(int rate){
		m_wind_height_rate=rate;
	}
	
//=============================================================================
//	Applies the grass grain to the position
//=============================================================================
	void MoveGrass(){
		// Distance of the last step; below 2*4096 the sideways grain is scaled by step_len/32768,
		// for example a quarter at 8192, while y always gets the full grain.
		int step_len = CFix12Util.Fix12Mul(m_now_v0,m_dt);

		// slow balls are moved only partly by the grain
		if(step_len < (1<<12)*2){
			m_mov_pos.x+=(m_g.x * step_len / 32768);
			m_mov_pos.y+=(m_g.y);
			m_mov_pos.z+=(m_g.z * step_len / 32768);
		}
		else {
			m_mov_pos.x+=(m_g.x);
			m_mov_pos.y+=(m_g.y);
			m_mov_pos.z+=(m_g.z);
		}
		
		// The grass flag is cleared on every call.
		m_grass_grain=0;
	}
//=============================================================================
//	Turns spin into a velocity change on bounce
//=============================================================================
	int ChangeRot2V(int bound,Vector3D roty,int rot_y,int rot_length,Vector3D ret_roty) {
		AffineTrans m = new AffineTrans();
		int a;
		Vector3D roty_tmp = new Vector3D(roty.x,roty.y,roty.z);
		Vector3D rot_v = new Vector3D();
		Vector3D work;
		if(rot_y==0){
			work = new Vector3D(roty.x,roty.y,roty.z);
			return(bound);
		}
		a = CFix12Util.Fix12Mul(rot_y , 472  );
		int ang = rot_length & 0xfff;
		rot_v.set(0,0,-a);
		m.m03 = 0;
		m.m13 = 0;
		m.m23 = 0;
		m = _PCV.m3d_setRotationY(m,ang);
		work=_PCV.m3d_transform(m,rot_v);
		CVec3iUtil.VectorUnit(roty_tmp);
		roty_tmp.x = CFix12Util.Fix12Mul(bound , roty_tmp.x);
		roty_tmp.z = CFix12Util.Fix12Mul(bound , roty_tmp.z);
		work.x +=  roty_tmp.x;
		work.z +=  roty_tmp.z;
		a = CFix12Util.Fix12VecNorm(work);
		CVec3iUtil.VectorUnit(work);
		if(ret_roty!=null){
			ret_roty.x=work.x;
			ret_roty.z=work.z;
		}
		
		return(a); 
	}
//=============================================================================
//	Rebound speed; 0 when below the minimum
//=============================================================================
	int GetWintleV(Vector3D vd,int swing_rate,int angle) {
		Vector3D	vdt = CVec3iUtil.NewV(vd);
		CVec3iUtil.VectorUnit(vdt);
		if(vdt.y>3000) return(256);
		vdt.set(vd.x,vd.y,vd.z);
		vdt.x = CFix12Util.Fix12Div(vdt.x,m_map_rate);
		vdt.y = CFix12Util.Fix12Div(vdt.y,m_map_rate);
		vdt.z = CFix12Util.Fix12Div(vdt.z,m_map_rate);
		vdt.x = CFix12Util.Fix12Div(vdt.x,m_dt);
		vdt.y = CFix12Util.Fix12Div(vdt.y,m_dt);
		vdt.z = CFix12Util.Fix12Div(vdt.z,m_dt);
		int ball_r = 6144;
		int advv = CFix12Util.Fix12Div(CFix12Util.Fix12Div(ball_r,m_map_rate),m_dt);
		int dispv = CFix12Util.Fix12Mul(CFix12Util.Fix12VecNorm(vdt),(swing_rate)) - advv;
		int min_v;
		if(m_dt!=m_PTDT){
			min_v = 276;
			int old = CFix12Util.Fix12Mul(m_now_v0 , (int)(0.80f*4096));
			if(dispv>old) dispv=old;
		}
		else{
			min_v = 297;
			int old = CFix12Util.Fix12Mul(m_now_v0 , (int)(0.90f*4096));
			if(dispv>old) dispv=old;
		}
		if(dispv<min_v) dispv = 0;
		return(dispv);
	}
	
	//=============================================================================
	//	Air resistance
	//=============================================================================
	int _GetAirRegistance(int v0,int v) {
		v = -CFix12Util.Fix12Mul(CFix12Util.Fix12Mul(CFix12Util.Fix12Mul(v0 , v),6),m_dt);
		return(v);
	}
//=============================================================================
//	Current position on the map
//=============================================================================
	Vector3D GetPos() {
		return( _GetAddPos( m_mov_pos ) );
	}

//=============================================================================
//	Previous position on the map
//=============================================================================
	Vector3D GetBeforPos()	{
		return( _GetAddPos( m_last_mov_pos ) );
	}
	
	
//=============================================================================
//	Direction of the last step
//=============================================================================
	Vector3D GetIncidenceAngle(){
		// Movement of the last Move in map units, taken from m_true_mov_pos so that grass shifts
		// are left out.
		Vector3D vp = new Vector3D();
		vp.x = _GetMapLength ( ( m_true_mov_pos.x - m_last_mov_pos.x ) );
		vp.y = _GetMapLength ( ( m_true_mov_pos.y - m_last_mov_pos.y ) ) ;
		vp.z = _GetMapLength ( ( m_true_mov_pos.z - m_last_mov_pos.z ) );
		return( vp );
	}
	
//=============================================================================
//	Current speed
//=============================================================================
	int GetVelocity()	{
		// Worked out fresh from m_v, unlike m_now_v0, which is the speed at the start of the last
		// Move.
		return CFix12Util.Fix12VecNorm(m_v);
	}
	
	int _GetMapLength(int len){
		return(CFix12Util.Fix12Mul(len , m_map_rate  ) >> 12);
	}
	
//=============================================================================
//	Converts a movement to a map position from the shot origin
//=============================================================================
	Vector3D _GetAddPos( Vector3D v ){
		
		Vector3D vp = new Vector3D();
		
		// The result is a new vector, offset from the launch position m_pos.
		vp.x =  m_pos.x + _GetMapLength ( ( v.x ) );
		vp.y =  m_pos.y + _GetMapLength ( ( v.y ) ) ;
		vp.z =  m_pos.z + _GetMapLength ( ( v.z ) );
		return( vp );
	}
	public void SetMapRate(int map_scale){
		// map_scale has 4096 as one, so 4096 keeps the base 12000.
		m_map_rate=CFix12Util.Fix12Mul(m_MAP_SCALE,map_scale);
	}
	public void SetPTDTFlg(boolean flg){
		m_f_ptdt = flg;
		// m_dt is updated at once, and SetShotParam reads the flag again for each shot.
		m_dt = m_f_ptdt?m_PTDT:m_DT;
	}

}
