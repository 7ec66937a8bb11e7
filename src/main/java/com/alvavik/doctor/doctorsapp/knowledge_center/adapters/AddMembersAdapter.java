/*
 * Shows specialists who are not yet members as rows with a round picture, a name and an add
 * button. Each bind fills a row from the model at its position. A tap on the picture opens it full
 * size through the ViewImage dialog. A tap on add passes the specialist ID to the AddMember
 * callback and then deletes the row from the list given to the constructor. That list is held by
 * reference, so the caller's own list shrinks with each add.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.customlibs.CircleTransform;
import com.alvavik.doctor.doctorsapp.knowledge_center.dialogs.ViewImage;
import com.alvavik.doctor.doctorsapp.knowledge_center.interfaces.AddMember;
import com.alvavik.doctor.doctorsapp.knowledge_center.models.NonMemberDetailsModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AddMembersAdapter extends RecyclerView.Adapter<AddMembersAdapter.ViewHolder> {

    /**
     * Backing list, held by reference and shrunk in place by add taps; getItemCount reads its
     * size, so it must never be null.
     */
    ArrayList<NonMemberDetailsModel> items;
    /**
     * Serves Picasso, the vibrator service and the image dialog; showImageDialog casts it to
     * Activity, so picture taps need an Activity here.
     */
    Context mContext;
    /**
     * Gets the specialist ID of each added row while that row is still in the list.
     */
    AddMember addMember;

    public AddMembersAdapter(ArrayList<NonMemberDetailsModel> items, Context context, AddMember addMember) {
        this.items = items;
        this.mContext = context;
        this.addMember = addMember;
    }

    @NonNull
    @Override
    public AddMembersAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kc_add_member, parent, false);
        return new AddMembersAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AddMembersAdapter.ViewHolder holder, final int position) {

        // Captured for the listeners below; after a removal, notifyItemRangeChanged rebinds the
        // shifted rows, so their listeners capture the models now at those positions.
        final NonMemberDetailsModel detailsModel = items.get(position);

        // The picture path must not be null, because isEmpty is called on it directly. An empty
        // path skips the Picasso load and puts back the default picture, so a recycled row does
        // not keep another specialist's.
        if(!detailsModel.getSpecialistProfilePic().isEmpty()) {
            Picasso.with(mContext)
                    .load(detailsModel.getSpecialistProfilePic())
                    .placeholder(R.drawable.default_profile)
                    .transform(new CircleTransform())
                    .into(holder.memberImg);
        } else {
            // Cancelling stops an earlier load on this recycled view from finishing later and
            // replacing the default picture.
            Picasso.with(mContext).cancelRequest(holder.memberImg);
            holder.memberImg.setImageResource(R.drawable.default_profile);
        }

        holder.memberImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showImageDialog ignores a null or empty path, so rows without a picture open
                // nothing.
                showImageDialog(detailsModel.getSpecialistProfilePic());
            }
        });
        holder.memberName.setText(detailsModel.getSpecialistName());

        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read once: a second tap on a row already being removed, and the holder after
                // notifyItemRemoved, have no position left
                int removedPosition = holder.getAdapterPosition();
                if (removedPosition == RecyclerView.NO_POSITION)
                    return;
                // A 50 ms buzz gives feedback for the tap.
                Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);

                // The ID comes from the captured model, and the callback runs before the list
                // changes, so the caller still sees the row in place.
                addMember.onAddMember(detailsModel.getSpecialistID());
                items.remove(removedPosition);
                // Example: removing position 2 of 5 leaves 4 items; the row at 2 animates out and
                // rows from 2 on are rebound, so the old rows 3 and 4 become 2 and 3 with new
                // listeners.
                notifyItemRemoved(removedPosition);
                notifyItemRangeChanged(removedPosition, items.size());
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Looks up the row's three views once per inflated layout, so binding does not search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView add;
        TextView memberName;
        CircleImageView memberImg;

        public ViewHolder(View itemView) {
            super(itemView);

            add = itemView.findViewById(R.id.add);
            memberName = itemView.findViewById(R.id.memberName);
            memberImg = itemView.findViewById(R.id.memberImg);
        }
    }

    /**
     * Opens the dialog only for a non-null, non-empty path; mContext must be an Activity for the
     * cast.
     */
    private void showImageDialog(String imagePath) {
        if (imagePath != null && !imagePath.isEmpty()) {
            ViewImage viewImage = new ViewImage();
            viewImage.showDialog((Activity) mContext, imagePath);
        }
    }
}
