/*
 * Fills one message row from an OfficeRecord. A record that was not yet available is marked
 * available in storage and shown in a highlight colour. The text is rendered either as HTML or as
 * auto-linked plain text, and the row shows the sender description and a formatted time.
 */
package garralio.ramin.baharsound.chat2;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.model.realm.OfficeRecord;
import garralio.ramin.baharsound.util.DateFormatter;
import garralio.ramin.baharsound.util.PersianCalendar;

class MessageViewHolder extends RecyclerView.ViewHolder {
    private final TextView senderView, messageView, timeView;
    final ChatAdapter adapter;

    public MessageViewHolder(ChatAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        senderView = (TextView) itemView.findViewById(R.id.textViewFrom);
        messageView = (TextView) itemView.findViewById(R.id.textViewMessage);
        timeView = (TextView) itemView.findViewById(R.id.textViewTime);
    }

    public void bind(OfficeRecord message) {
        // The write happens inside a transaction on adapter.realm before the colour is set. Magenta
        // marks a record that was not available when this bind began; gray marks every other
        // record.
        if (!message.checkAvailable()) {
            adapter.realm.beginTransaction();
            message.applyAvailable(true);
            adapter.realm.commitTransaction();
            messageView.setTextColor(Color.MAGENTA);
        } else {
            messageView.setTextColor(Color.GRAY);
        }
        String text = message.getPhotoUrlText();
        // Text containing href= is parsed as HTML, and LinkMovementMethod makes its anchors
        // clickable. Any other text gets web URLs auto-linked. For example, text with an anchor
        // tag takes the first path and text with a bare web address takes the second. Null text
        // would throw at contains.
        if (text.contains("href=")) {
            messageView.setText(Html.fromHtml(text));
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            messageView.setAutoLinkMask(Linkify.WEB_URLS);
            messageView.setText(text);
        }

        Calendar calendar = Calendar.getInstance(); // creates calendar
        // getIdAsDouble() is truncated to long and treated as epoch milliseconds, both here and in
        // the formatTime call below.
        calendar.setTimeInMillis((long) message.getIdAsDouble());
        String time = DateFormatter.formatTime((long) message.getIdAsDouble(),
                adapter.timeFormat);
        String date = PersianCalendar.toPersianDateString(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)) +
                " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
        // The time line shows formatTime's result in the adapter's timeFormat pattern.
        senderView.setText(message.getDescriptionText());
        timeView.setText(time);
    }

}
