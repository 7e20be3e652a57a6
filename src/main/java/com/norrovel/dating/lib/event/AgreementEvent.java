/*
 * Carries an agreement id and the yes-or-no answer; both fields are public and mutable.
 */
package com.norrovel.dating.lib.event;

/**
 * 网页里的协议被同意或拒绝
 */
public class AgreementEvent extends BaseEvent {

    public String id;
    public boolean agree;

    public AgreementEvent(String id, boolean agree) {
        this.id = id;
        this.agree = agree;
    }
}
