/*
 * Holds one reward record as plain text fields filled through setters, with the sender and the
 * receiver each given as an id and a name. Every field is a String and starts as null, including
 * createtime and yyb, so nothing here adds, compares or formats values.
 */
package com.galvedex.yanyu.vo.my;

import java.io.Serializable;

/**
 * 打赏记录 (a reward record).
 */
public class MyDaShang implements Serializable {

	/**
	 * Explicit so the serialized form stays readable when fields are added; fields absent from the
	 * stream then default to null.
	 */
	private static final long serialVersionUID = 1L;

	private String special;
	private String tid;
	private String content;
	private String createtime;
	private String fromuid;
	private String fromusername;
	private String id;
	private String subject;
	private String touid;
	private String tousername;
	/**
	 * Held as a String like the rest and never parsed here, so any sum or comparison needs a parse
	 * step that handles null and bad text.
	 */
	private String yyb;

	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getFromuid() {
		return fromuid;
	}

	public void setFromuid(String fromuid) {
		this.fromuid = fromuid;
	}

	public String getFromusername() {
		return fromusername;
	}

	public void setFromusername(String fromusername) {
		this.fromusername = fromusername;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTouid() {
		return touid;
	}

	public void setTouid(String touid) {
		this.touid = touid;
	}

	public String getTousername() {
		return tousername;
	}

	public void setTousername(String tousername) {
		this.tousername = tousername;
	}

	public String getYyb() {
		return yyb;
	}

	public void setYyb(String yyb) {
		this.yyb = yyb;
	}
}
