package com.lannezo.ytaonovel.model;

public class ModelMessageSystem implements java.io.Serializable {
}
