/*
 * Shows the signed-in specialist's knowledge-center clubs, optionally VIP only, split into four
 * tabs: all clubs, clubs they administer, clubs they belong to and clubs they have not joined.
 * Every onResume fetches the full list from the GetKCClubsList service, sorts each club into one
 * bucket by its member type, rebuilds the adapter and resets the tab and search box. Tab taps copy
 * a bucket into the displayed list, and search text narrows whatever that list holds. Join and
 * leave taps send a request to the service and move the club between the member and non-member
 * buckets locally, so tabs reflect the change before the next reload.
 */
package com.alvavik.doctor.doctorsapp.knowledge_center.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.customlibs.HTTP.GetPost.APICallback;
import com.alvavik.doctor.doctorsapp.customlibs.HTTP.GetPost.SoapAPIManager;
import com.alvavik.doctor.doctorsapp.customlibs.Utilities;
import com.alvavik.doctor.doctorsapp.knowledge_center.KnowledgeCenterActivity;
import com.alvavik.doctor.doctorsapp.knowledge_center.adapters.CategoriesAdapter;
import com.alvavik.doctor.doctorsapp.knowledge_center.adapters.ClubsListAdapter;
import com.alvavik.doctor.doctorsapp.knowledge_center.interfaces.JoinGroup;
import com.alvavik.doctor.doctorsapp.knowledge_center.interfaces.LeaveGroup;
import com.alvavik.doctor.doctorsapp.knowledge_center.interfaces.OnCategorySelected;
import com.alvavik.doctor.doctorsapp.knowledge_center.models.CategoryModel;
import com.alvavik.doctor.doctorsapp.knowledge_center.models.ClubDetailsModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubsListActivity extends AppCompatActivity {
    private static final String TAG = "ClubsListActivity";
    /**
     * clubsList shows the clubs; rvCategories shows the four filter tabs.
     */
    RecyclerView clubsList, rvCategories;
    TextView createClub;
    private SearchView searchView;
    TextView clubTypeTitle;
    ArrayList<CategoryModel> categoryModelArrayList = new ArrayList<>();
    /**
     * This is the list the adapter displays. Category switches clear and refill it in place and
     * point the adapter back at it, since a search leaves the adapter on a filtered copy.
     */
    ArrayList<ClubDetailsModel> clubDetailsModelArrayList = new ArrayList<>();
    /**
     * Buckets filled from allClubLists on each load: admin is member type "Admin", member is any
     * other non-empty type, non-member is an empty type.
     */
    ArrayList<ClubDetailsModel> adminClubLists = new ArrayList<>();
    ArrayList<ClubDetailsModel> memberClubLists = new ArrayList<>();
    ArrayList<ClubDetailsModel> nonMemberClubLists = new ArrayList<>();
    /**
     * Holds the whole server list and is replaced, not refilled, on each successful load.
     */
    ArrayList<ClubDetailsModel> allClubLists = new ArrayList<>();

    /**
     * Stays null until the first successful load, which is why the tab handler and filter check
     * it.
     */
    ClubsListAdapter clubsListAdapter;
    CategoriesAdapter categoriesAdapter;
    private ImageView notFound;
    /**
     * 1 for VIP clubs, taken from the launching intent and sent as IsVIPClub on every fetch.
     */
    int isVIP = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clubs_list);
        // [START] Init UI
        clubsList = (RecyclerView) findViewById(R.id.clubsList);
        rvCategories = (RecyclerView) findViewById(R.id.rvCategories);
        createClub = (TextView) findViewById(R.id.createClub);
        searchView = (SearchView) findViewById(R.id.search_bar);
        clubTypeTitle = (TextView) findViewById(R.id.clubTypeTitle);
        notFound = findViewById(R.id.not_found);
        // [END] Init UI

        setUpSearchBar();

        // A missing extra means 0, so the screen lists regular clubs and keeps the create button.
        isVIP = getIntent().getIntExtra("isVIP", 0);
        if (isVIP == 1) {
            clubTypeTitle.setText("VIP Clubs");
            createClub.setVisibility(View.GONE);
        }

        // The title acts as a back button.
        clubTypeTitle.setOnClickListener(v -> {
            finish();
        });

        // These IDs must match the branches in the tab handler below: 0 all, 1 admin, 2 member, 3
        // non-member.
        categoryModelArrayList.add(new CategoryModel(0, "All Clubs"));
        categoryModelArrayList.add(new CategoryModel(1, "Created by Me"));
        categoryModelArrayList.add(new CategoryModel(2, "I am Member"));
        categoryModelArrayList.add(new CategoryModel(3, "Not a Member"));

        // Starts on "All Clubs", matching what a load fills the list with.
        categoryModelArrayList.get(0).setSelected(true);

        // Copies the chosen bucket into the displayed list; for example, choosing ID 2 with three
        // member clubs leaves those three shown and the empty-state image hidden. An unknown ID
        // leaves the list as it was, but the adapter is still refreshed.
        categoriesAdapter = new CategoriesAdapter(categoryModelArrayList, getApplicationContext(), categoryId -> {
            if (categoryId == 0) {
                clubDetailsModelArrayList.clear();
                clubDetailsModelArrayList.addAll(allClubLists);
            } else if (categoryId == 1) {
                clubDetailsModelArrayList.clear();
                clubDetailsModelArrayList.addAll(adminClubLists);
            } else if (categoryId == 2) {
                clubDetailsModelArrayList.clear();
                clubDetailsModelArrayList.addAll(memberClubLists);
            } else if (categoryId == 3) {
                clubDetailsModelArrayList.clear();
                clubDetailsModelArrayList.addAll(nonMemberClubLists);
            }
            // Before the first load there is no adapter, and all buckets are still empty anyway.
            if (clubsListAdapter != null) {
                clubsListAdapter.updateList(clubDetailsModelArrayList);
                if (clubDetailsModelArrayList.size() == 0) {
                    notFound.setVisibility(View.VISIBLE);
                } else {
                    notFound.setVisibility(View.GONE);
                }
            }
        });
        rvCategories.setAdapter(categoriesAdapter);

        createClub.setOnClickListener(v -> {
            Intent intent = new Intent(ClubsListActivity.this, CreateClubActivity.class);
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        // Reload the clubs list every time the screen becomes visible
        getKnowledgeClubsList();
        super.onResume();
    }

    private void setUpSearchBar() {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Keeps the search field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            // Filters on each keystroke, so clearing the text brings back the current tab's full
            // list.
            public boolean onQueryTextChange(String newText) {
                filter(newText);
                return true;
            }

            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling;
                // filtering already happened as the text changed.
                return false;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);
    }

    /**
     * Runs from onResume, so the list also refreshes on return from CreateClubActivity.
     */
    void getKnowledgeClubsList() {
        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put("SpecialistID", KnowledgeCenterActivity.specialistID);
        attributes.put("IsVIPClub", isVIP);
        Log.e(TAG, "getKnowledgeClubsList: " + attributes.toString());

        SoapAPIManager clubsListAPIManager = new SoapAPIManager(this, attributes, new APICallback() {
            @Override
            public void responseCallback(Context context, String responseMessage) throws JSONException {
                Log.e(TAG, responseMessage);

                try {
                    JSONArray jsonArray = new JSONArray(responseMessage);
                    // An empty array, a status other than 1 or an empty RespText all leave the
                    // current lists and adapter untouched without a message.
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        // APIStatus arrives as a string and is parsed; a non-numeric value throws
                        // and ends in the catch below, which shows an error alert.
                        if (jsonObject.has("APIStatus") && Integer.parseInt(jsonObject.getString("APIStatus")) == 1 && jsonObject.has("RespText") && !jsonObject.getString("RespText").isEmpty()) {
                            allClubLists.clear();
                            clubDetailsModelArrayList.clear();
                            memberClubLists.clear();
                            nonMemberClubLists.clear();
                            adminClubLists.clear();
                            Gson gson = new Gson();
                            Type listType = new TypeToken<ArrayList<ClubDetailsModel>>() {}.getType();
                            // RespText holds the clubs as a JSON array string, which Gson turns
                            // into a new list.
                            allClubLists = gson.fromJson(jsonObject.get("RespText").toString(), listType);
                            for (int i = 0; i < allClubLists.size(); i++) {
                                if (allClubLists.get(i).getClubMemberType().isEmpty()) {
                                    nonMemberClubLists.add(allClubLists.get(i));
                                } else if (allClubLists.get(i).getClubMemberType().equals("Admin")) {
                                    adminClubLists.add(allClubLists.get(i));
                                } else {
                                    memberClubLists.add(allClubLists.get(i));
                                }
                            }
                            clubDetailsModelArrayList.addAll(allClubLists);
                            // The reload shows all clubs, so the tab and the search text go back to match
                            for (CategoryModel categoryModel : categoryModelArrayList)
                                categoryModel.setSelected(categoryModel.getCategoryID() == 0);
                            categoriesAdapter.notifyDataSetChanged();
                            searchView.setQuery("", false);
                            // A fresh adapter is built on every load, bound to
                            // clubDetailsModelArrayList, which tab switches later refill in place.
                            clubsListAdapter = new ClubsListAdapter(clubDetailsModelArrayList, ClubsListActivity.this,
                                    new JoinGroup() {
                                        @Override
                                        public void onJoin(ClubDetailsModel clubDetailsModel) {
                                            // The request is sent first; the buckets are then
                                            // updated locally without waiting for its reply.
                                            joinGroup(clubDetailsModel.getClubID());
                                            memberClubLists.add(clubDetailsModel);
                                            // Matches by ClubID rather than object identity, since
                                            // the tapped model may not be the same instance stored
                                            // in the bucket.
                                            for (int i = 0; i < nonMemberClubLists.size(); i++) {
                                                if (nonMemberClubLists.get(i).getClubID() == clubDetailsModel.getClubID()) {
                                                    nonMemberClubLists.remove(i);
                                                }
                                            }
                                        }
                                    }, new LeaveGroup() {
                                @Override
                                public void onLeave(ClubDetailsModel clubDetailsModel) {
                                    leaveGroup(clubDetailsModel.getClubID());
                                    nonMemberClubLists.add(clubDetailsModel);
                                    // Mirror of the join path: the club moves from the member
                                    // bucket back to non-members by ClubID.
                                    for (int i = 0; i < memberClubLists.size(); i++) {
                                        if (memberClubLists.get(i).getClubID() == clubDetailsModel.getClubID()) {
                                            memberClubLists.remove(i);
                                        }
                                    }
                                }
                            });
                            clubsList.setAdapter(clubsListAdapter);
                            if (clubDetailsModelArrayList.size() == 0) {
                                notFound.setVisibility(View.VISIBLE);
                            } else {
                                notFound.setVisibility(View.GONE);
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.e(TAG, "getKnowledgeClubsList: " + e);
                    Utilities.showAlert(ClubsListActivity.this, "Error Occurred!", false);
                }
            }
        }, true);
        // Service file, operation name and HTTP method handed to execute.
        String[] knowledgeCenterArray = new String[]{"KnowledgeCenter.asmx", "GetKCClubsList", "POST"};

        // When offline no request is sent and the previously loaded lists stay on screen.
        if (Utilities.isNetworkAvailable(getApplicationContext())) {
            Log.e(TAG, "getKnowledgeClubsList: " + Arrays.toString(knowledgeCenterArray));
            clubsListAPIManager.execute(knowledgeCenterArray);
        } else {
            Utilities.showAlert(ClubsListActivity.this, "Please check internet!", false);
        }
    }

    /**
     * Asks the service to add the current specialist to the club; the specialist is both the
     * member and the user recorded as making the change. The reply is only logged.
     */
    public void joinGroup(int clubId) {
        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put("SpecialistID", KnowledgeCenterActivity.specialistID);
        attributes.put("UpdatedUserID", KnowledgeCenterActivity.specialistID);
        attributes.put("ClubID", clubId);
        Log.e(TAG, "addMember: " + attributes.toString());

        SoapAPIManager addMember = new SoapAPIManager(this, attributes, new APICallback() {
            @Override
            public void responseCallback(Context context, String responseMessage) throws JSONException {
                Log.e(TAG, responseMessage);
            }
        }, false);
        String[] knowledgeCenterArray = new String[]{"KnowledgeCenter.asmx", "AddMembertoClub", "POST"};

        if (Utilities.isNetworkAvailable(getApplicationContext())) {
            Log.e(TAG, "addMember: " + Arrays.toString(knowledgeCenterArray));
            addMember.execute(knowledgeCenterArray);
        } else {
            Utilities.showAlert(ClubsListActivity.this, "Please check internet!", false);
        }
    }

    /**
     * Same request shape as joinGroup, sent to DeleteMemberFromClub to remove the specialist from
     * the club; the reply is only logged.
     */
    public void leaveGroup(int clubId) {
        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put("SpecialistID", KnowledgeCenterActivity.specialistID);
        attributes.put("UpdatedUserID", KnowledgeCenterActivity.specialistID);
        attributes.put("ClubID", clubId);
        Log.e(TAG, "addMember: " + attributes.toString());

        SoapAPIManager leaveGroupAPIManager = new SoapAPIManager(this, attributes, new APICallback() {
            @Override
            public void responseCallback(Context context, String responseMessage) throws JSONException {
                Log.e(TAG, responseMessage);
            }
        }, false);
        String[] knowledgeCenterArray = new String[]{"KnowledgeCenter.asmx", "DeleteMemberFromClub", "POST"};

        if (Utilities.isNetworkAvailable(getApplicationContext())) {
            Log.e(TAG, "addMember: " + Arrays.toString(knowledgeCenterArray));
            leaveGroupAPIManager.execute(knowledgeCenterArray);
        } else {
            Utilities.showAlert(ClubsListActivity.this, "Please check internet!", false);
        }
    }

    void filter(String text) {
        // Nothing to filter until the clubs list has been loaded
        if (clubsListAdapter == null) {
            return;
        }
        // Lowercasing both sides makes the match case-insensitive; for example, "car" matches
        // "Cardiology Club".
        String query = text.toLowerCase();
        ArrayList<ClubDetailsModel> temp = new ArrayList<>();
        // Searches only the current tab's list, so a query narrows within the selected category.
        for (ClubDetailsModel d : clubDetailsModelArrayList) {
            if (d.getClubName().toLowerCase().contains(query)) {
                temp.add(d);
            }
        }
        //update recyclerview
        clubsListAdapter.updateList(temp);
    }
}
