/*
 * Base activity for the pay screens that places fragments into a container and handles back.
 * showFragment and showFragmentWithAnimation both end in showFragmentInContainer, which replaces
 * the container's fragment and commits. If that commit throws IllegalStateException, it retries
 * with commitAllowingStateLoss. A destroyed flag keeps handleBack from using the fragment manager
 * after onDestroy.
 */
package com.iqiyi.pay.vip.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import appmeta.AttrIds;
import appmeta.ViewIds;

import com.galrivan.iv.ivbase.BaseActivity;

public class PayBaseActivity extends BaseActivity {

    private boolean destroyed;

    /**
     * Fallback commit that tolerates state loss and swallows any error; it always targets
     * viewIdUcL, whatever container the first attempt used.
     */
    private void addFragmentSafely(final Fragment fragment, boolean addBack) {
        if (null != fragment) {
            try {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // The tag is the class's toString, which is "class " followed by the fully
                // qualified name.
                ft.replace(ViewIds.viewIdUcL, fragment, fragment.getClass().toString());
                if (addBack) {
                    ft.addToBackStack(fragment.getClass().toString());
                }
                ft.commitAllowingStateLoss();
            } catch (Exception e) {}
        }
    }

    public void showFragment(final Fragment fragment, boolean addBack) {
        showFragmentWithAnimation(fragment, addBack, false);
    }

    public void showFragmentWithAnimation(final Fragment fragment, boolean addBack, boolean animation) {
        showFragmentInContainer(fragment, addBack, animation, ViewIds.viewIdUcL);
    }

    public void showFragmentInContainer(final Fragment fragment, boolean addBack, boolean animation, int containerId) {
        if (null != fragment) {
            try {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (animation) {
                    // Enter, exit, pop-enter and pop-exit animations, in that order.
                    ft.setCustomAnimations(AttrIds.attrB,
                            AttrIds.attrC, AttrIds.attrA, AttrIds.attrD);
                }
                ft.replace(containerId, fragment, fragment.getClass().toString());
                if (addBack) {
                    ft.addToBackStack(fragment.getClass().toString());
                }
                ft.commit();
            } catch (IllegalStateException e) {
                addFragmentSafely(fragment, addBack);
            }
        }
    }

    /**
     * A page's back button: the previous pay page when one is on the back stack, else the cashier
     * closes.
     */
    public void handleBack() {
        // Set in onDestroy; a late back call then does nothing.
        if (destroyed) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Clears the saved fragment state before super.onCreate, so the fragment manager does
            // not recreate fragments from the previous instance.
            savedInstanceState.putParcelable("android:support:fragments",null);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
