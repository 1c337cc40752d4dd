package com.telsavio.jawharafm.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telsavio.jawharafm.entity.Programme;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * SQLite store for programme schedule rows in a single table.
 */
public class ProgrammeDBHelper extends SQLiteOpenHelper {
    /**
     * Raising this version runs onUpgrade, which drops and recreates the table and loses all
     * stored rows.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "ProgrammeDB";
    private static final String TABLE_PROGRAMMES = "programmes";
    // Programme table column names
    private static final String KEY_ID = "id_programme";
    private static final String KEY_TITLE = "title_programme";
    private static final String KEY_DESCRIPTION = "description_programme";
    private static final String KEY_START = "start_programme";
    private static final String KEY_END = "end_programme";
    private static final String KEY_ANIMATEUR = "animateur_programme";
    private static final String KEY_IMAGE = "image_programme";




    /**
     * This order defines the table's column layout and the cursor indexes 0–6 that
     * getAllProgrammes reads through SELECT *. Keep them in sync.
     */
    private static final String[] COLUMNS = { KEY_ID,  KEY_TITLE,
            KEY_DESCRIPTION, KEY_START,KEY_END,KEY_ANIMATEUR,KEY_IMAGE };
    public ProgrammeDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }
    @Override
    public void onCreate(SQLiteDatabase db) {

        // SQL statement to create  table
        String CREATE_PROGRAMMES_TABLE = "CREATE TABLE " + TABLE_PROGRAMMES + " ( " +
                COLUMNS[0] + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMNS[1] + " TEXT, " +
                COLUMNS[2] + " TEXT, " +
                COLUMNS[3] + " TEXT, " +
                COLUMNS[4] + " TEXT, " +
                COLUMNS[5] + " TEXT , " +
                COLUMNS[6] + " TEXT  )";


        // create  table
        db.execSQL(CREATE_PROGRAMMES_TABLE);


    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROGRAMMES);

        // create fresh table
        this.onCreate(db);
    }
    //---------------------------------------------------------------------

    /**
     * Operations on programmes: add one, add all, get all, delete all
     */

    public void addProgramme(Programme programme){


        SQLiteDatabase db = this.getWritableDatabase();
        // The id is omitted, so AUTOINCREMENT assigns it and the programme's own id is ignored.
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, programme.getTitle()); // get title
        values.put(KEY_DESCRIPTION, programme.getDescription()); // get description
        values.put(KEY_START, programme.getStart()); // get start date
        values.put(KEY_END, programme.getEnd()); // get end date
        values.put(KEY_ANIMATEUR, programme.getAnimateur()); // get animateur
        values.put(KEY_IMAGE, programme.getImage()); // get image


       // insert signals failure by returning -1 rather than throwing.
       db.insert(TABLE_PROGRAMMES, // table
                null, //nullColumnHack
                values); // key/value -> keys = column names/ values = column values

        // close
        db.close();

    }
    /**
     * Every call appends rows without any duplicate check, so call deleteAllProgramme first to
     * replace the schedule. Each row is inserted separately, so a failure partway leaves earlier
     * rows stored.
     */
    public void addAllProgramme(ArrayList<Programme> programmeArrayList){
        SQLiteDatabase db = this.getWritableDatabase();

        for (int i = 0; i < programmeArrayList.size() ; i++) {

        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, programmeArrayList.get(i).getTitle()); // get title
        values.put(KEY_DESCRIPTION, programmeArrayList.get(i).getDescription()); // get description
        values.put(KEY_START, programmeArrayList.get(i).getStart()); // get start date
        values.put(KEY_END, programmeArrayList.get(i).getEnd()); // get end date
        values.put(KEY_ANIMATEUR, programmeArrayList.get(i).getAnimateur()); // get animateur
        values.put(KEY_IMAGE, programmeArrayList.get(i).getImage()); // get image


        db.insert(TABLE_PROGRAMMES, // table
                null, //nullColumnHack
                values); // key/value -> keys = column names/ values = column values
        }
        // close
        db.close();
    }


    /**
     * Returns an empty list when the table is empty. Without ORDER BY, the row order is whatever
     * SQLite returns.
     */
    public List<Programme> getAllProgrammes() {

        List<Programme> programmes = new LinkedList<Programme>();

        // 1. build the query
        String query = "SELECT  * FROM " + TABLE_PROGRAMMES;

        // 2. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        // 3. go over each row, build programme and add it to list
        Programme programme = null;
        if (cursor.moveToFirst()) {
            do {
                programme = new Programme();
                // The id column is an INTEGER PRIMARY KEY, so it is never null and parses as an
                // int.
                programme.setId(Integer.parseInt(cursor.getString(0)));
                programme.setTitle(cursor.getString(1));
                programme.setDescription(cursor.getString(2));
                programme.setStart(cursor.getString(3));
                programme.setEnd(cursor.getString(4));
                programme.setAnimateur(cursor.getString(5));
                programme.setImage(cursor.getString(6));
                // Add programme to programmes
                programmes.add(programme);
            } while (cursor.moveToNext());
        }
        cursor.close();


        return programmes;

    }


    /**
     * A null where clause deletes every row. The AUTOINCREMENT counter is not reset, so new ids
     * continue after the old maximum.
     */
    public void deleteAllProgramme(){

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_PROGRAMMES, //table name
                null,  // selections
                null);//selections args

        // close
        db.close();

    }


}
