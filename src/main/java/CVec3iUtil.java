import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * Integer vector and matrix helpers. Fixed point 4096 = 1.0, angles 4096 to a turn.
 */
public class CVec3iUtil {

	public static void Identity(AffineTrans m) {
		m.m00 = 4096; m.m01 = 0; m.m02 = 0; m.m03 = 0;
		m.m10 = 0; m.m11 = 4096; m.m12 = 0; m.m13 = 0;
		m.m20 = 0; m.m21 = 0; m.m22 = 4096; m.m23 = 0;
	}

	// dst = src
	public static void SetAtrans(AffineTrans dst, AffineTrans src) {
		dst.m00 = src.m00; dst.m01 = src.m01; dst.m02 = src.m02; dst.m03 = src.m03;
		dst.m10 = src.m10; dst.m11 = src.m11; dst.m12 = src.m12; dst.m13 = src.m13;
		dst.m20 = src.m20; dst.m21 = src.m21; dst.m22 = src.m22; dst.m23 = src.m23;
	}

	// Inverse of a rotation plus translation: transposed rotation, translation -R^T t.
	public static AffineTrans Inverse(AffineTrans m) {
		AffineTrans r = new AffineTrans();
		r.m00 = m.m00; r.m01 = m.m10; r.m02 = m.m20;
		r.m10 = m.m01; r.m11 = m.m11; r.m12 = m.m21;
		r.m20 = m.m02; r.m21 = m.m12; r.m22 = m.m22;
		Vector3D t = _PCV.m3d_transform(r, new Vector3D(m.m03, m.m13, m.m23));
		r.m03 = -t.x;
		r.m13 = -t.y;
		r.m23 = -t.z;
		return r;
	}

	public static Vector3D NewV(Vector3D v) {
		return new Vector3D(v.x, v.y, v.z);
	}

	public static Vector3D Add(Vector3D a, Vector3D b) {
		return new Vector3D(a.x + b.x, a.y + b.y, a.z + b.z);
	}

	public static void Add(Vector3D out, Vector3D a, Vector3D b) {
		out.set(a.x + b.x, a.y + b.y, a.z + b.z);
	}

	public static Vector3D Sub(Vector3D a, Vector3D b) {
		return new Vector3D(a.x - b.x, a.y - b.y, a.z - b.z);
	}

	public static void Sub(Vector3D out, Vector3D a, Vector3D b) {
		out.set(a.x - b.x, a.y - b.y, a.z - b.z);
	}

	public static Vector3D Mul(Vector3D v, int n) {
		return new Vector3D(v.x * n, v.y * n, v.z * n);
	}

	public static void Mul(Vector3D out, Vector3D v, int n) {
		out.set(v.x * n, v.y * n, v.z * n);
	}

	public static Vector3D Div(Vector3D v, int n) {
		return new Vector3D(v.x / n, v.y / n, v.z / n);
	}

	public static void Div(Vector3D out, Vector3D v, int n) {
		out.set(v.x / n, v.y / n, v.z / n);
	}

	// Length, in v's units.
	public static int Norm(Vector3D v) {
		return sqrt((long) v.x * v.x + (long) v.y * v.y + (long) v.z * v.z);
	}

	public static int Vector_Distance(Vector3D v) {
		return Norm(v);
	}

	// To length 4096 in place (a zero vector stays zero).
	public static void Unit(Vector3D v) {
		unit(v, v.x, v.y, v.z);
	}

	public static void VectorUnit(Vector3D v) {
		unit(v, v.x, v.y, v.z);
	}

	private static Vector3D unit(Vector3D out, long x, long y, long z) {
		while (Math.abs(x) > 0x3FFFFFFF || Math.abs(y) > 0x3FFFFFFF || Math.abs(z) > 0x3FFFFFFF) {
			x >>= 1;
			y >>= 1;
			z >>= 1;
		}
		long n = sqrt(x * x + y * y + z * z);
		if (n != 0) {
			out.set((int) (x * 4096 / n), (int) (y * 4096 / n), (int) (z * 4096 / n));
		}
		return out;
	}

	// Integer square root, rounded down.
	private static int sqrt(long n) {
		long r = 0;
		long b = 1L << 62;
		while (b > n) {
			b >>= 2;
		}
		while (b != 0) {
			if (n >= r + b) {
				n -= r + b;
				r = (r >> 1) + b;
			} else {
				r >>= 1;
			}
			b >>= 2;
		}
		return (int) r;
	}

	private static long dot(Vector3D a, Vector3D b) {
		return (long) a.x * b.x + (long) a.y * b.y + (long) a.z * b.z;
	}

	// Dot product, >>12.
	public static int Vector_Naiseki(Vector3D a, Vector3D b) {
		return (int) (dot(a, b) >> 12);
	}

	// Cosine of the angle between a and b (4096 = 1.0); -8192 when one is zero.
	public static int Vector_Cos(Vector3D a, Vector3D b) {
		long la = Norm(a);
		long lb = Norm(b);
		if (la == 0 || lb == 0) {
			return -8192;
		}
		return (int) ((dot(a, b) << 12) / (la * lb));
	}

	// At o, between a-o and b-o.
	public static int Vector_Cos(Vector3D o, Vector3D a, Vector3D b) {
		return Vector_Cos(Sub(a, o), Sub(b, o));
	}

	// Unit normal: the unit of b x a.
	public static Vector3D Vector_NVector(Vector3D a, Vector3D b) {
		return unit(new Vector3D(),
				(long) b.y * a.z - (long) b.z * a.y,
				(long) b.z * a.x - (long) b.x * a.z,
				(long) b.x * a.y - (long) b.y * a.x);
	}

	// Turns v about Y in place, with the matrix of _PCV.m3d_setRotationY.
	public static void Vector_RotateY(Vector3D v, int ang) {
		Vector3D r = _PCV.m3d_transform(_PCV.m3d_setRotationY(new AffineTrans(), ang), v);
		v.set(r.x, r.y, r.z);
	}

	// Turns v about axis in place (the axis need not be unit).
	public static void Vector_RotateVector(Vector3D v, Vector3D axis, int ang) {
		Vector3D a = NewV(axis);
		Unit(a);
		Vector3D r = _PCV.m3d_transform(_PCV.m3d_setRotation(new AffineTrans(), a, ang), v);
		v.set(r.x, r.y, r.z);
	}

	// out = a + (b - a) * r / 4096
	public static void Vector_DivideRatio(Vector3D out, Vector3D a, Vector3D b, int r) {
		out.set(a.x + (int) ((long) (b.x - a.x) * r >> 12),
				a.y + (int) ((long) (b.y - a.y) * r >> 12),
				a.z + (int) ((long) (b.z - a.z) * r >> 12));
	}

	// Side of p from the line a->b in XZ.
	public static long Vector_LeftRight(Vector3D a, Vector3D b, Vector3D p) {
		return (long) (p.z - a.z) * (b.x - a.x) - (long) (p.x - a.x) * (b.z - a.z);
	}

	// Angle of the point (x, y), from the first axis toward the second, 0..4095.
	public static int atan2(int x, int y) {
		if (x == 0 && y == 0) {
			return 0;
		}
		int a = 0;
		// Quarter turns back until the point lies in 0 <= angle < 1024.
		while (x <= 0 || y < 0) {
			int t = x;
			x = y;
			y = -t;
			a += 1024;
		}
		// Largest angle whose tangent is at most y/x, then the nearer of it and the next one.
		int lo = 0;
		int hi = 1024;
		while (hi - lo > 1) {
			int m = (lo + hi) >> 1;
			if ((long) Util3D.sin(m) * x <= (long) Util3D.cos(m) * y) {
				lo = m;
			} else {
				hi = m;
			}
		}
		if ((long) Util3D.sin(hi) * x - (long) Util3D.cos(hi) * y
				< (long) Util3D.cos(lo) * y - (long) Util3D.sin(lo) * x) {
			lo = hi;
		}
		return (a + lo) & 4095;
	}
}
