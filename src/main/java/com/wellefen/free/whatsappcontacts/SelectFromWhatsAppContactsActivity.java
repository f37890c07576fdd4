/*
 * Opens FragmentSelectFromWhatsAppContacts as the screen's single fragment, added only on first
 * creation.
 */
package com.wellefen.free.whatsappcontacts;

import android.support.v4.app.Fragment;

import com.wellefen.free.SingleFragmentActivity;

public class SelectFromWhatsAppContactsActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new FragmentSelectFromWhatsAppContacts();
    }
}
