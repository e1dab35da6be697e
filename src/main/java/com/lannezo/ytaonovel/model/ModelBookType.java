/*
 * Describes a book type with an id, a name and a list of sub types of this same class, so types
 * can nest into a tree of any depth.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;
import java.util.List;

public class ModelBookType implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	/**
	 * The setter stores the given list reference and the getter returns that same reference; the
	 * field is null until it is set.
	 */
	private List<ModelBookType> subTypes;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ModelBookType> getSubTypes() {
		return subTypes;
	}

	public void setSubTypes(List<ModelBookType> subTypes) {
		this.subTypes = subTypes;
	}
}
