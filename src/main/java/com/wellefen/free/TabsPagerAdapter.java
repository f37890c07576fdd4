/*
 * Supplies the three main tab fragments by position: 0 is a TalkingContactsFragment sharing this
 * adapter's AdsLogic, 1 is a FragmentSettings given a reference back to this adapter, and 2 is
 * FragmentAbout. getItemPosition also acts as a refresh hook. When the pager asks for the position
 * of a live TalkingContactsFragment, the stored prefsToUpdateQuietTime, if set, is pushed into it
 * to update its quiet schedule text.
 */
package com.wellefen.free;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.wellefen.free.about.FragmentAbout;
import com.wellefen.free.adds.AdsLogic;
import com.wellefen.free.preferences.FragmentSettings;
import com.wellefen.free.preferences.PreferencesDto;

/**
 * Pager adapter for the main tabs.
 *
 */
public class TabsPagerAdapter extends FragmentStatePagerAdapter {

    /** Ads logic */
    private AdsLogic adsLogic = new AdsLogic();

    /** Just to hold temporary preferences values while fragment is reloaded */
    private PreferencesDto prefsToUpdateQuietTime;

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The pager calls this for each live fragment, for example after notifyDataSetChanged. The
     * super value is returned unchanged, so fragments are kept rather than recreated. Only the
     * quiet schedule text is refreshed, and any exception from that update is swallowed.
     */
    @Override
    public int getItemPosition(Object object) {
        try {
            if (object instanceof TalkingContactsFragment) {
                TalkingContactsFragment talkingContactsFragment = (TalkingContactsFragment) object;
                // Null means no preferences are pending, so the fragment is left untouched.
                if (getPrefsToUpdateQuietTime() != null) {
                    talkingContactsFragment.configureQuietScheduleText(getPrefsToUpdateQuietTime());
                }
            }
        } catch (Exception e) {
        }

        return super.getItemPosition(object);
    }

    @Override
    public Fragment getItem(int index) {
        // Any index outside 0..2 falls through the switch and returns null.
        Fragment fragment = null;

        switch (index) {
            case 0:
                TalkingContactsFragment talkingContactsFragment = new TalkingContactsFragment();
                fragment = talkingContactsFragment;

                talkingContactsFragment.setAdsLogic(getAdsLogic());
                break;
            case 1:
                FragmentSettings fragmentSettings = new FragmentSettings();
                fragmentSettings.setPageAdapter(this);
                fragment = fragmentSettings;

                break;
            case 2:
                fragment = new FragmentAbout();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the number of cases handled in getItem.
        return 3;
    }


    public PreferencesDto getPrefsToUpdateQuietTime() {
        return prefsToUpdateQuietTime;
    }

    public void setPrefsToUpdateQuietTime(PreferencesDto prefsToUpdateQuietTime) {
        this.prefsToUpdateQuietTime = prefsToUpdateQuietTime;
    }

    public AdsLogic getAdsLogic() {
        return adsLogic;
    }
}
