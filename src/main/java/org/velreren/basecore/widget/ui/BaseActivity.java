/*
 * After each finish, plays AttrIds.attrRadius as the enter transition and AttrIds.attrColor as the
 * exit transition.
 */
package org.velreren.basecore.widget.ui;

import res.ids.AttrIds;

public abstract class BaseActivity extends BasePermissionActivity {
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(AttrIds.attrRadius, AttrIds.attrColor);
    }
}
