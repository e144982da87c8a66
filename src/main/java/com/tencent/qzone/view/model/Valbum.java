package com.tencent.qzone.view.model;

public class Valbum {
}
