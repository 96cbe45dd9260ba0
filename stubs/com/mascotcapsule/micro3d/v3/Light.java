// Plain stand-in for the Micro3D renderer's Light: holds a direction and two intensities.
package com.mascotcapsule.micro3d.v3;

public class Light {
	private Vector3D dir;
	private int dirIntensity;
	private int ambIntensity;

	public Light(Vector3D dir, int dirIntensity, int ambIntensity) {
		this.dir = dir;
		this.dirIntensity = dirIntensity;
		this.ambIntensity = ambIntensity;
	}

	public Vector3D getDirection() {
		return dir;
	}

	public void setDirection(Vector3D dir) {
		this.dir = dir;
	}

	public int getDirIntensity() {
		return dirIntensity;
	}

	public int getAmbIntensity() {
		return ambIntensity;
	}
}
