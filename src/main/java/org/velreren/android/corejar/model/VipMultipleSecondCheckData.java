package org.velreren.android.corejar.model;

/**
 * The answer of the multiple-login second check (VipMultipleSecondCheckTask): the result code
 * ("A00000" on success).
 */
public class VipMultipleSecondCheckData {

    public String code;
}
