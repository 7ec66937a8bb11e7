/*
 * Shows a chat with the selected patient in a RecyclerView whose adapter reads the messages list
 * directly by position. The send button trims the typed text, ignores it when empty, appends it as
 * a local message under the doctor's name from the stored preferences, notifies the adapter of the
 * insert and scrolls to it. Rows are aligned by whether a message is remote: remote to the start,
 * local to the end.
 */
package com.alvavik.doctor.doctorsapp.activities.communication;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.config.OpenTokConfig;
import com.alvavik.doctor.doctorsapp.pojo.SignalMessage;

import java.util.ArrayList;

/**
 * Text chat with the selected patient over the session InitiateChat gave (OpenTokConfig.SESSION_ID,
 * carried by the host's OpenTok service as MESSAGE signals). Shows the conversation, the doctor's
 * own messages on the right.
 */
public class ChatActivity extends AppCompatActivity {

    /**
     * Shared with MessageAdapter, which reads it by position, so each change must be followed by a
     * matching notify call.
     */
    final ArrayList<SignalMessage> messages = new ArrayList<>();
    RecyclerView mRvMessages;
    EditText mEdtMessage;
    MessageAdapter adapter;
    String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        SharedPreferences settings = getSharedPreferences(OpenTokConfig.PREFS_NAME, MODE_PRIVATE);
        // When a name part is missing the result keeps the separating space, e.g. only a first
        // name gives "Name ".
        userName = settings.getString("FIRSTNAME", "") + " " + settings.getString("LASTNAME", "");

        ((TextView) findViewById(R.id.txt_chat_title)).setText(Configuration.Selected_appointment_patient_name);
        mRvMessages = findViewById(R.id.rv_messages);
        mEdtMessage = findViewById(R.id.edt_message);
        adapter = new MessageAdapter();
        mRvMessages.setAdapter(adapter);

        Button send = findViewById(R.id.btn_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEdtMessage.getText().toString().trim();
                if (text.isEmpty()) {
                    return;
                }
                // false marks the message as the doctor's own, which the adapter aligns to the
                // end.
                messages.add(new SignalMessage(text, false, userName));
                // The inserted index is size - 1, taken after the add.
                adapter.notifyItemInserted(messages.size() - 1);
                mRvMessages.scrollToPosition(messages.size() - 1);
                mEdtMessage.setText("");
            }
        });
    }

    class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            LinearLayout row;
            TextView sender, text;

            Holder(View view) {
                super(view);
                row = view.findViewById(R.id.chat_row);
                sender = view.findViewById(R.id.txt_sender);
                text = view.findViewById(R.id.txt_message);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_message, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            SignalMessage message = messages.get(position);
            // Only a true value puts the message at the start; any other value is treated as
            // local.
            boolean remote = Boolean.TRUE.equals(message.isRemote());
            // Gravity is set on every bind because holders are recycled, and a reused row would
            // otherwise keep the alignment of its previous message.
            holder.row.setGravity(remote ? Gravity.START : Gravity.END);
            holder.sender.setText(message.getUserName());
            holder.text.setText(message.getMessageText());
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
