/*
 * Shows FragmentRewards as the screen's only fragment, added on first creation only.
 */
package com.wellefen.free.rewards;

import android.support.v4.app.Fragment;

import com.wellefen.free.SingleFragmentActivity;

public class RewardsActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new FragmentRewards();
    }
}
