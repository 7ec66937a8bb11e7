/*
 * Shows one picture in a full-screen Dialog on the given Activity. Picasso loads the URL into the
 * layout's zoomImage view, and the dialog closes on its close button or on Back.
 */
package com.alvavik.doctor.doctorsapp.knowledge_center.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.alvavik.doctor.R;
import com.squareup.picasso.Picasso;

/**
 * Full-screen dialog that shows one picture (article image, club or member photo) with a close
 * button. An empty URL leaves the placeholder.
 */
public class ViewImage {

    public void showDialog(final Activity activity, String imageUrl) {
        // The dialog uses the platform's black full-screen, no-title theme, so the picture covers
        // the status bar area as well as the activity.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back closes the dialog too, not only the close button.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.kc_view_image);
        // A transparent window background lets the layout's own background show instead of the
        // theme's.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        ImageView btnClose = dialog.findViewById(R.id.btnClose);
        ImageView image = dialog.findViewById(R.id.zoomImage);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // A null URL is skipped here, since Picasso would be handed nothing to load.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            // The kerala_poster drawable shows while the download runs.
            Picasso.with(activity).load(imageUrl).placeholder(R.drawable.kerala_poster).into(image);
        }
    }
}
