/*
 * Lists specialists who are not yet members of a club and sends each one the user picks to the
 * server as a new member. onCreate reads the club ID from the intent and fetches candidates once
 * through SearchNonMemberSpecialists. Each tapped entry in the adapter calls addMember, which
 * posts AddMembertoClub with the same club ID. The Done button only finishes the screen, after
 * which the club screen's onResume reloads its members.
 */
package com.alvavik.doctor.doctorsapp.knowledge_center.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.customlibs.HTTP.GetPost.APICallback;
import com.alvavik.doctor.doctorsapp.customlibs.HTTP.GetPost.SoapAPIManager;
import com.alvavik.doctor.doctorsapp.customlibs.Utilities;
import com.alvavik.doctor.doctorsapp.knowledge_center.KnowledgeCenterActivity;
import com.alvavik.doctor.doctorsapp.knowledge_center.adapters.AddMembersAdapter;
import com.alvavik.doctor.doctorsapp.knowledge_center.interfaces.AddMember;
import com.alvavik.doctor.doctorsapp.knowledge_center.models.NonMemberDetailsModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddClubMembersActivity extends AppCompatActivity {

    RecyclerView addMemberList;
    public static final String TAG = "AddClubMembers";
    AddMembersAdapter addMembersAdapter;
    /**
     * Cleared and refilled in place by the single fetch in onCreate; addMember does not change it.
     */
    ArrayList<NonMemberDetailsModel> nonMemberDetailsModels = new ArrayList<>();
    TextView btnDone;
    /**
     * Shared by the fetch and by every addMember call; it is 0 if the intent carried no clubID
     * extra.
     */
    private int clubID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_club_members);
        addMemberList = (RecyclerView) findViewById(R.id.addMemberList);
        btnDone = (TextView) findViewById(R.id.btnDone);

        clubID = getIntent().getIntExtra("clubID", 0);

        // Finishing returns control to the launching screen without setting a result.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Candidates are fetched only here, so the list is not reloaded while the screen stays
        // open.
        getMembersToAdd(clubID);
    }

    public void getMembersToAdd(int clubId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ClubID", clubId);
        SoapAPIManager addMemAPIManager = new SoapAPIManager(AddClubMembersActivity.this, params, new APICallback() {
            @Override
            public void responseCallback(Context context, String response) throws JSONException {
                Log.e(TAG, response);
                try {
                    // The reply has the same shape as the member fetch: the first object of a JSON
                    // array holds APIStatus, RespText and Message, and an empty array shows
                    // nothing.
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        // Only an APIStatus of 1 loads the list; other numbers show Message, and
                        // unparsable ones end in the generic error alert.
                        if (jsonObject.has("APIStatus") && Integer.parseInt(jsonObject.getString("APIStatus")) == 1) {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<ArrayList<NonMemberDetailsModel>>() {
                            }.getType();
                            ArrayList<NonMemberDetailsModel> nonMemberDetailsModelsResponce = gson.fromJson(jsonObject.get("RespText").toString(), listType);

                            nonMemberDetailsModels.clear();
                            nonMemberDetailsModels.addAll(nonMemberDetailsModelsResponce);

                            // The adapter's add callback passes the chosen specialist's ID
                            // straight to addMember.
                            addMembersAdapter = new AddMembersAdapter(nonMemberDetailsModels, AddClubMembersActivity.this, new AddMember() {
                                @Override
                                public void onAddMember(String newSpecialistId) {
                                    addMember(newSpecialistId);
                                }
                            });
                            addMemberList.setAdapter(addMembersAdapter);

                        } else {
                            Utilities.showAlert(AddClubMembersActivity.this, jsonObject.getString("Message"), false);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "responseCallback: " + e);
                    Utilities.showAlert(AddClubMembersActivity.this, "Error Occurred!", false);
                }
            }
        }, true);
        String[] addMemberAPIParams = {"KnowledgeCenter.asmx", "SearchNonMemberSpecialists", "POST"};
        if (Utilities.isNetworkAvailable(getApplicationContext())) {
            Log.e(TAG, "createClub: " + Arrays.toString(addMemberAPIParams));
            addMemAPIManager.execute(addMemberAPIParams);
        } else {
            Utilities.showAlert(this, "Please check internet!", false);
        }
    }

    /**
     * Posts one specialist to the club with the acting user's ID from
     * KnowledgeCenterActivity.specialistID; the reply is only logged, so no success or failure
     * message appears and the candidate list stays as it was.
     */
    public void addMember(String specialistIDtoBeAdded) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("SpecialistID", specialistIDtoBeAdded);
        params.put("UpdatedUserID", KnowledgeCenterActivity.specialistID);
        params.put("ClubID", clubID);
        Log.e(TAG, "addMember: "+params.toString() );
        SoapAPIManager addMemberAPIManager = new SoapAPIManager(AddClubMembersActivity.this, params, new APICallback() {
            @Override
            public void responseCallback(Context context, String response) throws JSONException {
                Log.e(TAG, response);
            }
        }, false);
        String[] addMemberAPIParams = {"KnowledgeCenter.asmx", "AddMembertoClub", "POST"};
        // When offline the add is not sent and only an alert shows, so the user has to tap the
        // entry again later.
        if (Utilities.isNetworkAvailable(getApplicationContext())) {
            Log.e(TAG, "addMember: " + Arrays.toString(addMemberAPIParams));
            addMemberAPIManager.execute(addMemberAPIParams);
        } else {
            Utilities.showAlert(this, "Please check internet!", false);
        }
    }
}
