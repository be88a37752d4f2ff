/*
 * Stand-in for Umeng common SDK's oaid callback (its servers can't be had here): each call is logged under tag UMeng.
 */
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
