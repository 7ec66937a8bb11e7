/*
 * Checks the chat path. Tapping Chat on the case file starts the chat activity, and patient 78's
 * chat row has a Sessionid equal to the session ID in the static config. In the opened chat, a
 * sent message appears as the only row with the expected sender name, and the input box is
 * cleared.
 */
package com.alvavik.doctor.doctorsapp.calls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.activities.appointments.DoctorPatientHistoryActivity;
import com.alvavik.doctor.doctorsapp.activities.communication.ChatActivity;
import com.alvavik.doctor.doctorsapp.config.OpenTokConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChatTest extends CallsTestSupport {

    @Test
    public void aSentMessageShowsInTheConversation() {
        DoctorPatientHistoryActivity file = openCaseFile();
        file.findViewById(R.id.optionChat).performClick();
        // Waits with peek so the intent stays queued for getNextStartedActivity on the next line.
        waitFor(() -> shadowOf(file).peekNextStartedActivity() != null);
        Intent started = shadowOf(file).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        // Checked before the chat screen is built: the session ID in the static config already
        // matches the chat row's Sessionid.
        synchronized (backend.store()) {
            assertEquals(OpenTokConfig.SESSION_ID, backend.store().find("chats", "PatientID", "78").get("Sessionid").getAsString());
        }

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, started).setup().get();
        assertEquals("Meera Das", ((TextView) chat.findViewById(R.id.txt_chat_title)).getText().toString());
        ((EditText) chat.findViewById(R.id.edt_message)).setText("How is the rash today?");
        chat.findViewById(R.id.btn_send).performClick();
        RecyclerView messages = chat.findViewById(R.id.rv_messages);
        // Measured and laid out by hand, as Robolectric does no layout pass; without it the list
        // has no children.
        messages.measure(1000, 2000);
        messages.layout(0, 0, 1000, 2000);
        assertEquals(1, messages.getChildCount());
        assertEquals("How is the rash today?", ((TextView) messages.getChildAt(0).findViewById(R.id.txt_message)).getText().toString());
        assertEquals("Asha Nair", ((TextView) messages.getChildAt(0).findViewById(R.id.txt_sender)).getText().toString());
        // An empty box after the click shows that sending clears the input.
        assertEquals("", ((EditText) chat.findViewById(R.id.edt_message)).getText().toString());
    }
}
