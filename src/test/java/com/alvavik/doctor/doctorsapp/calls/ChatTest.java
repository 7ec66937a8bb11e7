package com.alvavik.doctor.doctorsapp.calls;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.activities.communication.ChatActivity;
import com.alvavik.doctor.doctorsapp.config.OpenTokConfig;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ChatTest extends CallsTestSupport {

    @Test
    public void aSentMessageShowsInTheConversation() throws Exception {
        // what the case file's chat button does: InitiateChat, then the chat screen
        JSONObject session = new JSONObject(new JSONArray(WebServiceLogin.WebserviceAuthenticateUser(
                "{\"UserType\":\"PAT\",\"UserID\":\"78\",\"UserName\":\"AshaNair\"}", "InitiateChat")).getJSONObject(0).getString("RespText"));
        OpenTokConfig.SESSION_ID = session.getString("Sessionid");
        OpenTokConfig.TOKEN = session.getString("TokenId");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        assertEquals("Meera Das", ((TextView) chat.findViewById(R.id.txt_chat_title)).getText().toString());

        ((EditText) chat.findViewById(R.id.edt_message)).setText("How is the back pain today?");
        chat.findViewById(R.id.btn_send).performClick();
        RecyclerView messages = chat.findViewById(R.id.rv_messages);
        messages.measure(1000, 2000);
        messages.layout(0, 0, 1000, 2000);
        assertEquals(1, messages.getChildCount());
        assertEquals("How is the back pain today?", ((TextView) messages.getChildAt(0).findViewById(R.id.txt_message)).getText().toString());
        assertEquals("Asha Nair", ((TextView) messages.getChildAt(0).findViewById(R.id.txt_sender)).getText().toString());
        assertEquals("", ((EditText) chat.findViewById(R.id.edt_message)).getText().toString());
    }
}
