package com.wellefen.free.createtalkingcontact;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wellefen.free.SingleFragmentActivity;
import com.wellefen.free.model.TalkingContact;

/**
 * Edits the contact handed in the CONTACT_DTO extra; the fragment returns it under the same key.
 */
public class CreateTalkingContactActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        CreateTalkingContactFragment fragment = new CreateTalkingContactFragment();
        TalkingContact contact = getIntent().getParcelableExtra(TalkingContact.CONTACT_DTO);
        Bundle arguments = new Bundle();
        fragment.copyContactToBundle(contact, arguments);
        fragment.copyAddsConfigToBundle(true, arguments);
        fragment.setArguments(arguments);
        return fragment;
    }
}
