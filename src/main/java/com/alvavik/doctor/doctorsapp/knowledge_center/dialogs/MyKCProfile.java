/*
 * Builds and shows a full-screen dialog with the name and picture stored in the "LoginPrefs"
 * shared preferences, plus two cards that open ClubsListActivity. Each showDialog call creates a
 * new Dialog and rebinds the view fields to it, so the fields point at the latest dialog. A
 * picture value containing "http" is loaded as given; any other value is treated as a file name
 * under Medi360Constants.new_url plus "/SpecialistImage/".
 */
package com.alvavik.doctor.doctorsapp.knowledge_center.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.customlibs.CircleTransform;
import com.alvavik.doctor.doctorsapp.knowledge_center.activities.ClubsListActivity;
import com.alvavik.doctor.doctorsapp.webservices.Medi360Constants;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyKCProfile {

    private ImageView btnClose;
    CircleImageView civProfileImage;
    CardView myClubs, vipClubs, myArticles;
    TextView tvProfileName;
    private SharedPreferences pref;

    public void showDialog(final Activity activity){
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // Window features must be requested before content is set, so this has to stay ahead of
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.my_kc_profile);
        // Replaces the theme's window background with a transparent one, leaving only what the
        // layout draws.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        btnClose = dialog.findViewById(R.id.btnClose);
        civProfileImage = dialog.findViewById(R.id.profileImage);
        tvProfileName = dialog.findViewById(R.id.profileName);
        myClubs = dialog.findViewById(R.id.myClubs);
        vipClubs = dialog.findViewById(R.id.vipClubs);
        myArticles = dialog.findViewById(R.id.myArticles);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        pref = activity.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);

        // Missing keys give "", so with no stored names the text becomes a single space, and with
        // no stored image no picture is loaded.
        String image = pref.getString("Image", "");
        String fullName = pref.getString("FIRSTNAME", "") + " " +
                pref.getString("LASTNAME", "");

        tvProfileName.setText(fullName);

        if(!image.isEmpty()){
            // contains matches anywhere in the value, so "https" addresses also take this branch;
            // for a stored value "abc.jpg", the else branch loads new_url +
            // "/SpecialistImage/abc.jpg".
            if(image.contains("http")) {
                Picasso.with(activity).load(image).placeholder(R.drawable.default_profile)
                        .transform(new CircleTransform()).into(civProfileImage);
            }
            else {
                Picasso.with(activity).load(Medi360Constants.new_url + "/SpecialistImage/" + image)
                        .placeholder(R.drawable.default_profile)
                        .transform(new CircleTransform()).into(civProfileImage);
            }
        }

        myClubs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ClubsListActivity.class);
                // isVIP is an int extra: 0 here and 1 from the vipClubs card, and both cards open
                // the same activity.
                intent.putExtra("isVIP", 0);
                activity.startActivity(intent);
            }
        });

        vipClubs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ClubsListActivity.class);
                intent.putExtra("isVIP", 1);
                activity.startActivity(intent);
            }
        });
    }
}
