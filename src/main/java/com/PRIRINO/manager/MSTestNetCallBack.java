/*
 * Single no-argument hook that MyThread calls after storing one ping result.
 */
package com.PRIRINO.manager;

/**
 * 测速  线程返回回调函数
 *
 */
public interface MSTestNetCallBack {
    public void callback();
}
