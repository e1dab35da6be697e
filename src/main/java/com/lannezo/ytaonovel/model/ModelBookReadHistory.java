package com.lannezo.ytaonovel.model;

public class ModelBookReadHistory implements java.io.Serializable {
}
