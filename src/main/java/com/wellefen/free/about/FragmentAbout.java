/*
 * Shows the about screen and sends taps on its four option rows to one click handler. That handler
 * drops taps that come too close together, then picks an AboutBusiness action by the tapped view's
 * id. Each accepted tap uses a new AboutBusiness set up with the hosting activity, so no state is
 * kept between taps.
 */
package com.wellefen.free.about;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellefen.free.R;
import com.wellefen.free.model.AboutBusiness;

public class FragmentAbout extends Fragment implements View.OnClickListener {

    /**
     * Time of the last accepted tap on the elapsedRealtime clock, which counts from device boot.
     * Ignored taps do not update it.
     */
    private long lastClickTime = 0;
    /**
     * Milliseconds, because it is compared with a difference of elapsedRealtime values.
     */
    private final static int LAPSE_AVOID_DOUBLE_CLICK = 800;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_about, container, false);

        LinearLayout rateAppLayout;
        rateAppLayout = (LinearLayout) rootView.findViewById(R.id.about_rate_app_layout);
        rateAppLayout.setOnClickListener(this);

        LinearLayout shareAppLayout;
        shareAppLayout = (LinearLayout) rootView.findViewById(R.id.about_share_app_layout);
        shareAppLayout.setOnClickListener(this);

        LinearLayout helpAppLayout;
        helpAppLayout = (LinearLayout) rootView.findViewById(R.id.about_help_app_layout);
        helpAppLayout.setOnClickListener(this);

        LinearLayout rewardAppLayout;
        rewardAppLayout = (LinearLayout) rootView.findViewById(R.id.about_reward_app_layout);
        rewardAppLayout.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        long currentTime = SystemClock.elapsedRealtime();
        // For example, an accepted tap at 10,000 ms and a next tap at 10,500 ms give 500 < 800, so
        // the second is ignored. A tap at 10,900 gives 900 and passes.
        if ((currentTime - lastClickTime) < LAPSE_AVOID_DOUBLE_CLICK) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        int layoutId = view.getId();
        // getActivity is null when the fragment is not attached. A view id that matches none of
        // the four rows does nothing.
        AboutBusiness aboutBusiness = new AboutBusiness();
        aboutBusiness.initialize(this.getActivity());
        if (layoutId == R.id.about_rate_app_layout) {
            aboutBusiness.rateApp();
        } else if (layoutId == R.id.about_share_app_layout) {
            aboutBusiness.shareApp();
        } else if (layoutId == R.id.about_help_app_layout) {
            aboutBusiness.helpAndSuggestions();
        } else if (layoutId == R.id.about_reward_app_layout) {
            aboutBusiness.rewardApp();
        }
    }

}
