/*
 * Account activity that adds nothing to what it inherits from PBActivity.
 */
package org.velreren.account.lite;

import org.velreren.account.base.PBActivity;

public class LiteAccountActivity extends PBActivity {

}
