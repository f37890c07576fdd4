/*
 * Opens FragmentSelectFromGroups as the screen's single fragment, which is added only on first
 * creation.
 */
package com.wellefen.free.groups;

import android.support.v4.app.Fragment;

import com.wellefen.free.SingleFragmentActivity;

public class SelectFromGroupsActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new FragmentSelectFromGroups();
    }
}
