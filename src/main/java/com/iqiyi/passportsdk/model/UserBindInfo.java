package com.iqiyi.passportsdk.model;

import java.io.Serializable;

/**
 * The sign-in server's answer to the bind-info query (UserBindInfoParser reads it): the reply's
 * code and message and, on success, the binding guide's texts and the kind of binding it offers.
 */
public class UserBindInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String code;
    public String msg;
    /** What the user gains by binding. */
    public String privilegeContent;
    /** The text of the choice offered. */
    public String chooseContent;
    /** The notice the user accepts by binding. */
    public String acceptNotice;
    public String bindType;
}
