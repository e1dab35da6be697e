package com.lannezo.ytaonovel.model;

public class ModelCircleUser implements java.io.Serializable {
}
