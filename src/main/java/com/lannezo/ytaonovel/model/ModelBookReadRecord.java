package com.lannezo.ytaonovel.model;

public class ModelBookReadRecord implements java.io.Serializable {
}
