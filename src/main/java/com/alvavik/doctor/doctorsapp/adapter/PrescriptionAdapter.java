/*
 * Lists prescriptions as cards showing medicine name, quantity, dosage and remarks, and hides any
 * field that is null or empty. The delete control on each card asks for confirmation. On yes, it
 * removes the prescription from the local database through DatabaseHandler, from the list and from
 * the RecyclerView. The adapter holds the caller's list, so removals change that list as well.
 */
package com.alvavik.doctor.doctorsapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.config.DatabaseHandler;
import com.alvavik.doctor.doctorsapp.pojo.PrescriptionPojo;
import com.alvavik.doctor.doctorsapp.webservices.RippleView;

import java.util.ArrayList;

public class PrescriptionAdapter extends RecyclerView.Adapter<PrescriptionAdapter.ViewHolder> {


    /**
     * The caller's list; deletions remove entries from it directly.
     */
    ArrayList<PrescriptionPojo> mAlPrescription;
    Activity mContext;
    /**
     * One database handler per adapter, used by every row's delete action.
     */
    DatabaseHandler mDbHandler;

    public PrescriptionAdapter(Activity mContext, ArrayList<PrescriptionPojo> mAlPrescription) {
        this.mContext = mContext;
        this.mAlPrescription = mAlPrescription;
        mDbHandler=new DatabaseHandler(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_prescription, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder VH, int position) {
        final PrescriptionPojo mPrescription = mAlPrescription.get(position);
        // A row with a null or empty medicine name hides its whole card, so it takes no space in
        // the list.
        if (mPrescription.getMedicienName()!=null && !mPrescription.getMedicienName().equalsIgnoreCase(""))
            VH.mCardViewItem.setVisibility(View.VISIBLE);
        else VH.mCardViewItem.setVisibility(View.GONE);
            // Runs for every row, not only in the else branch, so a recycled card never keeps the
            // previous row's name.
            VH.mTxtPrescription.setText(mPrescription.getMedicienName());
            VH.mTxtPrescription.setVisibility(View.VISIBLE);

        if (mPrescription.getStrength() != null && !mPrescription.getStrength().equalsIgnoreCase("")) {
            // Strength is shown as quantity on its own line: strength "10 ml" becomes "Quantity: "
            // with "10 ml" on the next line.
            VH.mTxtStrength.setText("Quantity: \n"+mPrescription.getStrength());
            VH.mTxtStrength.setVisibility(View.VISIBLE);

        } else {
            VH.mTxtStrength.setVisibility(View.GONE);
        }
        if (mPrescription.getDosage() != null && !mPrescription.getDosage().equalsIgnoreCase("")) {
            VH.mTxtDosage.setText("Dosage: "+mPrescription.getDosage());
            VH.mTxtDosage.setVisibility(View.VISIBLE);

        } else {
            VH.mTxtDosage.setVisibility(View.GONE);
        }
        if (mPrescription.getRemarks() != null && !mPrescription.getRemarks().equalsIgnoreCase("")) {
            VH.mTxtRemarks.setText("Remarks: "+mPrescription.getRemarks());
            VH.mTxtRemarks.setVisibility(View.VISIBLE);

        } else {
            VH.mTxtRemarks.setVisibility(View.GONE);
        }


        if ((mPrescription.getDosage() != null && !mPrescription.getDosage().equalsIgnoreCase(""))
                && (mPrescription.getStrength() != null && !mPrescription.getStrength().equalsIgnoreCase(""))) {
            VH.mLlDivider.setVisibility(View.GONE);
        } else {
            VH.mLlDivider.setVisibility(View.GONE);
        }

        // Each bind replaces the listener, so it captures this row's prescription and its
        // bind-time position.
        VH.mRvDelete.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

                // Setting Dialog Title
                alertDialog.setTitle("Confirm");

                // Setting Dialog Message
                alertDialog.setMessage("Are you sure you want to delete it?");

                // Setting Positive "Yes" Button
                alertDialog.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // The database row is removed by the prescription ID, given as a
                                // string, before the list entry is removed.
                                mDbHandler.removePrescription(String.valueOf(mPrescription.getID()));
                                // position is an int, so this is remove by index, using the
                                // position from the last bind of this row.
                                mAlPrescription.remove(position);
                                notifyItemRemoved(position);
                                // Rebinds the rows after the removed one so their delete listeners
                                // capture their shifted positions. For example, with four rows,
                                // deleting position 1 leaves three; the row that was at 2 is
                                // rebound at 1, so its next delete removes index 1 and not 2.
                                notifyItemRangeChanged(position, mAlPrescription.size());
                                dialog.dismiss();
                            }
                        });

                // Setting Negative "NO" Button
                alertDialog.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            // No leaves the database and list unchanged.
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                // Showing Alert Message
                alertDialog.create().show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Hidden cards still count, because hiding only changes visibility and keeps the entry in
        // the list.
        return mAlPrescription.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTxtPrescription, mTxtStrength, mTxtDosage, mTxtRemarks;
        LinearLayout mLlDivider;
        CardView mCardViewItem;
        RippleView mRvDelete;
        public ViewHolder(View rowView) {
            super(rowView);
            mTxtPrescription = (TextView) rowView.findViewById(R.id.lblPrescription);
            mTxtStrength = (TextView) rowView.findViewById(R.id.lblStrength);
            mTxtDosage = (TextView) rowView.findViewById(R.id.lblDosage);
            mTxtRemarks = (TextView) rowView.findViewById(R.id.txt_remarks);
            mLlDivider = (LinearLayout) rowView.findViewById(R.id.ll_divider);
            mRvDelete = (RippleView) rowView.findViewById(R.id.rv_delete);
            mCardViewItem = (CardView) rowView.findViewById(R.id.root_card);

        }
    }
}
