/*
 * An empty serializable class with only a fixed version id and no fields or methods.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelCate implements Serializable {
	private static final long serialVersionUID = 1L;
}
