package com.daldania.watcher;

/**
 * 观察者接口
 * */
public interface Watcher {
    /**通知*/
    void notify(int state);
}
