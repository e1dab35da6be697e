package com.lannezo.ytaonovel.model;

public class ModelGift implements java.io.Serializable {
}
