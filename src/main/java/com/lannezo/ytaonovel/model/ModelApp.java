package com.lannezo.ytaonovel.model;

public class ModelApp implements java.io.Serializable {
}
