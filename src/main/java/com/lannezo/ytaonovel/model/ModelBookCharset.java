/*
 * Serializable row of TableBookCharset that stores a charset name for a book file path, together
 * with a hash of that path, the file modification time and the analysis time.
 */
package com.lannezo.ytaonovel.model;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table(name = "TableBookCharset")
public class ModelBookCharset implements Serializable {

	/**
	 * Same numeric serialVersionUID as ModelBookChapterAnalyseHistory; serialization checks it per
	 * class, so the two values never meet.
	 */
	private static final long serialVersionUID = 1633106128349776826L;

	/** 数据表记录ID **/
	@Id
	@Column(name = "id")
	private int id;

	/** 最后分析时间 **/
	@Column(name = "lastAnalyseTime")
	private String lastAnalyseTime;

	/** 编码 **/
	@Column(name = "charset")
	private String charset;

	/** 文件最后修改时间 **/
	@Column(name = "lastFileModifiedTime")
	private long lastFileModifiedTime;

	/** 书籍路径 **/
	@Column(name = "bookFilePath")
	private String bookFilePath;

	/** 文件路径的哈希值 **/
	@Column(name = "pathHashCode")
	private int pathHashCode;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLastAnalyseTime() {
		return lastAnalyseTime;
	}

	public void setLastAnalyseTime(String lastAnalyseTime) {
		this.lastAnalyseTime = lastAnalyseTime;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	/**
	 * lastFileModifiedTime is a long timestamp while lastAnalyseTime is a String, so the two are
	 * not directly comparable.
	 */
	public long getLastFileModifiedTime() {
		return lastFileModifiedTime;
	}

	public void setLastFileModifiedTime(long lastFileModifiedTime) {
		this.lastFileModifiedTime = lastFileModifiedTime;
	}

	public String getBookFilePath() {
		return bookFilePath;
	}

	public void setBookFilePath(String bookFilePath) {
		this.bookFilePath = bookFilePath;
	}

	/**
	 * An int hash can be equal for two different paths, so a match on it alone does not prove the
	 * same bookFilePath.
	 */
	public int getPathHashCode() {
		return pathHashCode;
	}

	public void setPathHashCode(int pathHashCode) {
		this.pathHashCode = pathHashCode;
	}


}
