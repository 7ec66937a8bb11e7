/*
 * DialogFragment that shows a bare ProgressBar on a transparent window. show() stores the manager,
 * and dismiss() treats a non-null manager as the sign of a shown dialog. dismiss() moves itself to
 * the main thread first, then clears the manager, so a repeated dismiss does nothing.
 */
package com.alvavik.doctor.doctorsapp.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

/**
 * Modal loading indicator shown while a server call runs. dismiss() may come from any thread,
 * and before the dialog was ever shown.
 */
public class FlipProgressDialog extends DialogFragment {

    private FragmentManager manager;

    public FlipProgressDialog() {
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Set after super.show, so a dismiss that arrives before show finds null and returns
        // without doing anything.
        this.manager = manager;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(new ProgressBar(getActivity()));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-posts this same method to the main looper, where the branch below runs.
            new Handler(Looper.getMainLooper()).post(this::dismiss);
        } else if (manager != null) {
            // Runs the pending show transaction first, so the fragment is added before it is
            // removed.
            manager.executePendingTransactions();
            // Allowing state loss stops the dismiss from throwing when it arrives after the
            // activity has saved its state.
            dismissAllowingStateLoss();
            manager = null;
        }
    }
}
