/*
 * A plain holder that pairs a reason's text with an int icon. Unlike the response beans beside it,
 * it does not extend BaseBean.
 */
package com.norrovel.dating.basic.model;

/**
 * 删除账号的原因：文字和图标
 */
public class DeleteAccountReasonBean {

    private String content;
    private int icon;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
