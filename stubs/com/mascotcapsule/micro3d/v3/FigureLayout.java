// Plain stand-in for the Micro3D renderer's FigureLayout: holds the transform, centre and perspective.
package com.mascotcapsule.micro3d.v3;

public class FigureLayout {
	private AffineTrans trans;
	private int cx, cy;
	private int near, far, angle;

	public void setAffineTrans(AffineTrans trans) {
		this.trans = trans;
	}

	public void setCenter(int cx, int cy) {
		this.cx = cx;
		this.cy = cy;
	}

	public void setPerspective(int near, int far, int angle) {
		this.near = near;
		this.far = far;
		this.angle = angle;
	}
}
