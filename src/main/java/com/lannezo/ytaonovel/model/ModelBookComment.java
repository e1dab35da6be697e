package com.lannezo.ytaonovel.model;

public class ModelBookComment implements java.io.Serializable {
}
