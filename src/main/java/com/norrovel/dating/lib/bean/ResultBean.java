/*
 * Adds one string result to the shared error fields; it is null until set.
 */
package com.norrovel.dating.lib.bean;

/**
 * 只有 errcode/errmsg 和一个结果值的回复
 */
public class ResultBean extends BaseBean {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
