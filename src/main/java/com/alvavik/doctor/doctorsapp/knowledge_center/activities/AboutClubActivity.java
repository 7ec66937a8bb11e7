/*
 * Shows one club's details and its member list, and lets an admin remove members or open the
 * screen that adds them. onCreate reads the club from the launching intent, fills the header views
 * and sets admin rights from the club's member type. onResume then fetches members from the
 * GetClubMemberDetails operation, so the list reloads each time the screen returns to the
 * foreground, including after the add-members screen closes. Each fetched list gets a new adapter
 * whose remove callback calls removeMember, which posts DeleteMemberFromClub. The club field must
 * be set in onCreate before onResume reads its ID.
 */
package com.alvavik.doctor.doctorsapp.knowledge_center.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.customlibs.CircleTransform;
import com.alvavik.doctor.doctorsapp.customlibs.HTTP.GetPost.APICallback;
import com.alvavik.doctor.doctorsapp.customlibs.HTTP.GetPost.SoapAPIManager;
import com.alvavik.doctor.doctorsapp.customlibs.Utilities;
import com.alvavik.doctor.doctorsapp.knowledge_center.KnowledgeCenterActivity;
import com.alvavik.doctor.doctorsapp.knowledge_center.adapters.MembersListAdapter;
import com.alvavik.doctor.doctorsapp.knowledge_center.dialogs.ViewImage;
import com.alvavik.doctor.doctorsapp.knowledge_center.interfaces.RemoveMember;
import com.alvavik.doctor.doctorsapp.knowledge_center.models.ClubDetailsModel;
import com.alvavik.doctor.doctorsapp.knowledge_center.models.MemberDetailsModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutClubActivity extends AppCompatActivity {

    private static final String TAG = "AboutClub";
    RecyclerView membersList;
    CircleImageView civClubImg;
    TextView clubName, clubCreatedBy, clubDesc, clubMembersCount, addMembers;
    /**
     * Set once in onCreate from the "club" extra and read by every later request for its ID.
     */
    private ClubDetailsModel club;
    /**
     * Holds the members shown; it is cleared and refilled in place on each successful fetch, and
     * its size feeds the Members(n) label.
     */
    private ArrayList<MemberDetailsModel> memberDetailsModels = new ArrayList<>();
    private MembersListAdapter membersAdapter;
    /**
     * Decides whether the add link shows and is passed to each new adapter; the club's member type
     * sets it in onCreate.
     */
    boolean isAdmin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_club);

        membersList = (RecyclerView) findViewById(R.id.membersList);
        civClubImg = (CircleImageView) findViewById(R.id.civClubImg);
        clubName = (TextView) findViewById(R.id.clubName);
        clubCreatedBy = (TextView) findViewById(R.id.clubCreatedBy);
        clubDesc = (TextView) findViewById(R.id.clubDesc);
        clubMembersCount = (TextView) findViewById(R.id.clubMembersCount);
        addMembers = (TextView) findViewById(R.id.addMembers);


        // The launching screen must put a ClubDetailsModel under "club", because the lines below
        // and onResume read it without a null check.
        club = (ClubDetailsModel) getIntent().getSerializableExtra("club");
        isAdmin = getIntent().getBooleanExtra("isAdmin", false);

        // An empty image URL keeps the default view and attaches no click listener, so only a club
        // with an image opens the full-size dialog.
        if (!club.getClubProfileImg().isEmpty()) {
            Picasso.with(AboutClubActivity.this).load(club.getClubProfileImg()).placeholder(R.drawable.default_profile).transform(new CircleTransform()).into(civClubImg);
            civClubImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showImageDialog(club.getClubProfileImg());
                }
            });
        }
        clubName.setText(club.getClubName());
        clubCreatedBy.setText("Admin: " + club.getClubCreatedUserName());
        clubDesc.setText(club.getClubDescription());

        // The comparison with "Admin" is case-sensitive, and its result replaces the value read
        // from the isAdmin extra above.
        if (club.getClubMemberType().equals("Admin")) {
            isAdmin = true;
        } else {
            isAdmin = false;
        }

        // Only admins see the add link; it passes the club ID to AddClubMembersActivity, and
        // returning from that screen triggers onResume and so a fresh member fetch.
        if (isAdmin) {
            addMembers.setVisibility(View.VISIBLE);
            addMembers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent addMemberIntent = new Intent(AboutClubActivity.this, AddClubMembersActivity.class);
                    addMemberIntent.putExtra("clubID", club.getClubID());
                    startActivity(addMemberIntent);
                }
            });
        } else {
            addMembers.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Fetching here rather than in onCreate means the list also refreshes after members are
        // added on the other screen.
        getMembersList(club.getClubID());
        super.onResume();
    }

    public void getMembersList(int clubId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ClubID", clubId);
        SoapAPIManager memberDetailsAPIManager = new SoapAPIManager(AboutClubActivity.this, params, new APICallback() {
            @Override
            public void responseCallback(Context context, String response) throws JSONException {
                Log.e(TAG, response);
                try {
                    // The reply is read as a JSON array whose first object carries APIStatus,
                    // RespText and Message; an empty array changes nothing and shows no alert.
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        // APIStatus must parse as the integer 1; any other number shows the
                        // server's Message, while a non-numeric value throws and ends in the
                        // generic error alert below.
                        if (jsonObject.has("APIStatus") && Integer.parseInt(jsonObject.getString("APIStatus")) == 1) {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<ArrayList<MemberDetailsModel>>() {
                            }.getType();
                            // RespText holds the member list as a JSON string, which Gson turns
                            // into MemberDetailsModel objects using the list type token above.
                            ArrayList<MemberDetailsModel> memberDetailsModelsResponce = gson.fromJson(jsonObject.get("RespText").toString(), listType);

                            memberDetailsModels.clear();
                            memberDetailsModels.addAll(memberDetailsModelsResponce);

                            // A new adapter is built on every fetch; it receives the current
                            // isAdmin value, and its remove callback routes a specialist ID into
                            // removeMember.
                            membersAdapter = new MembersListAdapter(memberDetailsModels, AboutClubActivity.this, isAdmin, new RemoveMember() {
                                @Override
                                public void onRemove(String specialistId) {
                                    removeMember(specialistId);
                                }
                            });
                            membersList.setAdapter(membersAdapter);

                            // For example, three members returned gives the label "Members(3)".
                            clubMembersCount.setText("Members(" + memberDetailsModels.size() + ")");
                        } else {
                            Utilities.showAlert(AboutClubActivity.this, jsonObject.getString("Message"), false);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "responseCallback: " + e);
                    Utilities.showAlert(AboutClubActivity.this, "Error Occurred!", false);
                }
            }
        }, true);
        String[] memberDetailsAPIParams = {"KnowledgeCenter.asmx", "GetClubMemberDetails", "POST"};
        // When offline no request is sent and only the alert shows, so the list and count keep
        // their previous contents.
        if (Utilities.isNetworkAvailable(getApplicationContext())) {
            Log.e(TAG, "createClub: " + Arrays.toString(memberDetailsAPIParams));
            memberDetailsAPIManager.execute(memberDetailsAPIParams);
        } else {
            Utilities.showAlert(this, "Please check internet!", false);
        }
    }

    /**
     * A null URL is ignored; otherwise the ViewImage dialog shows the picture.
     */
    private void showImageDialog(String imageURL) {
        if (imageURL != null) {
            new ViewImage().showDialog(AboutClubActivity.this, imageURL);
        }
    }

    /**
     * Asks the server to drop one member. The response is only logged and the member count
     * redrawn; this method does not reload the list.
     */
    public void removeMember(String specialistIdToBeRemoved) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("SpecialistID", specialistIdToBeRemoved);
        // The acting user's ID is read from the static specialistID on KnowledgeCenterActivity.
        params.put("UpdatedUserID", KnowledgeCenterActivity.specialistID);
        params.put("ClubID", club.getClubID());
        Log.e(TAG, "addMember: " + params.toString());
        SoapAPIManager removeMemberAPIManager = new SoapAPIManager(AboutClubActivity.this, params, new APICallback() {
            @Override
            public void responseCallback(Context context, String response) throws JSONException {
                Log.e(TAG, response);
                // The adapter has dropped the row by now, so the count follows the list.
                clubMembersCount.setText("Members(" + memberDetailsModels.size() + ")");
            }
        }, false);
        // The array names the .asmx service, the operation and the verb, and it is passed to
        // execute as its arguments.
        String[] removeMemberAPIParams = {"KnowledgeCenter.asmx", "DeleteMemberFromClub", "POST"};
        if (Utilities.isNetworkAvailable(getApplicationContext())) {
            Log.e(TAG, "addMember: " + Arrays.toString(removeMemberAPIParams));
            removeMemberAPIManager.execute(removeMemberAPIParams);
        } else {
            Utilities.showAlert(this, "Please check internet!", false);
        }
    }
}
