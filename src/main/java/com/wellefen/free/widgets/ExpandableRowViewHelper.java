/*
 * Sets the arrow on a contact row's expand toggle button to match its expanded state, finding the
 * row through the expandable layout's parent.
 */
package com.wellefen.free.widgets;

import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.wellefen.free.R;
import com.wellefen.free.model.TalkingContact;

public class ExpandableRowViewHelper {

    public void configureExpandableRowView(boolean expand, TalkingContact contact, LinearLayout expandableLayout){
        LinearLayout contactLinearLayout = (LinearLayout) expandableLayout.getParent();
        LinearLayout infoAndExpandableLayout;
        LinearLayout markExpand;
        ImageButton arrowImage;
        // The arrow changes only when the parent row exists and holds both the info container and
        // the markExpand view; otherwise it keeps its current icon.
        if(contactLinearLayout != null){
            infoAndExpandableLayout = (LinearLayout) contactLinearLayout.findViewById(R.id.contactInfoAndExpandable);
            if(infoAndExpandableLayout != null){
                markExpand = (LinearLayout) contactLinearLayout.findViewById(R.id.markExpand);
                if(markExpand != null){
                    arrowImage = (ImageButton) contactLinearLayout.findViewById(R.id.expandable_toggle_button);
                    // True shows the up arrow, false the down arrow.
                    int arrowImageID = (expand) ? R.drawable.ic_arrow_drop_up_black_36dp : R.drawable.ic_arrow_drop_down_black_36dp;
                    arrowImage.setImageResource(arrowImageID);
                }
            }
        }

    }

}
