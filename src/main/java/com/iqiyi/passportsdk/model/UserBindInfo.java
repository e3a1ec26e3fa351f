package com.iqiyi.passportsdk.model;

import java.io.Serializable;

/**
 * The sign-in server's answer to the query for the accounts bound to the user: the raw JSON
 * text of its data, handed on to the module's caller as it came.
 */
public class UserBindInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String data;
}
