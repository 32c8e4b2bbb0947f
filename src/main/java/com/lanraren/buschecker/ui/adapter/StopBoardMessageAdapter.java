/*
 * Lists stop board messages, each row coloured from its message, with an optional link button and
 * an icon. getView inflates a row once, stores a ViewHolder in its tag and reuses that holder for
 * recycled rows, so view lookups happen only at inflation. ViewHolder.bind sets every view on each
 * call. LinkClickListener reaches a context through the holder's adapter to open the message's
 * link.
 */
package com.lanraren.buschecker.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.device.AppUtils;
import app.res.LayoutResources;
import app.res.ViewIds;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanraren.buschecker.datamodel.v2.StopBoardMessage;
import com.lanraren.buschecker.helpers.AppFonts;

import java.util.List;

public class StopBoardMessageAdapter extends ArrayAdapter<StopBoardMessage> {
    public StopBoardMessageAdapter(Context context, List<StopBoardMessage> users) {
        super(context, -1, users);
    }

    /**
     * This log tag is read by LinkClickListener through getLogTag.
     */
    private static final String TAG = "w";

    static String getLogTag() {
        return TAG;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(LayoutResources.stopboard_messages_row, parent, false);

            holder = new ViewHolder(convertView);
            // The holder rides in the row's tag, so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        holder.bind(convertView, getItem(position));

        return convertView;
    }


    class ViewHolder {

        /**
         * The outer adapter is kept so LinkClickListener can get a context for starting the link's
         * activity.
         */
        final StopBoardMessageAdapter adapter = StopBoardMessageAdapter.this;

        public final TextView headerView;
        public final TextView mainView;
        public final Button linkButton;
        final ImageView iconView;

        public ViewHolder(View e) {
            headerView = (TextView) e.findViewById(ViewIds.headerTextView);
            mainView = (TextView) e.findViewById(ViewIds.mainTextView);
            linkButton = (Button) e.findViewById(ViewIds.linkButton);
            iconView = (ImageView) e.findViewById(ViewIds.iconImageView);
        }

        public void bind(View e, StopBoardMessage message) {

            // Background and text colours are set on every bind, so a recycled row takes on the
            // new message's colours.
            e.setBackgroundColor(message.useColor);

            headerView.setTextColor(message.useColorCompliment);
            headerView.setTypeface(AppFonts.getMediumTypeface());

            mainView.setTextColor(message.useColorCompliment);
            mainView.setTypeface(AppFonts.getRegularTypeface());

            headerView.setText(
                    AppUtils.nullToEmpty(message.headerText));

            mainView.setText(
                    AppUtils.nullToEmpty(message.mainText));

            // The button shows only when both the URL and the label are non-empty. Otherwise it is
            // hidden, so a recycled row does not keep an old link.
            if (!TextUtils.isEmpty(message.linkURL) && !TextUtils.isEmpty(message.linkText)) {
                linkButton.setText(message.linkText);
                linkButton.setVisibility(View.VISIBLE);

                // A new listener is bound per message, so a tap opens this row's link and not the
                // one from an earlier bind.
                linkButton.setOnClickListener(new LinkClickListener(this, message));
            } else {
                linkButton.setVisibility(View.GONE);
            }

            // Universal Image Loader loads the icon for this message into the reused view on every
            // bind.
            ImageLoader.getInstance().displayImage(message.iconURL, iconView);
        }
    }
}
