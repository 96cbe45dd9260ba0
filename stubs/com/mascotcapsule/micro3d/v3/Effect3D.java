// Plain stand-in for the Micro3D renderer's Effect3D: holds the light and shading settings.
package com.mascotcapsule.micro3d.v3;

public class Effect3D {
	private Light light;
	private int shading;
	private boolean trans;
	private Texture sphereTexture;

	public Effect3D() {
	}

	public Effect3D(Light light, int shading, boolean trans, Texture sphereTexture) {
		this.light = light;
		this.shading = shading;
		this.trans = trans;
		this.sphereTexture = sphereTexture;
	}

	public Light getLight() {
		return light;
	}

	public void setLight(Light light) {
		this.light = light;
	}
}
