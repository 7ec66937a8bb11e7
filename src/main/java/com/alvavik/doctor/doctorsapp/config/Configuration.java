/*
 * Holds app-wide mutable state in static fields and sets up a local SQLite store for
 * prescriptions. Screens read and write the static strings, flags and lists directly, so the last
 * writer wins. Each field starts as an empty string, a fixed boolean, an empty list or null until
 * some caller sets it. InitializeDatabase must run before getDatabase or dbPatient yield anything
 * but null; it opens the private database named patient and rebuilds tblPRESCRIPTION empty on
 * every call. IsTableExist checks any open database for a named table, and two embedded JSON
 * strings describe examination form layouts.
 */
package com.alvavik.doctor.doctorsapp.config;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvavik.doctor.doctorsapp.pojo.patientexamination.AyurvedaModule;

import java.util.ArrayList;

/**
 * Every member except kalpassword is static, so the class works as a shared store without creating
 * instances. Static fields live as long as the app process: values survive moves between screens
 * but return to their initial values when the process is restarted.
 */
public class Configuration {
    /**
     * Boxed Boolean rather than boolean, so a caller may store null. Unboxing a null in an if test
     * throws NullPointerException, so code that writes these flags should keep them true or false.
     */
    public static Boolean isIncoming = false;
    /**
     * Unlike the other flags, this one starts true, so code that tests it before anything writes
     * it takes the true branch.
     */
    public static Boolean isDisconnect = true;
    /**
     * The selection fields start as empty strings, not null, so "nothing chosen yet" shows up as
     * isEmpty() being true rather than as a null check.
     */
    public static String Selected_time = "";
    public static String Selected_date = "";
    /**
     * Doctor_name through Qualification are plain strings with no checks on format or length, and
     * any screen may overwrite them at any time.
     */
    public static String Doctor_name = "";
    public static String isMediAtHome = "";
    public static String Specialist_id = "";
    public static String Email_id = "";
    public static String Specialist_fill_id = "";
    public static String First_name = "";
    public static String Last_name = "";
    public static String Role_id = "";
    public static String password = "";
    public static String Qualification = "";
    /**
     * One shared list of AyurvedaModule objects for the whole process: adding to it or clearing it
     * from one screen changes what every other reader sees. ArrayList is not synchronized, so use
     * from more than one thread needs outside locking.
     */
    public static ArrayList<AyurvedaModule> mAlDuplicate = new ArrayList<>();
    /**
     * Holds boxed Integer values, so List.remove(int) removes by position, not by value. For
     * example, with contents [5, 7], remove(5) throws IndexOutOfBoundsException, while
     * remove(Integer.valueOf(5)) leaves [7].
     */
    public static ArrayList<Integer> mAlDuplicatePatient = new ArrayList<>();
    /**
     * Selected_appointment_id through Selected_present_complaint keep the chosen appointment's
     * context as strings, ids included. Numeric ids must be parsed by the reader, and an unset id
     * is the empty string.
     */
    public static String Selected_appointment_id = "";
    public static String Selected_appointment_patient_name = "";
    public static String Selected_patient_id = "";
    public static String Selected_complaint_id = "";
    public static String Selected_complaint = "";
    public static String Selected_family_history = "";
    public static String Selected_present_complaint = "";
    /**
     * Vitals and test readings are held as text, not numbers. Integer.parseInt or
     * Double.parseDouble on the initial empty string throws NumberFormatException, so readers must
     * check for empty before converting.
     */
    public static String Patient_weight="";
    public static String Patient_height="";
    public static String Patient_temprature="";
    public static String Patient_blood_presure="";
    public static String Patient_raspiration_rate="";
    public static String Patient_pulse_rate="";
    public static String Patient_oxy_percentage="";
    /**
     * Separate from Created_date below: writing one does not change the other.
     */
    public static String Patient_vitals_created_date="";
    public static String Patient_malaria="";
    public static String Patient_typhoid="";
    public static String Patient_hb="";
    public static String Patient_hcv="";
    public static String Patient_vdr="";
    public static String Patient_hbs="";
    public static String Patient_blbtn="";
    public static String Patient_kebtn="";
    public static String Patient_nitbtn="";
    public static String Patient_prbtn="";
    public static String Patient_leubtn="";
    public static String Patient_bilbtn="";
    public static String Patient_glubtn="";
    public static String Patient_sgbtn="";
    public static String Patient_phbtn="";
    public static String Patient_utp="";
    public static String Patient_fbs="";
    public static String Patient_rbs="";
    public static String Patient_ppbs="";
    /**
     * An independent date string with no link to the vitals date above; each must be set on its
     * own.
     */
    public static String Created_date="";
    /**
     * Starts empty, and nothing in this class fills it in; it stays empty until some caller
     * assigns it.
     */
    public static String device_id="";
    /**
     * The lower-case selected_* fields are distinct from the Selected_* fields above. For example,
     * assigning selected_dates leaves Selected_date unchanged, so each reader must use the same
     * field its writer used.
     */
    public static String selected_kiosk_id="";
    public static String selected_dates = "";
    public static String selected_one_date = "";
    public static String selected_times = "";
    /**
     * Appointment status is kept as free text, so comparisons against it depend on the exact
     * spelling the writer stored.
     */
    public static String selected_appointment_status = "";
    /**
     * The contact value is a string, so leading zeros or a plus sign are kept as entered.
     */
    public static String patientContact = "";
    /**
     * Boxed like isIncoming, and it starts false until a caller sets it.
     */
    public static Boolean isBack = false;
    // Sender id and Key
    public static String google_sender_id="YOUR_GOOGLE_SENDER_ID";
    public static String google_api_key="YOUR_GOOGLE_API_KEY";

    /**
     * Each sender id sits beside the key with the same prefix. The three pairs are independent
     * values, and nothing in this class chooses between them.
     */
    public static String google_same_sender_id="YOUR_GOOGLE_SAME_SENDER_ID";
    public static String google_same_api_key="YOUR_GOOGLE_SAME_API_KEY";

    /**
     * The third id and key pair, read on its own like the two above.
     */
    public static String google_new_ui_sender_id="YOUR_GOOGLE_NEW_UI_SENDER_ID";
    public static String google_new_ui_api_key="YOUR_GOOGLE_NEW_UI_API_KEY";

    /**
     * Starts null and holds whichever Activity was stored last; readers must check for null before
     * using it.
     */
    public static Activity mActivity;
    /**
     * The only instance field in the class, so it can be reached only through a Configuration
     * object, never through the class name.
     */
    public String kalpassword = "YOUR_PASSWORD";

    /**
     * Null until InitializeDatabase runs. It is public, so callers may read it directly, with the
     * same result as getDatabase.
     */
    public static SQLiteDatabase dbPatient = null;

    /**
     * Reports whether a table with exactly this name exists in the given database by counting
     * matching rows in sqlite_master. A null name, a null database or a closed database returns
     * false without running any query.
     */
    public static boolean IsTableExist(SQLiteDatabase db, String tblName) {

        // Starts false so that every path that skips the query or finds no row reports "not
        // found".
        boolean success = false;
        // Checking isOpen first avoids running rawQuery on a closed database, which would throw
        // IllegalStateException.
        if (tblName != null && db != null && db.isOpen()) {
            // The name is passed as a bound argument, not joined into the SQL text, so quotes in a
            // table name cannot change the query. sqlite_master also lists indexes, views and
            // triggers; the type filter counts only tables. The name match is case-sensitive here,
            // so "tblprescription" gives 0 even when tblPRESCRIPTION exists.
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", tblName});
            // COUNT(*) normally returns one row even when nothing matches, so this branch covers
            // only an empty cursor. The cursor is closed before the early return so it is not left
            // open.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return success;
            }
            // Column 0 is the single COUNT(*) value; for example, querying tblPRESCRIPTION after
            // InitializeDatabase gives 1.
            int count = cursor.getInt(0);
            // The cursor is closed as soon as the count has been read, so it is released before
            // the result is worked out.
            cursor.close();
            // Any count above zero means a matching table exists; 0 leaves the result false.
            success = count > 0;
        }

        // Returns false for the guarded cases above and for a name that is not found.
        return success;
    }

    // Opens the patient database and recreates the prescription table from scratch.
    public static void InitializeDatabase(Context context) {
        // Creates the database file if it is missing and opens it in the app's private storage,
        // using the default cursor factory because null is passed. Each call replaces the handle
        // in dbPatient with a new one.
        dbPatient = context.openOrCreateDatabase("patient", Context.MODE_PRIVATE, null);

        {
            // Dropping first means the CREATE below always builds a new, empty table, so every
            // prescription row stored before this call is lost. IF EXISTS keeps the first run,
            // when no table exists yet, from failing.
            String sql_drop_presc = "DROP TABLE IF EXISTS " + "tblPRESCRIPTION" + ";";
            // Runs the drop at once, so the table is gone before the create statement is built and
            // run.
            dbPatient.execSQL(sql_drop_presc);
        }


        // Every data column is VARCHAR, which SQLite stores with TEXT affinity, so numbers such as
        // dosage or strength come back as text. AUTOINCREMENT keeps IDs rising and does not reuse
        // the IDs of deleted rows. Column names, including MedicienName, must be spelled exactly
        // this way in any query that reads them.
        String sql_tbl_presc = "CREATE TABLE IF NOT EXISTS tblPRESCRIPTION" +
                "(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ComplainID VARCHAR, " +
                "Prescription VARCHAR, " +
                "Diagnostics VARCHAR," +
                "MedicienName VARCHAR ," +
                "Dosage VARCHAR, " +
                "Strength VARCHAR, " +
                "Remarks VARCHAR); ";

        // Because the table was just dropped, IF NOT EXISTS never skips anything here; the
        // statement always creates the table. If the drop were moved after this line, the method
        // would end with no prescription table at all.
        dbPatient.execSQL(sql_tbl_presc);

    }

    /**
     * Returns the handle stored by the most recent InitializeDatabase call, or null if it has
     * never run.
     */
    public static SQLiteDatabase getDatabase() {
        return dbPatient;
    }


    /**
     * A JSON array of form sections. Each section has a Headertitle and an items array; each item
     * has an itemItitle and a subItems array of fields with title, id, type and value. Type is
     * either input, with an empty or text value, or checkbox, whose value is the string "false"
     * rather than a JSON boolean. Some itemItitle values are the string "null", which a JSON
     * parser returns as text, not as a null value. The ids are strings, and they are not unique
     * across the array.
     */
    public static String json =
            "[\n" +
                    "  {\n" +
                    "    \"Headertitle\": \"General Examination\",\n" +
                    "    \"items\": [\n" +
                    "      {\n" +
                    "        \"itemItitle\": \"May be empty too\",\n" +
                    "        \"subItems\": [\n" +
                    "          {\n" +
                    "            \"title\": \"PR\",\n" +
                    "            \"id\": \"1\",\n" +
                    "            \"type\": \"input\",\n" +
                    "            \"value\": \"\"\n" +
                    "          },{\n" +
                    "            \"title\": \"Pb\",\n" +
                    "            \"id\": \"2\",\n" +
                    "            \"type\": \"input\",\n" +
                    "            \"value\": \"\"\n" +
                    "          },{\n" +
                    "            \"title\": \"RR\",\n" +
                    "            \"id\": \"3\",\n" +
                    "            \"type\": \"input\",\n" +
                    "            \"value\": \"\"\n" +
                    "          },{\n" +
                    "            \"title\": \"Temp\",\n" +
                    "            \"id\": \"4\",\n" +
                    "            \"type\": \"input\",\n" +
                    "            \"value\": \"\"\n" +
                    "          }\n" +
                    "        ]\n" +
                    "      }\n" +
                    "    ]\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"Headertitle\": \"Ashtasthana Pareekshana\",\n" +
                    "    \"items\": [\n" +
                    "      {\n" +
                    "        \"itemItitle\": \"Nadi\",\n" +
                    "        \"subItems\": [\n" +
                    "          {\n" +
                    "            \"title\": \"Vaatlkam\",\n" +
                    "            \"id\": \"5\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"title\": \"Paittikam\",\n" +
                    "            \"id\": \"6\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"title\": \"karpagam\",\n" +
                    "            \"id\": \"7\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          }\n" +
                    "        ]\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"itemItitle\": \"Moothram\",\n" +
                    "        \"subItems\": [\n" +
                    "          {\n" +
                    "            \"title\": \"Prakritam\",\n" +
                    "            \"id\": \"8\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"title\": \"Vikritam\",\n" +
                    "            \"id\": \"9\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          }\n" +
                    "        ]\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"itemItitle\": \"Malam\",\n" +
                    "        \"subItems\": [\n" +
                    "          {\n" +
                    "            \"title\": \"Krooram\",\n" +
                    "            \"id\": \"10\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"title\": \"Murudu\",\n" +
                    "            \"id\": \"11\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"title\": \"Madyanam\",\n" +
                    "            \"id\": \"12\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          }\n" +
                    "        ]\n" +
                    "      },{\n" +
                    "        \"itemItitle\": \"Jihva\",\n" +
                    "        \"subItems\": [\n" +
                    "          {\n" +
                    "            \"title\": \"Upalipta\",\n" +
                    "            \"id\": \"13\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"title\": \"Anupalipta\",\n" +
                    "            \"id\": \"14\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          }\n" +

                    "        ]\n" +
                    "      },\n" +
                    "{\n" +
                    "        \"itemItitle\": \"Sabdam\",\n" +
                    "        \"subItems\": [\n" +

                    "          {\n" +
                    "            \"title\": \"Ksheenam\",\n" +
                    "            \"id\": \"15\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"title\": \"Samam\",\n" +
                    "            \"id\": \"16\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"title\": \"Vishwam\",\n" +
                    "            \"id\": \"17\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          }\n" +
                    "        ]\n" +
                    "      },{\n" +
                    "        \"itemItitle\": \"Sparsam\",\n" +
                    "        \"subItems\": [\n" +
                    "          {\n" +
                    "            \"title\": \"Ushanam\",\n" +
                    "            \"id\": \"18\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"title\": \"Sheetam\",\n" +
                    "            \"id\": \"19\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"title\": \"Anushyam\",\n" +
                    "            \"id\": \"20\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          }\n" +
                    "        ]\n" +
                    "      },{\n" +
                    "        \"itemItitle\": \"Drik\",\n" +
                    "        \"subItems\": [\n" +
                    "          {\n" +
                    "            \"title\": \"Samanya\",\n" +
                    "            \"id\": \"21\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"title\": \"Malinata\",\n" +
                    "            \"id\": \"22\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          }\n" +
                    "        \n" +
                    "        ]\n" +
                    "      },{\n" +
                    "        \"itemItitle\": \"Akrithi\",\n" +
                    "        \"subItems\": [\n" +
                    "          {\n" +
                    "            \"title\": \"Stoulyam\",\n" +
                    "            \"id\": \"23\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"title\": \"Madhyamam\",\n" +
                    "            \"id\": \"24\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"title\": \"Madyanam\",\n" +
                    "            \"id\": \"25\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          }\n" +
                    "        ]\n" +
                    "      }\n" +
                    "    ]\n" +
                    "  },{\n" +
                    "    \"Headertitle\": \"Prakrithi\",\n" +
                    "    \"items\": [\n" +
                    "      {\n" +
                    "        \"itemItitle\": \"null\",\n" +
                    "        \"subItems\": [\n" +
                    "          {\n" +
                    "            \"title\": \"Vaata\",\n" +
                    "            \"id\": \"29\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"title\": \"Pitta\",\n" +
                    "            \"id\": \"30\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"title\": \"Kapha\",\n" +
                    "            \"id\": \"31\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"title\": \"Vatakapha\",\n" +
                    "            \"id\": \"32\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"title\": \"Vaatapitta\",\n" +
                    "            \"id\": \"33\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"title\": \"Kaphapitta\",\n" +
                    "            \"id\": \"34\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"title\": \"Saannipatika\",\n" +
                    "            \"id\": \"35\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          }\n" +
                    "        ]\n" +
                    "      }\n" +
                    "  ]\n" +
                    "  },{\n" +
                    "    \"Headertitle\": \"Dosha\",\n" +
                    "    \"items\": [\n" +
                    "      {\n" +
                    "        \"itemItitle\": \"null\",\n" +
                    "        \"subItems\": [\n" +
                    "          {\n" +
                    "            \"title\": \"Vaata\",\n" +
                    "            \"id\": \"36\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"title\": \"Pitta\",\n" +
                    "            \"id\": \"37\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"title\": \"Kapha\",\n" +
                    "            \"id\": \"37\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"title\": \"Vatakapha\",\n" +
                    "            \"id\": \"38\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"title\": \"Vaatapitta\",\n" +
                    "            \"id\": \"39\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"title\": \"Kaphapitta\",\n" +
                    "            \"id\": \"40\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"title\": \"Saannipatika\",\n" +
                    "            \"id\": \"41\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          }\n" +
                    "        ]\n" +
                    "      }\n" +
                    "  ]\n" +
                    "  },{\n" +
                    "    \"Headertitle\": \"Aama\",\n" +
                    "    \"items\": [\n" +
                    "      {\n" +
                    "        \"itemItitle\": \"null\",\n" +
                    "        \"subItems\": [\n" +
                    "          {\n" +
                    "            \"title\": \"Present\",\n" +
                    "            \"id\": \"42\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"title\": \"Absent\",\n" +
                    "            \"id\": \"43\",\n" +
                    "            \"type\": \"checkbox\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          }\n" +
                    "]\n" +
                    "}\n" +
                    "]\n" +
                    "},{\n" +
                    "    \"Headertitle\": \"Systemetic Examination\",\n" +
                    "    \"items\": [\n" +
                    "      {\n" +
                    "        \"itemItitle\": \"null\",\n" +
                    "        \"subItems\": [\n" +
                    "          {\n" +
                    "            \"title\": \"Present\",\n" +
                    "            \"id\": \"11\",\n" +
                    "            \"type\": \"input\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          }\n" +
                    "]\n" +
                    "}\n" +
                    "]\n" +
                    "},{\n" +
                    "    \"Headertitle\": \"Diagnosis\",\n" +
                    "    \"items\": [\n" +
                    "      {\n" +
                    "        \"itemItitle\": \"null\",\n" +
                    "        \"subItems\": [\n" +
                    "          {\n" +
                    "            \"title\": \"Present\",\n" +
                    "            \"id\": \"11\",\n" +
                    "            \"type\": \"input\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          },\n" +
                    "{\n" +
                    "            \"title\": \"Present\",\n" +
                    "            \"id\": \"11\",\n" +
                    "            \"type\": \"input\",\n" +
                    "            \"value\": \"false\"\n" +
                    "          }\n" +
                    "]\n" +
                    "}\n" +
                    "]\n" +
                    "}\n" +
                    "]";


    /**
     * A JSON object with a success flag and a masterElements array, nested as master element, then
     * subElements, then ayurvedaModules. Each module repeats its parent's SubElementID,
     * MasterElementID, names and MasterElementType, so a single module can be read without walking
     * up the tree. The first master element has type 1 and the others have type 2; ModuleID values
     * are numbers, unlike the string ids in json, and run from 1 to 40 in order.
     */
    public static String LiveJson = "{\"success\":true,\"masterElements\":[{\"MasterElementID\":1,\"MasterElementType\":1,\"subElements\":[{\"SubElementID\":1,\"ayurvedaModules\":[{\"ModuleID\":1,\"Module\":\"HTN\",\"SubElementID\":1,\"MasterElementID\":1,\"SubElement\":\"General\",\"MasterElement\":\"History of Past illness(including gynec history if relevant)\",\"MasterElementType\":1},{\"ModuleID\":2,\"Module\":\"Diabetes\",\"SubElementID\":1,\"MasterElementID\":1,\"SubElement\":\"General\",\"MasterElement\":\"History of Past illness(including gynec history if relevant)\",\"MasterElementType\":1},{\"ModuleID\":3,\"Module\":\"CVD\",\"SubElementID\":1,\"MasterElementID\":1,\"SubElement\":\"General\",\"MasterElement\":\"History of Past illness(including gynec history if relevant)\",\"MasterElementType\":1},{\"ModuleID\":4,\"Module\":\"Surgery/C Section\",\"SubElementID\":1,\"MasterElementID\":1,\"SubElement\":\"General\",\"MasterElement\":\"History of Past illness(including gynec history if relevant)\",\"MasterElementType\":1},{\"ModuleID\":5,\"Module\":\"Hyperlipidemia\",\"SubElementID\":1,\"MasterElementID\":1,\"SubElement\":\"General\",\"MasterElement\":\"History of Past illness(including gynec history if relevant)\",\"MasterElementType\":1},{\"ModuleID\":6,\"Module\":\"Others\",\"SubElementID\":1,\"MasterElementID\":1,\"SubElement\":\"General\",\"MasterElement\":\"History of Past illness(including gynec history if relevant)\",\"MasterElementType\":1},{\"ModuleID\":7,\"Module\":\"RT/Trauma\",\"SubElementID\":1,\"MasterElementID\":1,\"SubElement\":\"General\",\"MasterElement\":\"History of Past illness(including gynec history if relevant)\",\"MasterElementType\":1}]}]},{\"MasterElementID\":2,\"MasterElementType\":2,\"subElements\":[{\"SubElementID\":2,\"ayurvedaModules\":[{\"ModuleID\":8,\"Module\":\"Vaatikam\",\"SubElementID\":2,\"MasterElementID\":2,\"SubElement\":\"Nadi\",\"MasterElement\":\"Ashtasthana Pareekshana\",\"MasterElementType\":2},{\"ModuleID\":9,\"Module\":\"Paittikam\",\"SubElementID\":2,\"MasterElementID\":2,\"SubElement\":\"Nadi\",\"MasterElement\":\"Ashtasthana Pareekshana\",\"MasterElementType\":2}]},{\"SubElementID\":3,\"ayurvedaModules\":[{\"ModuleID\":10,\"Module\":\"Prakritam\",\"SubElementID\":3,\"MasterElementID\":2,\"SubElement\":\"Moothram\",\"MasterElement\":\"Ashtasthana Pareekshana\",\"MasterElementType\":2},{\"ModuleID\":11,\"Module\":\"Vikritam\",\"SubElementID\":3,\"MasterElementID\":2,\"SubElement\":\"Moothram\",\"MasterElement\":\"Ashtasthana Pareekshana\",\"MasterElementType\":2}]},{\"SubElementID\":4,\"ayurvedaModules\":[{\"ModuleID\":12,\"Module\":\"Krooram\",\"SubElementID\":4,\"MasterElementID\":2,\"SubElement\":\"Malam\",\"MasterElement\":\"Ashtasthana Pareekshana\",\"MasterElementType\":2},{\"ModuleID\":13,\"Module\":\"Mrudu\",\"SubElementID\":4,\"MasterElementID\":2,\"SubElement\":\"Malam\",\"MasterElement\":\"Ashtasthana Pareekshana\",\"MasterElementType\":2}]},{\"SubElementID\":5,\"ayurvedaModules\":[{\"ModuleID\":14,\"Module\":\"Upalipta\",\"SubElementID\":5,\"MasterElementID\":2,\"SubElement\":\"Jihva\",\"MasterElement\":\"Ashtasthana Pareekshana\",\"MasterElementType\":2},{\"ModuleID\":15,\"Module\":\"AnUpalipta\",\"SubElementID\":5,\"MasterElementID\":2,\"SubElement\":\"Jihva\",\"MasterElement\":\"Ashtasthana Pareekshana\",\"MasterElementType\":2}]},{\"SubElementID\":6,\"ayurvedaModules\":[{\"ModuleID\":16,\"Module\":\"Ksheenam\",\"SubElementID\":6,\"MasterElementID\":2,\"SubElement\":\"Sabdam\",\"MasterElement\":\"Ashtasthana Pareekshana\",\"MasterElementType\":2},{\"ModuleID\":17,\"Module\":\"Samam\",\"SubElementID\":6,\"MasterElementID\":2,\"SubElement\":\"Sabdam\",\"MasterElement\":\"Ashtasthana Pareekshana\",\"MasterElementType\":2},{\"ModuleID\":18,\"Module\":\"Vishamam\",\"SubElementID\":6,\"MasterElementID\":2,\"SubElement\":\"Sabdam\",\"MasterElement\":\"Ashtasthana Pareekshana\",\"MasterElementType\":2}]},{\"SubElementID\":7,\"ayurvedaModules\":[{\"ModuleID\":19,\"Module\":\"Ushanam\",\"SubElementID\":7,\"MasterElementID\":2,\"SubElement\":\"Sparsam\",\"MasterElement\":\"Ashtasthana Pareekshana\",\"MasterElementType\":2},{\"ModuleID\":20,\"Module\":\"Sheetam\",\"SubElementID\":7,\"MasterElementID\":2,\"SubElement\":\"Sparsam\",\"MasterElement\":\"Ashtasthana Pareekshana\",\"MasterElementType\":2}]},{\"SubElementID\":8,\"ayurvedaModules\":[{\"ModuleID\":21,\"Module\":\"Samanya\",\"SubElementID\":8,\"MasterElementID\":2,\"SubElement\":\"Drik\",\"MasterElement\":\"Ashtasthana Pareekshana\",\"MasterElementType\":2},{\"ModuleID\":22,\"Module\":\"Malinata\",\"SubElementID\":8,\"MasterElementID\":2,\"SubElement\":\"Drik\",\"MasterElement\":\"Ashtasthana Pareekshana\",\"MasterElementType\":2}]},{\"SubElementID\":9,\"ayurvedaModules\":[{\"ModuleID\":23,\"Module\":\"Stoulyam\",\"SubElementID\":9,\"MasterElementID\":2,\"SubElement\":\"Akrithi\",\"MasterElement\":\"Ashtasthana Pareekshana\",\"MasterElementType\":2},{\"ModuleID\":24,\"Module\":\"Madhyamam\",\"SubElementID\":9,\"MasterElementID\":2,\"SubElement\":\"Akrithi\",\"MasterElement\":\"Ashtasthana Pareekshana\",\"MasterElementType\":2}]}]},{\"MasterElementID\":3,\"MasterElementType\":2,\"subElements\":[{\"SubElementID\":10,\"ayurvedaModules\":[{\"ModuleID\":25,\"Module\":\"Vaata\",\"SubElementID\":10,\"MasterElementID\":3,\"SubElement\":\"General\",\"MasterElement\":\"Prakrithi\",\"MasterElementType\":2},{\"ModuleID\":26,\"Module\":\"Pitta\",\"SubElementID\":10,\"MasterElementID\":3,\"SubElement\":\"General\",\"MasterElement\":\"Prakrithi\",\"MasterElementType\":2},{\"ModuleID\":27,\"Module\":\"Kapha\",\"SubElementID\":10,\"MasterElementID\":3,\"SubElement\":\"General\",\"MasterElement\":\"Prakrithi\",\"MasterElementType\":2},{\"ModuleID\":28,\"Module\":\"Vatakapha\",\"SubElementID\":10,\"MasterElementID\":3,\"SubElement\":\"General\",\"MasterElement\":\"Prakrithi\",\"MasterElementType\":2},{\"ModuleID\":29,\"Module\":\"Vatapitta\",\"SubElementID\":10,\"MasterElementID\":3,\"SubElement\":\"General\",\"MasterElement\":\"Prakrithi\",\"MasterElementType\":2},{\"ModuleID\":30,\"Module\":\"Kaphapitta\",\"SubElementID\":10,\"MasterElementID\":3,\"SubElement\":\"General\",\"MasterElement\":\"Prakrithi\",\"MasterElementType\":2},{\"ModuleID\":31,\"Module\":\"Saannipatika\",\"SubElementID\":10,\"MasterElementID\":3,\"SubElement\":\"General\",\"MasterElement\":\"Prakrithi\",\"MasterElementType\":2}]}]},{\"MasterElementID\":4,\"MasterElementType\":2,\"subElements\":[{\"SubElementID\":11,\"ayurvedaModules\":[{\"ModuleID\":32,\"Module\":\"Vaata\",\"SubElementID\":11,\"MasterElementID\":4,\"SubElement\":\"General\",\"MasterElement\":\"Dosha\",\"MasterElementType\":2},{\"ModuleID\":33,\"Module\":\"Pitta\",\"SubElementID\":11,\"MasterElementID\":4,\"SubElement\":\"General\",\"MasterElement\":\"Dosha\",\"MasterElementType\":2},{\"ModuleID\":34,\"Module\":\"Kapha\",\"SubElementID\":11,\"MasterElementID\":4,\"SubElement\":\"General\",\"MasterElement\":\"Dosha\",\"MasterElementType\":2},{\"ModuleID\":35,\"Module\":\"Vatakapha\",\"SubElementID\":11,\"MasterElementID\":4,\"SubElement\":\"General\",\"MasterElement\":\"Dosha\",\"MasterElementType\":2},{\"ModuleID\":36,\"Module\":\"Vatapitta\",\"SubElementID\":11,\"MasterElementID\":4,\"SubElement\":\"General\",\"MasterElement\":\"Dosha\",\"MasterElementType\":2},{\"ModuleID\":37,\"Module\":\"Kaphapitta\",\"SubElementID\":11,\"MasterElementID\":4,\"SubElement\":\"General\",\"MasterElement\":\"Dosha\",\"MasterElementType\":2},{\"ModuleID\":38,\"Module\":\"Saannipatika\",\"SubElementID\":11,\"MasterElementID\":4,\"SubElement\":\"General\",\"MasterElement\":\"Dosha\",\"MasterElementType\":2}]}]},{\"MasterElementID\":5,\"MasterElementType\":2,\"subElements\":[{\"SubElementID\":12,\"ayurvedaModules\":[{\"ModuleID\":39,\"Module\":\"Present\",\"SubElementID\":12,\"MasterElementID\":5,\"SubElement\":\"General\",\"MasterElement\":\"Aama\",\"MasterElementType\":2},{\"ModuleID\":40,\"Module\":\"Absent\",\"SubElementID\":12,\"MasterElementID\":5,\"SubElement\":\"General\",\"MasterElement\":\"Aama\",\"MasterElementType\":2}]}]}]}";

}
