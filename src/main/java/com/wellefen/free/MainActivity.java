/*
 * Wires the launcher's ViewPager to action-bar tabs in both directions: a tab click moves the
 * pager to the same index, and a swipe selects the tab at that index. Tab fragments that the
 * fragment manager restores are handed the new adapter's ads logic or the adapter itself before
 * the pager is built. The startup dialog, the first ad load and the alarm rescheduling then run on
 * every onCreate, recreation included.
 */
package com.wellefen.free;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.wellefen.free.dialogs.StartupDialog;
import com.wellefen.free.model.AlarmBusiness;
import com.wellefen.free.preferences.FragmentSettings;
import com.wellefen.free.preferences.PreferencesHelper;

/**
 * Launcher screen: the contacts, settings and about tabs of TabsPagerAdapter. At start it asks for
 * notification access when it is off, loads the ads and sets the quiet-time alarm chain going.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity implements ActionBar.TabListener {

    /**
     * The index in this array is both the tab position and the page position, so the adapter's
     * pages must come in the same order.
     */
    private static final int[] TAB_TITLES = {R.string.tab_contacts, R.string.tab_settings, R.string.tab_about};

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TabsPagerAdapter pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        // Tabs restored after a recreation skip getItem, so they get the adapter's parts here.
        for (Fragment tab : getSupportFragmentManager().getFragments()) {
            if (tab instanceof TalkingContactsFragment) {
                ((TalkingContactsFragment) tab).setAdsLogic(pagerAdapter.getAdsLogic());
            } else if (tab instanceof FragmentSettings) {
                ((FragmentSettings) tab).setPageAdapter(pagerAdapter);
            }
        }
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        for (int title : TAB_TITLES) {
            actionBar.addTab(actionBar.newTab().setText(title).setTabListener(this));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the user swipes, since page index and tab index
                // are the same number.
                actionBar.setSelectedNavigationItem(position);
            }
        });

        // These steps come after the adapter is built because the ads logic is taken from it.
        new StartupDialog().show(this);
        pagerAdapter.getAdsLogic().initialLoad(this);
        new AlarmBusiness().RescheduleAlarms(this, PreferencesHelper.readPreferences(this));
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // For example, the third tab (position 2) moves the pager to page 2.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
