/*
 * One entry of the message list: id, title, content, display date, type, result and status, all
 * read-only text. msgParam stays raw JSON here, so whoever needs the vehicle must parse it
 * separately.
 */
package com.dordenex.yuegeche.dealer.obj;

/**
 * One message; msgParam is a JSON string read as MsgResultVo.
 */
public class MsgVo {
    private String tid;
    private String title;
    private String content;
    private String createDateStr;
    private String msgType;
    private String result;
    private String msgStatus;
    private String msgParam;

    public String getTid() { return tid; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getCreateDateStr() { return createDateStr; }
    public String getMsgType() { return msgType; }
    public String getResult() { return result; }
    public String getMsgStatus() { return msgStatus; }
    public String getMsgParam() { return msgParam; }
}
