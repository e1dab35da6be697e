package com.lannezo.ytaonovel.model;

public class ModelBuyCoinHistory implements java.io.Serializable {
}
