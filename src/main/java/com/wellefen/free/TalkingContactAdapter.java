/*
 * Binds a list of TalkingContact to list rows. Each row shows a person or group icon, the nickname
 * and name with searchPattern highlighted, and a speak-aloud button whose icon reflects
 * isSpeakAloud. Recycled row views are reused, and a TalkingContactViewHolder is kept in each
 * view's tag. A button click only forwards the row position and holder to the listener set through
 * setCustomButtonListener; the adapter never changes the contact itself.
 */
package com.wellefen.free;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellefen.free.listutils.HighlightPatternInTextViewHelper;
import com.wellefen.free.model.StringHelper;
import com.wellefen.free.model.TalkingContact;

import java.util.List;

/**
 * Custom adapter for our list of TalkingContact.
 */
public class TalkingContactAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Held by reference, so getCount and getItem always read the caller's current list.
     */
    private List<TalkingContact> listContacts;
    /**
     * Fixed at construction and applied to both text fields of every row.
     */
    private String searchPattern;

    private HighlightPatternInTextViewHelper highlightPatternHelper;

    /**
     * Listener for the speak aloud button of each row
     */
    private TalkingContactRowCustomButtonListener customListener;


    public TalkingContactAdapter(Activity act, List<TalkingContact> contactsList, String searchPattern) {
        activity = act;
        listContacts = contactsList;
        this.searchPattern = searchPattern;
        highlightPatternHelper = new HighlightPatternInTextViewHelper();
    }

    @Override
    public int getCount() {
        return listContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return listContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TalkingContactViewHolder viewHolder;
        // Inflates a new row only when there is no view to recycle; a reused view brings its
        // holder back through the tag. Either way, the row is fully rebound below.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.contact_content_row, null);

            viewHolder = new TalkingContactViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TalkingContactViewHolder) convertView.getTag();
        }
        fillContactEntryRowItemView(position, convertView, viewHolder);

        return convertView;
    }


    /**
     * Example: a contact with isSpeakAloud true gets ic_volume_up, and false gets ic_volume_off.
     */
    public int calculateSpeakResource(TalkingContact talkingContact) {
        int resourceImage = R.drawable.ic_volume_off_black_36dp;
        if (talkingContact.isSpeakAloud()) {
            resourceImage = R.drawable.ic_volume_up_black_36dp;
        }

        return resourceImage;
    }

    /**
     * Fill a row view with the model information
     * @param position
     * @param convertView
     * @param viewHolder
     */
    private void fillContactEntryRowItemView(final int position, View convertView, final TalkingContactViewHolder viewHolder) {

        // Position indexes listContacts directly, so it must be below getCount.
        final TalkingContact talkingContact = listContacts.get(position);

        ImageView contactOrGroupImage = (ImageView) convertView.findViewById(R.id.contactOrGroup);
        int defaultResource = R.drawable.ic_person_black_24dp;
        if (talkingContact.isGroup()) {
            defaultResource = R.drawable.ic_group_black_24dp;
        }

        contactOrGroupImage.setImageResource(defaultResource);
        viewHolder.setContactOrGroupImage(contactOrGroupImage);

        TextView colNickName = (TextView) convertView
                .findViewById(R.id.contactNickName);

        String nickName = talkingContact.getNickName();
        // Set to an empty string when StringHelper.isNotEmpty rejects the nickname, so a recycled
        // row does not keep the previous contact's nickname.
        String initialNickName = "";
        if (StringHelper.isNotEmpty(nickName)) {
            initialNickName = talkingContact.getNickName();
        }

        colNickName.setText(initialNickName);


        // Called on the view after its text has been set for this contact.
        highlightPatternHelper.highlightPattern(colNickName, searchPattern);

        viewHolder.setNickNameTextView(colNickName);

        TextView colName = (TextView) convertView.findViewById(R.id.contactName);
        String name = talkingContact.getName();
        colName.setText(name);

        highlightPatternHelper.highlightPattern(colName, searchPattern);

        viewHolder.setNameTextView(colName);

        ImageButton speakAloudClick = (ImageButton) convertView.findViewById(R.id.contactSpeakAloud);

        int resourceImage = calculateSpeakResource(talkingContact);

        speakAloudClick.setImageResource(resourceImage);
        // A new listener is attached on every bind, replacing the one on a recycled view. It
        // captures this row's position and holder, so a click reports the row currently shown.
        // customListener is read at click time, so a listener set after binding still receives
        // clicks.
        speakAloudClick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (customListener != null) {
                    customListener.onButtonClickListener(position, viewHolder);
                }
            }
        });


        // The holder is refilled on every bind with views looked up again through findViewById.
        viewHolder.setSpeakAloudImageButton(speakAloudClick);
    }

    public void setCustomButtonListener(TalkingContactRowCustomButtonListener listener) {
        this.customListener = listener;
    }

    /**
     * Receives the clicked row's position and its holder, so the caller can update the row's
     * views.
     */
    public interface TalkingContactRowCustomButtonListener {
        public void onButtonClickListener(int position, TalkingContactViewHolder view);
    }
}
