package com.lannezo.ytaonovel.model;

public class ModelMessagePrivate implements java.io.Serializable {
}
