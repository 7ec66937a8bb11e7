/*
 * Shows a post's media as thumbnails. Videos get a grey overlay and a play button and load through
 * Glide; images load through Picasso. A tap on a video starts PlayVideoActivity with the link and
 * the article ID. A tap on an image opens it in the ViewImage dialog. ArticlePostsFeedAdapter
 * builds one of these on each bind, from a post's images followed by its videos.
 */
package com.alvavik.doctor.doctorsapp.knowledge_center.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.knowledge_center.activities.PlayVideoActivity;
import com.alvavik.doctor.doctorsapp.knowledge_center.dialogs.ViewImage;
import com.alvavik.doctor.doctorsapp.knowledge_center.models.MediaModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class IndividualArticleAdapter extends RecyclerView.Adapter<IndividualArticleAdapter.ViewHolder> {

    /**
     * Media entries in display order; the video flag of each decides its loader, its overlay and
     * its tap action.
     */
    ArrayList<MediaModel> items;
    Context mContext;

    public IndividualArticleAdapter(ArrayList<MediaModel> items, Context context) {
        this.items = items;
        this.mContext = context;
    }

    @NonNull
    @Override
    public IndividualArticleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kc_feed_item, parent, false);
        return new IndividualArticleAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull IndividualArticleAdapter.ViewHolder holder, final int position) {

        final MediaModel mediaModel = items.get(position);

        // Both branches set the overlay and play button visibility, so a recycled image row never
        // keeps a video's play button.
        if(mediaModel.isVideo()){
            holder.greyView.setVisibility(View.VISIBLE);
            holder.btnPlay.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.isMemoryCacheable();
            // Video thumbnails go through Glide with the link loaded straight into the image view.
            Glide.with(mContext)
                    .setDefaultRequestOptions(requestOptions)
                    .load(mediaModel.getLink())
                    .into(holder.image);
        } else {
            holder.greyView.setVisibility(View.GONE);
            holder.btnPlay.setVisibility(View.GONE);
            // The placeholder shows while the image loads.
            Picasso.with(mContext)
                    .load(mediaModel.getLink())
                    .placeholder(R.drawable.kerala_poster)
                    .into(holder.image);
        }

        // The listener sits on the row's root view, and the video flag is checked again at tap
        // time to choose the action.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mediaModel.isVideo()){
                    Intent intent = new Intent(mContext, PlayVideoActivity.class);
                    // PlayVideoActivity has to read the extras under the keys "link" and "id".
                    intent.putExtra("link", mediaModel.getLink());
                    intent.putExtra("id", mediaModel.getArticleID());
                    // FLAG_ACTIVITY_NEW_TASK lets the start work even when mContext is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else {
                    showImageDialog(mediaModel.getLink());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image, btnPlay;
        View greyView, view;

        public ViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            btnPlay = itemView.findViewById(R.id.btnPlay);

            greyView = itemView.findViewById(R.id.greyView);
            // The root view is kept as the tap target for the whole thumbnail.
            view = itemView;
        }
    }

    /**
     * Filters only null, so an empty link still opens the dialog; mContext must be an Activity for
     * the cast.
     */
    private void showImageDialog(String imagePath) {
        if (imagePath != null) {
            ViewImage viewImage = new ViewImage();
            viewImage.showDialog((Activity) mContext, imagePath);
        }
    }
}
