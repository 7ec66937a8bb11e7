/*
 * Shows clubs with a name, a creator, a public or private icon, a round profile picture and join
 * and leave buttons. Each bind chooses the buttons from the club type and the member type held in
 * the model. A join or leave tap swaps the buttons at once, writes the new member type into the
 * model and passes the whole model to JoinGroup or LeaveGroup. A tap on the name opens
 * AboutClubActivity with the model, and a tap on the picture opens the picture full size.
 * updateList replaces the list as a whole.
 */
package com.alvavik.doctor.doctorsapp.knowledge_center.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.customlibs.CircleTransform;
import com.alvavik.doctor.doctorsapp.knowledge_center.activities.AboutClubActivity;
import com.alvavik.doctor.doctorsapp.knowledge_center.dialogs.ViewImage;
import com.alvavik.doctor.doctorsapp.knowledge_center.interfaces.JoinGroup;
import com.alvavik.doctor.doctorsapp.knowledge_center.interfaces.LeaveGroup;
import com.alvavik.doctor.doctorsapp.knowledge_center.models.ClubDetailsModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ClubsListAdapter extends RecyclerView.Adapter<ClubsListAdapter.ViewHolder> {

    /**
     * Replaced by updateList; join and leave taps change its models in place.
     */
    ArrayList<ClubDetailsModel> items;
    /**
     * showImageDialog casts this to Activity, so picture taps need an Activity here; it also
     * serves Picasso, the vibrator and activity starts.
     */
    Context mContext;
    JoinGroup joinGroup;
    LeaveGroup leaveGroup;

    public ClubsListAdapter(ArrayList<ClubDetailsModel> items, Context context, JoinGroup joinGroup, LeaveGroup leaveGroup) {
        this.items = items;
        this.mContext = context;
        this.joinGroup = joinGroup;
        this.leaveGroup = leaveGroup;
    }

    @NonNull
    @Override
    public ClubsListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kc_clubs, parent, false);
        return new ClubsListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ClubsListAdapter.ViewHolder holder, final int position) {

        final ClubDetailsModel detailsModel = items.get(position);

        holder.clubName.setText(detailsModel.getClubName());

        // Both branches keep the label visible; without a creator name the text is cleared, so a
        // recycled row does not show another club's creator.
        if (detailsModel.getClubCreatedUserName() == null || detailsModel.getClubCreatedUserName().isEmpty()) {
            holder.clubCreatedBy.setVisibility(View.VISIBLE);
            holder.clubCreatedBy.setText("");
        } else {
            holder.clubCreatedBy.setVisibility(View.VISIBLE);
            holder.clubCreatedBy.setText("Created By: " + detailsModel.getClubCreatedUserName());
        }

        // The club type must not be null. Only the exact string "Private" gets the private icon;
        // any other value gets the public one.
        if (detailsModel.getClubType().equals("Private")) {
            holder.clubType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_private_club));
        } else {
            holder.clubType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_public_club));
        }

        // The profile image path must not be null. An empty path skips the load and puts back
        // the default picture, so a recycled row does not keep another club's.
        if (!detailsModel.getClubProfileImg().isEmpty()) {
            Picasso.with(mContext)
                    .load(detailsModel.getClubProfileImg())
                    .placeholder(R.drawable.default_profile)
                    .transform(new CircleTransform())
                    .into(holder.civProfileImg);
        } else {
            // Cancelling stops a pending load on this recycled view from finishing later and
            // replacing the default picture.
            Picasso.with(mContext).cancelRequest(holder.civProfileImg);
            holder.civProfileImg.setImageResource(R.drawable.default_profile);
        }

        holder.civProfileImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageDialog(detailsModel.getClubProfileImg());
            }
        });

        // The buttons swap right away, with no rebind. The member type is set to "Member" before
        // the callback runs, so the callback and any later bind see the club as joined.
        holder.btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.btnLeave.setVisibility(View.VISIBLE);
                Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);

                holder.btnJoin.setVisibility(View.GONE);
                detailsModel.setClubMemberType("Member");
                joinGroup.onJoin(detailsModel);
            }
        });

        // Leaving clears the member type. On the next bind, a public club then shows join again,
        // and a private club shows neither button.
        holder.btnLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.btnJoin.setVisibility(View.VISIBLE);
                Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);

                holder.btnLeave.setVisibility(View.GONE);
                detailsModel.setClubMemberType("");
                leaveGroup.onLeave(detailsModel);
            }
        });

        // Non-members may only join public clubs; admins cannot leave their club
        if (detailsModel.getClubMemberType().isEmpty()) {
            holder.btnLeave.setVisibility(View.GONE);
            if (detailsModel.getClubType().equals("Private")) {
                holder.btnJoin.setVisibility(View.GONE);
            } else {
                holder.btnJoin.setVisibility(View.VISIBLE);
            }
        } else {
            // Any non-empty member type counts as joined, so join is hidden.
            holder.btnJoin.setVisibility(View.GONE);
            // Only the exact value "Admin" hides leave; "Member" or any other non-empty type shows
            // it.
            if (detailsModel.getClubMemberType().equals("Admin")) {
                holder.btnLeave.setVisibility(View.GONE);
            } else {
                holder.btnLeave.setVisibility(View.VISIBLE);
            }
        }

        holder.clubName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AboutClubActivity.class);
                // putExtra with an object needs a Serializable or Parcelable type, so
                // ClubDetailsModel must be one to go under the key "club".
                intent.putExtra("club", detailsModel);
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when mContext is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView clubName, clubCreatedBy, btnJoin, btnLeave;
        CircleImageView civProfileImg;
        ImageView clubType;

        public ViewHolder(View itemView) {
            super(itemView);

            clubName = itemView.findViewById(R.id.clubName);
            clubCreatedBy = itemView.findViewById(R.id.clubCreatedBy);
            btnJoin = itemView.findViewById(R.id.btnJoin);
            civProfileImg = itemView.findViewById(R.id.civProfileImg);
            clubType = itemView.findViewById(R.id.clubType);
            btnLeave = itemView.findViewById(R.id.btnLeave);
        }
    }

    /**
     * Filters only null, so an empty path still reaches the dialog; mContext must be an Activity
     * for the cast.
     */
    private void showImageDialog(String imagePath) {
        if (imagePath != null) {
            ViewImage viewImage = new ViewImage();
            viewImage.showDialog((Activity) mContext, imagePath);
        }
    }

    /**
     * Swaps in a new list reference, so later taps change the new list's models;
     * notifyDataSetChanged redraws every row from it.
     */
    public void updateList(ArrayList<ClubDetailsModel> itemArray) {
        this.items = itemArray;
        notifyDataSetChanged();
    }
}
