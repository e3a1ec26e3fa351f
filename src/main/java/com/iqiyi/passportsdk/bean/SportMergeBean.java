package com.iqiyi.passportsdk.bean;

/**
 * What the server answers when a sports account and a video account with the same phone number
 * are to be merged: how the merge is confirmed, the token for it, and the numbers involved.
 * Filled by SportMergeHelper.buildMergeBean and kept in UserDataManager.
 */
public class SportMergeBean {

    /** The request the merge answers ("requestType"). */
    public int requestType;
    /** How the user confirms the merge ("merge_confirm_type"). */
    public int mergeConfirmType;
    /** The token sent with the confirmation ("merge_confirm_token"). */
    public String mergeConfirmToken;
    /** 1 when an SMS code is needed to confirm ("need_auth_code"). */
    public int needAuthCode;
    /** The phone number of the account to merge ("cellphoneNumber"). */
    public String cellPhoneNum;
    /** Its area code ("area_code"). */
    public String areaCode;
    /** The number the user typed; unset when it was not a valid number. */
    public String userEnterPhoneNum;
    /** The area code the user chose. */
    public String userEnterAreaCode;
}
