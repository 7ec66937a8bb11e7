/*
 * Shows a feed of article posts, each with a title, author, description, like count, an optional
 * view count and a nested list of media. Each bind flattens the post's image list and video list
 * into MediaModel entries and gives them to a new IndividualArticleAdapter on the row's nested
 * RecyclerView. The like button flips the post's liked flag and count in the model and reports the
 * new state through LikePost. It then redraws the whole list. Comment and share only vibrate and
 * show a notice. The models in items are the only like state kept here, so every rebind shows what
 * the last tap set.
 */
package com.alvavik.doctor.doctorsapp.knowledge_center.adapters;

import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.customlibs.Utilities;
import com.alvavik.doctor.doctorsapp.knowledge_center.interfaces.LikePost;
import com.alvavik.doctor.doctorsapp.knowledge_center.models.ArticlePostsFeedModel;
import com.alvavik.doctor.doctorsapp.knowledge_center.models.MediaModel;

import java.util.ArrayList;

public class ArticlePostsFeedAdapter extends RecyclerView.Adapter<ArticlePostsFeedAdapter.ViewHolder> {
    private static final String TAG = "ArticlePostsFeedAdapter";
    /**
     * Held by reference; like taps change its models in place, and getItemCount reads its size.
     */
    ArrayList<ArticlePostsFeedModel> items;
    Context mContext;
    /**
     * Receives the article ID and the new liked state after every like tap.
     */
    LikePost likePost;

    public ArticlePostsFeedAdapter(ArrayList<ArticlePostsFeedModel> items, Context context, LikePost likePost) {
        this.items = items;
        this.mContext = context;
        this.likePost = likePost;
    }

    @NonNull
    @Override
    public ArticlePostsFeedAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kc_post_feed, parent, false);
        return new ArticlePostsFeedAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ArticlePostsFeedAdapter.ViewHolder holder, final int position) {
        final ArticlePostsFeedModel post = items.get(position);

        holder.postTitle.setText(post.getArticleTopic());
        holder.postAuthor.setText("Author: " + post.getArticleAuthor());
        holder.postDesc.setText(post.getArticleDescription());
        // The like count is always shown; the view count is shown only when it is positive.
        holder.postLikesCount.setText("Likes: " + post.getArticleLikeCount());

        // A view count of zero or less hides the label, and both branches set visibility, so a
        // recycled row never shows another post's count.
        if (post.getArticleVideoViewCount() > 0) {
            holder.postViewsCount.setVisibility(View.VISIBLE);
            holder.postViewsCount.setText("Views: " + post.getArticleVideoViewCount());
        } else {
            holder.postViewsCount.setVisibility(View.GONE);
        }

        // Media beyond the first two items is shown as a "+N more" count
        int moreItems = post.getObjImgArray().size() + post.getObjVideoArray().size() - 2;
        // Example: 3 images and 1 video give 3 + 1 - 2 = 2, shown as "+2 more"; with two or fewer
        // items the value is 0 or less and the label is hidden.
        if (moreItems > 0) {
            holder.postMediaCount.setVisibility(View.VISIBLE);
            holder.postMediaCount.setText("+" + moreItems + " more");
        } else {
            holder.postMediaCount.setVisibility(View.GONE);
        }

        // Images are added first and videos after, each tagged with the article ID and a video
        // flag. IndividualArticleAdapter uses that flag to choose its loader and its tap action.
        ArrayList<MediaModel> mediaArray = new ArrayList<>();

        if (post.getObjImgArray().size() > 0) {
            for (int i = 0; i < post.getObjImgArray().size(); i++) {
                mediaArray.add(new MediaModel(post.getObjImgArray().get(i).getArticleImageURL(), post.getObjImgArray().get(i).getArticleImageName(), post.getArticleID(), false));
            }
        }

        if (post.getObjVideoArray().size() > 0) {
            for (int i = 0; i < post.getObjVideoArray().size(); i++) {
                mediaArray.add(new MediaModel(post.getObjVideoArray().get(i).getArticleVideoURL(), post.getObjVideoArray().get(i).getArticleVideoName(), post.getArticleID(), true));
            }
        }

        // A new child adapter is made on every bind, so a recycled row never keeps another post's
        // media.
        IndividualArticleAdapter individualArticleAdapter = new IndividualArticleAdapter(mediaArray, mContext);
        holder.postMediaRecyclerView.setAdapter(individualArticleAdapter);

        // The icon is set from the model on each bind, so a recycled row shows this post's like
        // state rather than the last one drawn in it.
        if (post.isLiked()) {
            holder.btnLike.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_like2));
        } else {
            holder.btnLike.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_like1));
        }

        holder.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);

                // Icon, flag and count change together, and the count moves by exactly one each
                // way: 10 becomes 11 on like and goes back to 10 on unlike.
                if (post.isLiked()) {
                    holder.btnLike.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_like1));
                    post.setLiked(false);
                    post.setArticleLikeCount(post.getArticleLikeCount() - 1);
                } else {
                    holder.btnLike.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_like2));
                    post.setLiked(true);
                    post.setArticleLikeCount(post.getArticleLikeCount() + 1);
                }

                // Called after the model is updated, so the callback gets the state just set, not
                // the old one.
                likePost.onLiked(post.getArticleID(), post.isLiked());
                // Redraws every row so the "Likes:" text shows the new count; it also gives each
                // visible row a fresh media adapter.
                notifyDataSetChanged();
            }
        });

        holder.btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
                // Comment and share each give the same buzz and this notice and do nothing else.
                Utilities.showAlert(mContext, "Coming soon!!!", false);
            }
        });

        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
                Utilities.showAlert(mContext, "Coming soon!!!", false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Static holder that caches the row's views; its nested RecyclerView gets a new adapter on
     * every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView postTitle;
        public TextView postAuthor;
        public TextView postDesc;
        public TextView postMediaCount;
        public TextView postLikesCount;
        public TextView postViewsCount;
        RecyclerView postMediaRecyclerView;
        ImageView btnLike, btnComment, btnShare;

        public ViewHolder(View view) {
            super(view);
            postTitle = view.findViewById(R.id.postTitle);
            postAuthor = view.findViewById(R.id.postAuthor);
            postDesc = view.findViewById(R.id.postDesc);
            postMediaCount = view.findViewById(R.id.postMediaCount);
            postLikesCount = view.findViewById(R.id.postLikesCount);
            postViewsCount = view.findViewById(R.id.postViewsCount);

            postMediaRecyclerView = view.findViewById(R.id.postMediaRecyclerView);
            btnLike = view.findViewById(R.id.btnLike);
            btnComment = view.findViewById(R.id.btnComment);
            btnShare = view.findViewById(R.id.btnShare);
        }
    }

}
