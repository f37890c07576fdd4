/*
 * Shows FragmentSeeChat as the screen's only fragment, added on first creation only.
 */
package com.wellefen.free.seechat;

import android.support.v4.app.Fragment;

import com.wellefen.free.SingleFragmentActivity;

public class SeeChatActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new FragmentSeeChat();
    }
}
