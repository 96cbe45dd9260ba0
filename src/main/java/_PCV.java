import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * Porting layer over Micro3D. Fixed point 4096 = 1.0, angles 4096 to a turn; products round to
 * nearest like CModelBase (+0x800 before >>12).
 */
public class _PCV {

	// Ry = [c 0 s; 0 1 0; -s 0 c], translation 0.
	public static AffineTrans m3d_setRotationY(AffineTrans m, int ang) {
		int c = Util3D.cos(ang), s = Util3D.sin(ang);
		set(m, c, 0, s, 0, 4096, 0, -s, 0, c);
		return m;
	}

	// Rx = [1 0 0; 0 c -s; 0 s c], translation 0.
	public static AffineTrans m3d_setRotationX(AffineTrans m, int ang) {
		int c = Util3D.cos(ang), s = Util3D.sin(ang);
		set(m, 4096, 0, 0, 0, c, -s, 0, s, c);
		return m;
	}

	// Rz = [c -s 0; s c 0; 0 0 1], translation 0.
	public static AffineTrans m3d_setRotationZ(AffineTrans m, int ang) {
		int c = Util3D.cos(ang), s = Util3D.sin(ang);
		set(m, c, -s, 0, s, c, 0, 0, 0, 4096);
		return m;
	}

	// Rotation by ang about the unit axis a (right-handed, as Rx/Ry/Rz), translation 0.
	public static AffineTrans m3d_setRotation(AffineTrans m, Vector3D a, int ang) {
		int c = Util3D.cos(ang), s = Util3D.sin(ang), t = 4096 - c;
		int tx = t * a.x >> 12, ty = t * a.y >> 12, tz = t * a.z >> 12;
		int sx = s * a.x >> 12, sy = s * a.y >> 12, sz = s * a.z >> 12;
		set(m, c + (tx * a.x >> 12), (tx * a.y >> 12) - sz, (tx * a.z >> 12) + sy,
				(ty * a.x >> 12) + sz, c + (ty * a.y >> 12), (ty * a.z >> 12) - sx,
				(tz * a.x >> 12) - sy, (tz * a.y >> 12) + sx, c + (tz * a.z >> 12));
		return m;
	}

	private static void set(AffineTrans m, int m00, int m01, int m02, int m10, int m11, int m12,
			int m20, int m21, int m22) {
		m.m00 = m00; m.m01 = m01; m.m02 = m02; m.m03 = 0;
		m.m10 = m10; m.m11 = m11; m.m12 = m12; m.m13 = 0;
		m.m20 = m20; m.m21 = m21; m.m22 = m22; m.m23 = 0;
	}

	private static int fix(long v) {
		return (int) ((v + 0x800) >> 12);
	}

	// dst = a * b (b applied first); dst may be a or b. Answers dst.
	public static AffineTrans m3d_mul(AffineTrans dst, AffineTrans a, AffineTrans b) {
		int m00 = fix((long) a.m00 * b.m00 + (long) a.m01 * b.m10 + (long) a.m02 * b.m20);
		int m01 = fix((long) a.m00 * b.m01 + (long) a.m01 * b.m11 + (long) a.m02 * b.m21);
		int m02 = fix((long) a.m00 * b.m02 + (long) a.m01 * b.m12 + (long) a.m02 * b.m22);
		int m03 = fix((long) a.m00 * b.m03 + (long) a.m01 * b.m13 + (long) a.m02 * b.m23) + a.m03;
		int m10 = fix((long) a.m10 * b.m00 + (long) a.m11 * b.m10 + (long) a.m12 * b.m20);
		int m11 = fix((long) a.m10 * b.m01 + (long) a.m11 * b.m11 + (long) a.m12 * b.m21);
		int m12 = fix((long) a.m10 * b.m02 + (long) a.m11 * b.m12 + (long) a.m12 * b.m22);
		int m13 = fix((long) a.m10 * b.m03 + (long) a.m11 * b.m13 + (long) a.m12 * b.m23) + a.m13;
		int m20 = fix((long) a.m20 * b.m00 + (long) a.m21 * b.m10 + (long) a.m22 * b.m20);
		int m21 = fix((long) a.m20 * b.m01 + (long) a.m21 * b.m11 + (long) a.m22 * b.m21);
		int m22 = fix((long) a.m20 * b.m02 + (long) a.m21 * b.m12 + (long) a.m22 * b.m22);
		int m23 = fix((long) a.m20 * b.m03 + (long) a.m21 * b.m13 + (long) a.m22 * b.m23) + a.m23;
		set(dst, m00, m01, m02, m10, m11, m12, m20, m21, m22);
		dst.m03 = m03;
		dst.m13 = m13;
		dst.m23 = m23;
		return dst;
	}

	// New vector m * v plus m's translation.
	public static Vector3D m3d_transform(AffineTrans m, Vector3D v) {
		return new Vector3D(
				fix((long) m.m00 * v.x + (long) m.m01 * v.y + (long) m.m02 * v.z) + m.m03,
				fix((long) m.m10 * v.x + (long) m.m11 * v.y + (long) m.m12 * v.z) + m.m13,
				fix((long) m.m20 * v.x + (long) m.m21 * v.y + (long) m.m22 * v.z) + m.m23);
	}

	// New vector a x b, not rescaled (the callers make it unit).
	public static Vector3D m3d_outerProduct(Vector3D a, Vector3D b) {
		return new Vector3D(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
	}

	public static Vector3D m3d_getParallelLightDirection(Light light) {
		return light.getDirection();
	}

	// Takes dir itself as the light's direction; answers the light.
	public static Light m3d_setParallelLightDirection(Light light, Vector3D dir) {
		light.setDirection(dir);
		return light;
	}

	public static int m3d_getAmbientIntensity(Light light) {
		return light.getAmbIntensity();
	}

	public static int m3d_getParallelLightIntensity(Light light) {
		return light.getDirIntensity();
	}

	public static int m3d_getNumActions(ActionTable tbl) {
		return tbl.getNumActions();
	}

	// 16.16 fixed point: 40 frames answer 40 << 16.
	public static int m3d_getNumFrames(ActionTable tbl, int action) {
		return tbl.getNumFrames(action);
	}
}
