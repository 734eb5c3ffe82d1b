/*
 * Single-method callback that hands one result value of type T to a listener.
 */
package com.torvenix.virutalbox_floating.intacefaces;

public interface IClickResultCallBack<T> {
    void onResult(T t);
}
