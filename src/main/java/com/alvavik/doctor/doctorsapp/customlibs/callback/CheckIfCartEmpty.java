package com.alvavik.doctor.doctorsapp.customlibs.callback;

/**
 * Called by MedicineAdapter after it removes a row, so the host can show the empty cart.
 */
public interface CheckIfCartEmpty {
    void isCartEmpty();
}
