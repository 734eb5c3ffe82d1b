package com.torvenix.virutalbox_floating.connect;

interface IFloatAidlInterface {
    void onLineTime(String packageName, int type);
}
