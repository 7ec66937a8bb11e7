/*
 * Shows a list of issue entries in a RecyclerView and fills it from the GetPatientProblemsAll SOAP
 * call when HealthSeekerActivity holds a nonzero oldComplaintID. onCreateView builds the adapter
 * around this fragment's own list, then may call loadData. The request callback later parses the
 * reply and refills that same list in place before telling the adapter its data changed. Request
 * parameters come from HealthSeekerActivity.inputParamsGET, a static value shared with the
 * activity.
 */
package com.alvavik.doctor.doctorsapp.healthseekermodule.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.customlibs.HTTP.GetPost.APICallback;
import com.alvavik.doctor.doctorsapp.customlibs.HTTP.GetPost.SoapAPIManager;
import com.alvavik.doctor.doctorsapp.customlibs.Utilities;
import com.alvavik.doctor.doctorsapp.healthseekermodule.HealthSeekerActivity;
import com.alvavik.doctor.doctorsapp.healthseekermodule.adapters.DescribePresentIssueAdapter;
import com.alvavik.doctor.doctorsapp.healthseekermodule.models.DescribeIssue;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class F2DescribeIssue extends Fragment {

    /**
     * The adapter is given this list object, so loads change its contents in place rather than
     * assigning a new list.
     */
    ArrayList<DescribeIssue> describeIssueArrayList = new ArrayList<>();
    RecyclerView rv_problem_describe;
    DescribePresentIssueAdapter describeIssueAdapter;

    public F2DescribeIssue() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_details2, container, false);
        rv_problem_describe = view.findViewById(R.id.problem_describe);
        describeIssueAdapter = new DescribePresentIssueAdapter(getContext(), describeIssueArrayList);
        rv_problem_describe.setAdapter(describeIssueAdapter);
        // A zero oldComplaintID starts no request, so the list stays empty.
        if(HealthSeekerActivity.oldComplaintID!=0){
            loadData();
        }
        return view;
    }

    public void loadData() {
        // The callback expects a JSON array whose first object has APIStatus 1 and a non-empty
        // RespText holding a JSON array of DescribeIssue. Any other shape leaves the list
        // untouched, and parse errors are caught and only logged.
        SoapAPIManager problemPresentAllAPIManager = new SoapAPIManager(getContext(), HealthSeekerActivity.inputParamsGET, new APICallback() {
            @Override
            public void responseCallback(Context context, String serverResponse) throws JSONException {
                Log.e(F1Questions.TAG, "GetPatientProblemsAll: \n\n" + serverResponse + "\n\n");

                try {
                    JSONArray jsonProblemAll = new JSONArray(serverResponse);
                    if (jsonProblemAll.length() > 0) {

                        JSONObject jsonobject = jsonProblemAll.getJSONObject(0);
                        // A non-numeric APIStatus makes parseInt throw, which lands in the catch
                        // below.
                        if (jsonobject.has("APIStatus") && Integer.parseInt(jsonobject.getString("APIStatus")) == 1) {
                            if (jsonobject.has("RespText") && !jsonobject.getString("RespText").isEmpty()) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<ArrayList<DescribeIssue>>() {
                                }.getType();
                                // Gson reads RespText's text as a typed list, so each array
                                // element becomes one DescribeIssue.
                                ArrayList<DescribeIssue> problemPresentAll = gson.fromJson(jsonobject.get("RespText").toString(), type);
                                Log.e(F1Questions.TAG, "responseCallback: " + problemPresentAll.size());
                                // Replaces the items of an earlier load, e.g. before the view was recreated.
                                describeIssueArrayList.clear();
                                describeIssueArrayList.addAll(problemPresentAll);
                                describeIssueAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception ex) {
                    Log.e(F1Questions.TAG, "GetPatientProblemsAll: " + ex);
                }
            }
        }, true);
        // Service file, method name and HTTP verb, handed to execute in this order.
        String[] problemData = {"PatientMobileData.asmx", "GetPatientProblemsAll", "GET"};
        // Without a network connection no request is sent; an alert is shown and the list keeps
        // its current items.
        if (Utilities.isNetworkAvailable(getContext()))
            problemPresentAllAPIManager.execute(problemData);
        else
            Utilities.showAlert(getActivity(), "Please check internet!", false);
    }
}
