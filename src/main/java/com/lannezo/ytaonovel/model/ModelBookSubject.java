package com.lannezo.ytaonovel.model;

public class ModelBookSubject implements java.io.Serializable {
}
