/*
 * Describes one attachment as a set of text properties whose getters and setters store and return
 * values unchanged. The image address is formed by joining url and attachement, but nothing here
 * builds that string, so callers do the joining and must handle either part being null. Width,
 * height, filesize and price are text, not numbers.
 */
package com.galvedex.yanyu.vo.square;

import java.io.Serializable;

/**
 * A picture attachment; the image is url + attachement.
 */
public class ForumVOAttachment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String aid;
	/**
	 * Uses the same spelling, attachement, as the list properties on ForumVO and Post. Renaming
	 * the field would also change the getter and setter names that callers use.
	 */
	private String attachement;
	/**
	 * Dimensions are kept as text, so a layout that sizes an image from them must parse both and
	 * guard against null, empty or zero values before dividing. For example, a width of 300 and a
	 * height of 200 give an aspect ratio of 1.5.
	 */
	private String height;
	private String url;
	private String width;
	private String dateline;
	private String description;
	private String displayOrder;
	private String filename;
	private String filesize;
	/**
	 * A text flag; nothing in this class interprets it, so whatever value the data source sends
	 * passes through as given.
	 */
	private String isimage;
	private String picid;
	private String pid;
	private String price;
	private String readperm;
	private String remote;
	private String thumb;
	private String tid;
	private String uid;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getAttachement() {
		return attachement;
	}

	public void setAttachement(String attachement) {
		this.attachement = attachement;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(String displayOrder) {
		this.displayOrder = displayOrder;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getIsimage() {
		return isimage;
	}

	public void setIsimage(String isimage) {
		this.isimage = isimage;
	}

	public String getPicid() {
		return picid;
	}

	public void setPicid(String picid) {
		this.picid = picid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getReadperm() {
		return readperm;
	}

	public void setReadperm(String readperm) {
		this.readperm = readperm;
	}

	public String getRemote() {
		return remote;
	}

	public void setRemote(String remote) {
		this.remote = remote;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
