// Plain stand-in for the Micro3D renderer's Util3D: fixed-point math, 4096 = 1.0, 4096 units a turn.
package com.mascotcapsule.micro3d.v3;

public class Util3D {
	// Integer square root, rounded down.
	public static int sqrt(int x) {
		return (int) Math.sqrt(x);
	}

	public static int sin(int a) {
		return (int) Math.floor(Math.sin((a & 4095) * Math.PI / 2048) * 4096 + 0.5);
	}

	public static int cos(int a) {
		return sin(a + 1024);
	}
}
