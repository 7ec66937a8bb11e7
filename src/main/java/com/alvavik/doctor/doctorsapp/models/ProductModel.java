package com.alvavik.doctor.doctorsapp.models;

import java.io.Serializable;

/**
 * A medicine product picked in MedicineProductsActivity and handed back to the cart as the extra "Model".
 */
public class ProductModel implements Serializable {
    private final String MedicineName;
    private final String Discountedprice;
    private final String SKUNumber;

    public ProductModel(String medicineName, String discountedprice, String SKUNumber) {
        this.MedicineName = medicineName;
        this.Discountedprice = discountedprice;
        this.SKUNumber = SKUNumber;
    }

    public String getMedicineName() {
        return MedicineName;
    }

    public String getDiscountedprice() {
        return Discountedprice;
    }

    public String getSKUNumber() {
        return SKUNumber;
    }
}
