/*
 * Stores prescriptions in a single SQLite table through SQLiteOpenHelper, which runs onCreate on
 * first open and onUpgrade when the version rises. Each method opens the database itself and maps
 * between PrescriptionPojo objects and rows, using ContentValues to write and a cursor to read.
 * Rows belong to a complaint only through the complaint_id text column, which getAllPrescriptions
 * and deletePrescription filter on. getPrescription, updatePrescription and removePrescription
 * address one row by id.
 */
package com.alvavik.doctor.doctorsapp.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alvavik.doctor.doctorsapp.pojo.PrescriptionPojo;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "PrescriptionManager";

    // Prescriptions table name
    private static final String TABLE_PRESCRIPTION = "Prescription";

    /**
     * INTEGER PRIMARY KEY makes id an alias of the SQLite rowid, so an insert that leaves it out
     * gets the next id automatically.
     */
    private static final String KEY_ID = "id";

    private static final String KEY_DIAGNOSTICS = "diagnostics";
    private static final String KEY_PRESCRIPTIONS = "prescriptions";

    private static final String KEY_COMPLAINT_ID = "complaint_id";
    private static final String KEY_MEDICIENE_NAME = "medicine_name";
    private static final String KEY_MEDICIENE_DOSAGE = "dosage";
    private static final String KEY_MEDICIENE_STRENGTH = "strength";
    private static final String KEY_MEDICIENE_REMARKS = "remarks";
    private static final String KEY_UPCOMING_DATE = "upcoming_date";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order fixes the positions that getAllPrescriptions reads with SELECT *: id
        // 0, complaint_id 1, medicine_name 2, dosage 3, strength 4, remarks 5, upcoming_date 6,
        // prescriptions 7, diagnostics 8.
        String CREATE_PRESCRIPTION_TABLE = "CREATE TABLE " + TABLE_PRESCRIPTION + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_COMPLAINT_ID + " TEXT," + KEY_MEDICIENE_NAME + " TEXT,"
                + KEY_MEDICIENE_DOSAGE + " TEXT," + KEY_MEDICIENE_STRENGTH + " TEXT," + KEY_MEDICIENE_REMARKS + " TEXT,"
                + KEY_UPCOMING_DATE + " TEXT,"
                + KEY_PRESCRIPTIONS + " TEXT," + KEY_DIAGNOSTICS + " TEXT)";
        db.execSQL(CREATE_PRESCRIPTION_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRESCRIPTION);

        // The table is recreated empty after the drop, so an upgrade loses every prescription
        // instead of migrating it.
        onCreate(db);
    }


    /**
     * Inserts one row without an id and lets SQLite assign it, so any id the object holds is not
     * written.
     */
    public void addPrescription(PrescriptionPojo prescription) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_COMPLAINT_ID, prescription.getComplaintId());
        values.put(KEY_MEDICIENE_NAME, prescription.getMedicienName());
        values.put(KEY_MEDICIENE_DOSAGE, prescription.getDosage());
        values.put(KEY_MEDICIENE_STRENGTH, prescription.getStrength());
        values.put(KEY_MEDICIENE_REMARKS, prescription.getRemarks());
        // A null or empty upcoming date is left out and the column stays NULL, so
        // getAllPrescriptions then leaves it unset on the object.
        if (prescription.getUpcomingDate() != null && !prescription.getUpcomingDate().equalsIgnoreCase(""))
            values.put(KEY_UPCOMING_DATE, prescription.getUpcomingDate());

        values.put(KEY_PRESCRIPTIONS, prescription.getPrescription());
        values.put(KEY_DIAGNOSTICS, prescription.getDiagnostics());
        // insert reports failure by returning -1 rather than by throwing.
        db.insert(TABLE_PRESCRIPTION, null, values);
        db.close();
    }


    /**
     * Reads one row by id. The id must exist, because with no match the cursor has no row for the
     * reads below.
     */
    public PrescriptionPojo getPrescription(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_PRESCRIPTION, new String[]{KEY_ID,
                        KEY_COMPLAINT_ID, KEY_MEDICIENE_NAME, KEY_MEDICIENE_DOSAGE, KEY_MEDICIENE_STRENGTH, KEY_MEDICIENE_REMARKS,
                        KEY_PRESCRIPTIONS, KEY_DIAGNOSTICS}, KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        // These indexes follow the projection, not the table. Index 4 (strength) is passed before
        // index 3 (dosage). upcoming_date is not selected, so it is never filled here.
        PrescriptionPojo prescription = new PrescriptionPojo(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2), cursor.getString(4)
                , cursor.getString(3), cursor.getString(5), cursor.getString(6), cursor.getString(7));
        cursor.close();

        return prescription;
    }


    /**
     * Returns every row whose complaint_id equals the argument, or an empty list when none match.
     */
    public List<PrescriptionPojo> getAllPrescriptions(String complaintID) {
        List<PrescriptionPojo> prescriptionList = new ArrayList<PrescriptionPojo>();

        String selectQuery = "SELECT  * FROM " + TABLE_PRESCRIPTION + " WHERE " + KEY_COMPLAINT_ID + "=?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(complaintID)});

        if (cursor.moveToFirst()) {
            do {
                PrescriptionPojo prescription = new PrescriptionPojo();
                // The indexes rely on the CREATE TABLE column order because the query uses SELECT
                // *, so reordering the schema shifts every field.
                prescription.setID(Integer.parseInt(cursor.getString(0)));
                prescription.setComplaintId(cursor.getString(1));
                prescription.setMedicienName(cursor.getString(2));
                prescription.setDosage(cursor.getString(3));
                prescription.setStrength(cursor.getString(4));
                prescription.setRemarks(cursor.getString(5));
                if (cursor.getString(6) != null && !cursor.getString(6).equalsIgnoreCase("")) {
                    prescription.setUpcomingDate(cursor.getString(6));
                }
                prescription.setPrescription(cursor.getString(7));
                prescription.setDiagnostics(cursor.getString(8));
                prescriptionList.add(prescription);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return prescriptionList;
    }


    /**
     * Writes only medicine name, dosage, strength and remarks to the row with the object's id. It
     * returns the number of rows changed, which is 0 for an unknown id. Putting the same key again
     * replaces the earlier value.
     */
    public int updatePrescription(PrescriptionPojo prescription) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_MEDICIENE_DOSAGE, prescription.getDosage());
        values.put(KEY_MEDICIENE_STRENGTH, prescription.getStrength());
        values.put(KEY_MEDICIENE_REMARKS, prescription.getRemarks());
        values.put(KEY_MEDICIENE_NAME, prescription.getMedicienName());
        values.put(KEY_MEDICIENE_NAME, prescription.getMedicienName());
        values.put(KEY_MEDICIENE_NAME, prescription.getMedicienName());


        // updating row
        return db.update(TABLE_PRESCRIPTION, values, KEY_ID + " = ?",
                new String[]{String.valueOf(prescription.getID())});
    }


    public void removePrescription(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_PRESCRIPTION, KEY_ID + " = ?",
                new String[]{id});
        db.close();
    }

    /**
     * Deletes every prescription of the complaint, whereas removePrescription deletes one row by
     * id.
     */
    public void deletePrescription(String complaint_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_PRESCRIPTION, KEY_COMPLAINT_ID + " = ?",
                new String[]{complaint_id});
        db.close();
    }

    /**
     * Counts rows by loading the whole table into a cursor and taking its size.
     */
    public int getPrescriptionCount() {
        String countQuery = "SELECT  * FROM " + TABLE_PRESCRIPTION;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

}
