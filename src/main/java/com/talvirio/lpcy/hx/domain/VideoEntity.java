/*
 * Plain data holder for one video: id, title, duration, file path and size.
 */
package com.talvirio.lpcy.hx.domain;

public class VideoEntity {
	public int ID;
	public String title;
	public int duration;

	public String filePath;
	public int size;

}
