/*
 * Shows a paged, searchable feed of knowledge-center articles, filtered by category, in two
 * RecyclerViews, and fetches each page through SoapAPIManager. onCreate reads the specialist ID
 * and profile image from the "LoginPrefs" preferences, wires the swipe-refresh, search and
 * end-of-scroll listeners, then calls getArticles. Each listener changes the shared fields
 * categoryID, mSearchString and pageIndex, clears the post list when a fresh feed is wanted, and
 * calls getArticles, which reads those fields to build the request. Its callback rebuilds the
 * category strip, appends the page's posts and routes likes to likePost.
 */
package com.alvavik.doctor.doctorsapp.knowledge_center;

import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.customlibs.CircleTransform;
import com.alvavik.doctor.doctorsapp.customlibs.HTTP.GetPost.APICallback;
import com.alvavik.doctor.doctorsapp.customlibs.HTTP.GetPost.SoapAPIManager;
import com.alvavik.doctor.doctorsapp.customlibs.Utilities;
import com.alvavik.doctor.doctorsapp.knowledge_center.adapters.ArticlePostsFeedAdapter;
import com.alvavik.doctor.doctorsapp.knowledge_center.adapters.CategoriesAdapter;
import com.alvavik.doctor.doctorsapp.knowledge_center.dialogs.MyKCProfile;
import com.alvavik.doctor.doctorsapp.knowledge_center.interfaces.LikePost;
import com.alvavik.doctor.doctorsapp.knowledge_center.interfaces.OnCategorySelected;
import com.alvavik.doctor.doctorsapp.knowledge_center.models.ArticlePostsFeedModel;
import com.alvavik.doctor.doctorsapp.knowledge_center.models.CategoryModel;
import com.alvavik.doctor.doctorsapp.webservices.Medi360Constants;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class KnowledgeCenterActivity extends AppCompatActivity {

    private static final String TAG = "KnowledgeCenterActivity";
    RecyclerView rvCategories;
    RecyclerView rvPosts;
    SearchView searchView;
    CategoriesAdapter categoriesAdapter;
    ArticlePostsFeedAdapter articlePostsFeedAdapter;
    /**
     * Public and static, so it is shared with any class that reads it; onCreate fills it from
     * preferences, with "0" when no ID is stored.
     */
    public static String specialistID;
    GifImageView loader;
    NestedScrollView nestedScrollView;
    ImageView notFound;
    private SharedPreferences pref;
    public static String profileImage;
    private SwipeRefreshLayout swipeContainer;
    ImageView ivProfileImage;
    /**
     * Zero is the starting value, and the response handler treats it as the case in which the
     * category list is loaded and its first entry marked selected.
     */
    int categoryID = 0;
    /**
     * Zero-based page sent as PageIndex; page 0 also makes the response handler read PageSize and
     * TotalArticles.
     */
    int pageIndex = 0;
    boolean loaderRequired = false;
    ArrayList<CategoryModel> categoryModelArrayList = new ArrayList<>();
    ArrayList<ArticlePostsFeedModel> articlePostsFeedModelArrayList = new ArrayList<>();
    /**
     * Sent as ArticleTags; it stays empty until a query is submitted and goes back to empty when
     * the query text is cleared.
     */
    private String mSearchString = "";
    private int totalPosts = 0;
    private int pageLimit = 5;
    /**
     * Set by integer division on page 0. With 23 articles and a page size of 5 it is 4, so the
     * scroll listener lets pageIndex climb from 0 to 4, which is five pages.
     */
    private int totalPagesToLoad = 0;
    /** Counts article requests, so only the reply to the latest one is shown. */
    private int articlesRequest = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_center);
        pref = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        specialistID = pref.getString("SPECIALISTID", "0");
        profileImage = pref.getString("Image", "");
        rvCategories = findViewById(R.id.rvCategories);
        rvPosts = findViewById(R.id.rvPosts);
        ivProfileImage = findViewById(R.id.profileImage);
        searchView = findViewById(R.id.search_bar);
        swipeContainer = findViewById(R.id.swipeRefreshLayout);
        loader = findViewById(R.id.loader);
        nestedScrollView = findViewById(R.id.nestedScroll);
        notFound = findViewById(R.id.not_found);

        setUpSwipeRefresh();
        setUpSearchBar();
        setUpNestedScroll();

        // An empty image name leaves whatever the layout shows. A value containing "http" is
        // loaded as a full URL; otherwise it is treated as a file name under new_url +
        // "/SpecialistImage/".
        if (!profileImage.isEmpty()) {
            if (profileImage.contains("http")) {
                Picasso.with(KnowledgeCenterActivity.this).load(profileImage)
                        .placeholder(R.drawable.default_profile)
                        .transform(new CircleTransform())
                        .into(ivProfileImage);
            } else {
                Picasso.with(KnowledgeCenterActivity.this).load(Medi360Constants.new_url + "/SpecialistImage/"
                        + profileImage)
                        .placeholder(R.drawable.default_profile)
                        .transform(new CircleTransform())
                        .into(ivProfileImage);
            }
        }

        ivProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyKCProfile().showDialog(KnowledgeCenterActivity.this);
            }
        });
        // The first request has categoryID 0 and pageIndex 0, so the categories arrive with the
        // first page.
        getArticles();
    }


    private void setUpNestedScroll() {
        // Loads the next page once the scroll view reaches its bottom
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Exact equality with the bottom offset. For example, a 3000-pixel child in a
                // 1200-pixel viewport triggers only at scrollY 1800.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // Stops at the last computed page. Also skips the call while a request is in
                    // flight, so one scroll burst cannot advance pageIndex twice.
                    if (pageIndex < totalPagesToLoad && loader.getVisibility() != View.VISIBLE) {
                        pageIndex++;
                        Log.e(TAG, "onScrollChange: " + pageIndex);
                        getArticles();
                    }
                }
            }
        });
    }

    private void setUpSwipeRefresh() {
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh keeps the current category and search text and restarts from page 0
                // with an empty list.
                swipeContainer.setRefreshing(true);
                pageIndex = 0;
                articlePostsFeedModelArrayList.clear();
                // The adapter is null until the first successful response creates it.
                if (articlePostsFeedAdapter != null)
                    articlePostsFeedAdapter.notifyDataSetChanged();
                getArticles();
            }
        });
    }

    private void setUpSearchBar() {

        SearchManager searchManager = (SearchManager)
                getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);

        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {

                // Only clearing the text triggers a reload; while the text is non-empty, typing
                // does nothing until the query is submitted.
                if (newText.isEmpty()) {

                    mSearchString = "";
                    pageIndex = 0;
                    articlePostsFeedModelArrayList.clear();
                    if (articlePostsFeedAdapter != null)
                        articlePostsFeedAdapter.notifyDataSetChanged();
                    getArticles();
                    return false;
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submit restarts the feed at page 0 for the new tags and keeps the current
                // category.
                mSearchString = query;
                pageIndex = 0;
                Log.e(TAG, "onQueryTextSubmit: " + mSearchString);
                articlePostsFeedModelArrayList.clear();
                if (articlePostsFeedAdapter != null)
                    articlePostsFeedAdapter.notifyDataSetChanged();
                getArticles();
                return false;
            }
        };
        searchView.setOnQueryTextListener(textChangeListener);

    }

    void getArticles() {
        // Showing the loader first is what the scroll listener tests, so the next page cannot be
        // requested until this response arrives (or the request is not made for want of a network).
        loader.setVisibility(View.VISIBLE);

        // Built fresh from the shared fields on each call, so callers must set categoryID,
        // mSearchString and pageIndex before calling.
        HashMap<String, Object> params = new HashMap<>();
        params.put("SpecialistID", specialistID);
        params.put("ArticleCategoryID", categoryID);
        params.put("ArticleTags", mSearchString);
        params.put("PageIndex", pageIndex);

        Log.e(TAG, "getArticles: " + params.toString());
        // Captured by the callback so the reply can be matched to this call.
        final int request = ++articlesRequest;

        SoapAPIManager articlesAPIManager = new SoapAPIManager(KnowledgeCenterActivity.this, params, new APICallback() {
            @Override
            public void responseCallback(Context context, String response) throws JSONException {
                // A search, refresh or category picked since then has cleared the list and asked
                // again, so this older reply is dropped.
                if (request != articlesRequest)
                    return;
                // Only the latest reply hides the loader, so an older reply cannot reopen
                // scrolling while the newest request is still pending.
                loader.setVisibility(View.GONE);
                swipeContainer.setRefreshing(false);
                try {


                    // The reply is a JSON array whose first object carries APIStatus and RespText;
                    // RespText is itself a JSON string and is parsed again below. An empty array,
                    // a status other than 1 or an empty RespText only hides the loader, with no
                    // alert and no change to the list.
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                        if (jsonObject.has("APIStatus") && Integer.parseInt(jsonObject.getString("APIStatus")) == 1)
                            if (jsonObject.has("RespText") && !jsonObject.getString("RespText").isEmpty()) {
                                JSONObject mainJSONObject = new JSONObject(jsonObject.get("RespText").toString());
                                Gson g = new Gson();

                                // The category strip is rebuilt only on the first page of category
                                // 0. Picking another category keeps the existing strip and its
                                // selection.
                                if (pageIndex == 0 && categoryID == 0) {

                                    Type listType = new TypeToken<ArrayList<CategoryModel>>() {
                                    }.getType();

                                    ArrayList<CategoryModel> tempCategories = g.fromJson(mainJSONObject.get("objArictlesCategory").toString(),
                                            listType);

                                    categoryModelArrayList.clear();

                                    categoryModelArrayList.addAll(tempCategories);

                                    // categoryID is 0 on this path, so the first category is
                                    // always marked. An empty category list makes get(0) throw,
                                    // and the catch below shows an alert.
                                    if (categoryID == 0)
                                        categoryModelArrayList.get(0).setSelected(true);

                                    // Selecting a category restarts the feed at page 0. The post
                                    // adapter is created later in this same callback, so it
                                    // already exists when a tap arrives.
                                    categoriesAdapter = new CategoriesAdapter(categoryModelArrayList, getApplicationContext(), new OnCategorySelected() {
                                        @Override
                                        public void onSelected(int categoryId) {
                                            categoryID = categoryId;
                                            pageIndex = 0;
                                            articlePostsFeedModelArrayList.clear();
                                            articlePostsFeedAdapter.notifyDataSetChanged();
                                            getArticles();
                                        }
                                    });
                                    rvCategories.setAdapter(categoriesAdapter);
                                }

                                // Page size and total are read only with page 0; later pages reuse
                                // them. A PageSize of 0 would throw on the division and fall into
                                // the catch.
                                if (pageIndex == 0) {
                                    pageLimit = mainJSONObject.getInt("PageSize");
                                    totalPosts = mainJSONObject.getInt("TotalArticles");
                                    totalPagesToLoad = totalPosts / pageLimit;
                                    Log.e(TAG, "totalPagesToLoad: " + totalPagesToLoad);
                                }


                                Type listType = new TypeToken<ArrayList<ArticlePostsFeedModel>>() {
                                }.getType();

                                ArrayList<ArticlePostsFeedModel> tempPostmodel = g.fromJson(mainJSONObject.get("objArictlesData").toString(),
                                        listType);

                                // Appends to the list: callers clear it before asking for page 0,
                                // so later pages extend the feed.
                                articlePostsFeedModelArrayList.addAll(tempPostmodel);

                                // A new adapter is built over the whole accumulated list on every
                                // page, and its like events go to likePost.
                                articlePostsFeedAdapter = new ArticlePostsFeedAdapter(articlePostsFeedModelArrayList, KnowledgeCenterActivity.this, new LikePost() {
                                    @Override
                                    public void onLiked(int postID, boolean isLiked) {
                                        likePost(postID, isLiked);
                                    }
                                });
                                rvPosts.setAdapter(articlePostsFeedAdapter);

                                // The empty-state image depends on the total list, not only on
                                // this page.
                                if (articlePostsFeedModelArrayList.size() == 0)
                                    notFound.setVisibility(View.VISIBLE);
                                else
                                    notFound.setVisibility(View.GONE);
                            }

                    }

                } catch (Exception e) {
                    // Catches every parse failure in the block, including a non-numeric APIStatus
                    // or a missing key. Posts already appended stay in the list.
                    Log.e(TAG, "responseCallback: " + e);
                    Utilities.showAlert(KnowledgeCenterActivity.this, "Error Occurred!", false);
                }

            }
        }, loaderRequired);

        // Service file, method name and HTTP verb, passed together to execute.
        String requestParams[] = new String[]{"KnowledgeCenter.asmx", "GetKnowledgeCenterData", "POST"};

        if (Utilities.isNetworkAvailable(getApplicationContext())) {
            Log.e(TAG, "getArticles: " + Arrays.toString(requestParams));
            articlesAPIManager.execute(
                    requestParams
            );
        } else {
            // No reply will come, so the in-flight mark is cleared here and a scrolled-to page
            // is asked for again on the next scroll.
            loader.setVisibility(View.GONE);
            swipeContainer.setRefreshing(false);
            // The scroll listener incremented pageIndex before calling, so stepping back lets the
            // same page be requested again; page 0 stays at 0.
            if (pageIndex > 0)
                pageIndex--;
            Utilities.showAlert(KnowledgeCenterActivity.this, "Please check internet!", false);
        }
    }

    /**
     * Sends one article's like state for the current specialist. The reply is only logged, so the
     * UI is not updated from it, and with no network the user gets an alert and nothing is
     * retried.
     */
    public void likePost(int postID, boolean isLiked) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("SpecialistID", specialistID);
        params.put("ArticleID", postID);
        params.put("IsLiked", isLiked);

        Log.e(TAG, "likePost: " + params.toString());

        // false is passed where getArticles passes loaderRequired.
        SoapAPIManager likeAPIManager = new SoapAPIManager(KnowledgeCenterActivity.this, params, new APICallback() {
            @Override
            public void responseCallback(Context context, String response) throws JSONException {
                Log.e(TAG, response);
            }
        }, false);

        String requestParams[] = new String[]{"KnowledgeCenter.asmx", "UpdateKnowledgeCenterVideoLikeCount", "POST"};

        if (Utilities.isNetworkAvailable(getApplicationContext())) {
            Log.e(TAG, "likePost: " + Arrays.toString(requestParams));
            likeAPIManager.execute(
                    requestParams
            );
        } else {
            Utilities.showAlert(KnowledgeCenterActivity.this, "Please check internet!", false);
        }
    }

}
