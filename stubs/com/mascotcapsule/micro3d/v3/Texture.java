// Plain stand-in for the Micro3D renderer's Texture: keeps the image bytes; no data is an error.
package com.mascotcapsule.micro3d.v3;

public class Texture {
	private byte[] data;
	private boolean forModel;

	public Texture(byte[] data, boolean forModel) {
		if (data == null || data.length == 0) {
			throw new IllegalArgumentException("no texture data");
		}
		this.data = data;
		this.forModel = forModel;
	}
}
