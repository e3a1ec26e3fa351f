package org.velreren.account.base;

import androidx.fragment.app.FragmentActivity;

/**
 * Base activity of the account pages (the lite account page, the web pages of the account and
 * verify center). It adds nothing of its own yet: the pages build on the plain fragment
 * activity, and the account code tells them apart by this type.
 */
public class PBActivity extends FragmentActivity {
}
