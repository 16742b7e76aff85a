package com.daldania.watcher;

/**
 * 被观察者接口
 * */
public interface Watched {
    /**增加观察者*/
    void add(Watcher watcher);
    /**删除观察者*/
    void remove(Watcher watcher);
    /**通知观察者*/
    void notifyWatcher(int state);
}
