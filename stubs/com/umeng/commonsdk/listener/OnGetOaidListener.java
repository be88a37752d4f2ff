/*
 * Stand-in for Umeng's common SDK (its servers can't be had here): the oaid callback.
 */
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
