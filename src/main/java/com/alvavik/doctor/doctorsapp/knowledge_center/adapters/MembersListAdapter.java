/*
 * Fills RecyclerView rows from the list_kc_club_members layout with each member's name and
 * circular picture, taken from the list given to the constructor. Tapping a picture opens it
 * through ViewImage, and the two action icons vibrate and show the same alert. For an admin, rows
 * whose specialist ID is set and differs from KnowledgeCenterActivity.specialistID show a remove
 * icon. Tapping that icon hands the ID to the RemoveMember callback, then deletes the row from
 * that same list object and tells the RecyclerView.
 */
package com.alvavik.doctor.doctorsapp.knowledge_center.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.customlibs.CircleTransform;
import com.alvavik.doctor.doctorsapp.customlibs.Utilities;
import com.alvavik.doctor.doctorsapp.knowledge_center.KnowledgeCenterActivity;
import com.alvavik.doctor.doctorsapp.knowledge_center.dialogs.ViewImage;
import com.alvavik.doctor.doctorsapp.knowledge_center.interfaces.RemoveMember;
import com.alvavik.doctor.doctorsapp.knowledge_center.models.MemberDetailsModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MembersListAdapter extends RecyclerView.Adapter<MembersListAdapter.ViewHolder>{

    /**
     * Held by reference, not copied, so removals made here change the caller's list; getItemCount
     * reads its size on every call.
     */
    ArrayList<MemberDetailsModel> items;
    /**
     * Used for Picasso, the vibrator service, alerts and the picture dialog.
     */
    Context mContext;
    /**
     * Fixed for the adapter's lifetime; when false, no row ever shows the remove icon.
     */
    boolean isAdmin;
    /**
     * Told about a removal before the row leaves the list.
     */
    RemoveMember removeMember;

    public MembersListAdapter(ArrayList<MemberDetailsModel> items,
                            Context context, boolean isAdmin, RemoveMember removeMember){
        this.items = items;
        this.mContext = context;
        this.removeMember = removeMember;
        this.isAdmin = isAdmin;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated unattached because RecyclerView attaches them itself; viewType is
            // ignored, so every row uses one layout.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_kc_club_members, parent, false);
            return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Captured by the listeners below, so each click acts on the member bound at this moment
        // even if the holder's position later shifts.
        final MemberDetailsModel detailsModel = items.get(position);

        // A null or empty picture skips Picasso and puts back the default picture, so a recycled
        // row does not keep another member's.
        if(detailsModel.getMemberProfilePic() != null && !detailsModel.getMemberProfilePic().isEmpty()) {
            Picasso.with(mContext).load(detailsModel.getMemberProfilePic())
                    .placeholder(R.drawable.default_profile)
                    .transform(new CircleTransform()).into(holder.memberImg);
        }
        else {
            Picasso.with(mContext).cancelRequest(holder.memberImg);
            holder.memberImg.setImageResource(R.drawable.default_profile);
        }

        // A tap on the default picture does nothing, because showImageDialog skips null or empty
        // paths.
        holder.memberImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageDialog(detailsModel.getMemberProfilePic());
            }
        });

        holder.memberName.setText(detailsModel.getMemberName());

        holder.connectWithDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                // The argument is in milliseconds, so each tap gives a 50 ms buzz.
                vibrator.vibrate(50);
                Utilities.showAlert(mContext, "Coming soon!!!", false);
            }
        });

        holder.messageDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
                Utilities.showAlert(mContext, "Coming soon!!!", false);
            }
        });

        // A recycled holder keeps its last visibility, so both branches set it; a null ID, or the
        // ID held in KnowledgeCenterActivity.specialistID, hides the icon even for an admin.
        if(isAdmin && detailsModel.getSpecialistID() != null
                && !detailsModel.getSpecialistID().equals(KnowledgeCenterActivity.specialistID)){
            holder.removeMember.setVisibility(View.VISIBLE);
        }
        else {
            holder.removeMember.setVisibility(View.GONE);
        }

        holder.removeMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on a row already being removed has no position left
                if(holder.getAdapterPosition() == RecyclerView.NO_POSITION)
                    return;
                Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
                if(detailsModel.getSpecialistID() != null) {
                    // onRemove returns nothing, so the row is deleted here without waiting for any
                    // result from it.
                    removeMember.onRemove(detailsModel.getSpecialistID());
                    // Read once: after notifyItemRemoved the holder no longer reports a valid position
                    int removedPosition = holder.getAdapterPosition();
                    items.remove(removedPosition);
                    notifyItemRemoved(removedPosition);
                    // Marks the rows from the removed spot onward as changed so they are bound
                    // again with their new positions.
                    notifyItemRangeChanged(removedPosition, items.size());
                }
                else {
                    Utilities.showAlert(mContext, "Member not found!!!", false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds each row's views once; the remove icon is R.id.removeUser.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView memberName;
        CircleImageView memberImg;
        ImageView connectWithDoc, messageDoc, removeMember;

        public ViewHolder(View itemView) {
            super(itemView);

            memberName = itemView.findViewById(R.id.memberName);
            memberImg = itemView.findViewById(R.id.memberImg);
            connectWithDoc = itemView.findViewById(R.id.connectWithDoc);
            messageDoc = itemView.findViewById(R.id.messageDoc);
            removeMember = itemView.findViewById(R.id.removeUser);
        }
    }

    /**
     * Opens the picture only for a non-empty path; the cast requires mContext to be an Activity.
     */
    private void showImageDialog(String imagePath){
        if(imagePath != null && !imagePath.isEmpty()) {
            ViewImage viewImage = new ViewImage();
            viewImage.showDialog((Activity) mContext, imagePath);
        }
    }
}
