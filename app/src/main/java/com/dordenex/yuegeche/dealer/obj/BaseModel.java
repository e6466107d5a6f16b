package com.dordenex.yuegeche.dealer.obj;

/**
 * The envelope of every server answer: respCode 1 success, 0 error, 101 token no longer valid.
 * respData is kept generic (an object or a list); ApiClient2 hands it on as JSON text.
 */
public class BaseModel<T> {
    /**
     * An int defaults to 0 when the field is absent, which reads the same as an error.
     */
    private int respCode;
    private String respMsg;
    private T respData;

    public int getRespCode() { return respCode; }
    public String getRespMsg() { return respMsg; }
}
