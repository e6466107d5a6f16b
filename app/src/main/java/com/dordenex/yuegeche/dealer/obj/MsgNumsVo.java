/*
 * Two unread counts, business and system; an absent value stays 0, the int default.
 */
package com.dordenex.yuegeche.dealer.obj;

/**
 * Unread message counts.
 */
public class MsgNumsVo {
    private int bizMsgCount;
    private int sysMsgCount;

    public int getBizMsgCount() { return bizMsgCount; }
    public int getSysMsgCount() { return sysMsgCount; }
}
