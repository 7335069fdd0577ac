/*
 * Asks for a photo by user id and photo id, and carries the image bytes back in memory.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class ObterFotoObj extends DefaultObj {
	private static final long serialVersionUID = -1447213592337405418L;
	private String user_id;
	private String id;
	/**
	 * Transient, so serialization that honours the modifier leaves the bytes out. Only the two ids
	 * travel.
	 */
	private transient byte[] imageBytes;

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Returns the stored array itself, so changes by the caller affect this object.
	 */
	public byte[] getImageBytes() {
		return imageBytes;
	}
	public void setImageBytes(byte[] imageBytes) {
		this.imageBytes = imageBytes;
	}
}
