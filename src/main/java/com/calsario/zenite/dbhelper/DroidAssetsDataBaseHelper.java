/*
 * Stores measurements in a local SQLite file with three tables: measurement rows, their polygon
 * points keyed by measureid, and group names. It also mirrors each saved point to Firestore under
 * a per-user, per-version path. The constructor makes sure the database file exists, opens it into
 * myDataBase, and runs onCreate on it so the tables exist even in an older file. Insert and update
 * methods open a writable handle, write, and close it; query methods return open cursors. The user
 * id and a version number are shared state: several Firestore methods reload the user id from the
 * session, and the version cached in shared preferences by the version methods is read back by
 * addPolygonDataFirebase.
 */
package com.calsario.zenite.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.calsario.zenite.Helper.Constance;
import com.calsario.zenite.Helper.Utility;
import com.calsario.zenite.SessionManagement.Session;
import com.calsario.zenite.map.DragMarker;
import com.calsario.zenite.map.DroidMeasureData;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DroidAssetsDataBaseHelper extends SQLiteOpenHelper {
    private static String TABLE_NAME = "measurement";
    private static String TABLE_NAME_POLYGON = "polygon";
    // GROUP is an SQL keyword, so the table name is quoted.
    private static String TABLE_NAME_GROUP = "\"group\"";
    private static String DB_NAME = "measuredata.sqlite";
    /**
     * Directory of the app's database files with a trailing slash, set in the constructor;
     * checkdatabase and opendatabase append DB_NAME to it.
     */
    private String DB_PATH="";
    /**
     * Handle opened directly by opendatabase and closed in close(). The data methods use
     * getWritableDatabase instead.
     */
    public SQLiteDatabase myDataBase;
    private Context mycontext;

    /**
     * Filled from the session's user map by the Firestore methods. The fields are reused across
     * calls, so user_ids keeps the last value read.
     */
    String user_ses_name, user_ses_img, user_ids, useremail, userpass;

    private FirebaseFirestore firestoreDB;
    Session session;
    HashMap<String, String> hashMap = new HashMap<String, String>();

    public DroidAssetsDataBaseHelper(Context context) throws IOException {

        // Version 1 with an empty onUpgrade. New tables come only from the CREATE TABLE IF NOT
        // EXISTS statements in onCreate.
        super(context, DB_NAME, null, 1);
        mycontext=context;
        firestoreDB = FirebaseFirestore.getInstance();
        DB_PATH = mycontext.getDatabasePath(DB_NAME).getParent() + "/";

        // If the file is missing, createdatabase makes one first. Either way, opendatabase then
        // opens it and creates any missing tables.
        boolean dbexist = checkdatabase();
        if (dbexist) {
            opendatabase();
          } else {
             createdatabase();
             opendatabase();
            }
    }

    public void createdatabase() throws IOException {
        boolean dbexist = checkdatabase();
        if (!dbexist) {
            // getReadableDatabase lets SQLiteOpenHelper create the file and run onCreate before
            // copydatabase runs.
            this.getReadableDatabase();
            try {
                copydatabase();
            } catch (IOException e) {
                e.printStackTrace();
                // The IOException is rethrown as an Error, which the throws IOException clause
                // does not cover.
                throw new Error("Error copying database");
            }
        }
    }
    private boolean checkdatabase() {
        boolean checkdb = false;
        try {
            String myPath = DB_PATH + DB_NAME;
            File dbfile = new File(myPath);
            // Only tests that the file exists, not that it holds a valid database.
            checkdb = dbfile.exists();
        } catch(SQLiteException e) {
            System.out.println("Database doesn't exist");
        }
        return checkdb;
    }
    private void copydatabase() throws IOException {
        // Opens or creates the file at the full path and closes it at once, leaving a database
        // file in place.
        mycontext.openOrCreateDatabase(DB_PATH+DB_NAME, Context.MODE_PRIVATE, null).close();
    }

    public void opendatabase() throws SQLException {
        //Open the database
        String myPath = DB_PATH + DB_NAME;
        myDataBase=SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        // onCreate is called directly. Its CREATE TABLE IF NOT EXISTS statements can run any
        // number of times, so the tables are present whether the file was new or old.
        onCreate(myDataBase);
    }

    @Override
    public synchronized void close() {
        // Closes the directly opened handle as well as the one SQLiteOpenHelper manages.
        if(myDataBase != null)
            myDataBase.close();
        super.close();
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column indexes as cursor readers use them: 0 measureid, 1 measurename, 2 maptype, 3
        // measuretype, 4 zoomlevel, 5 units, 6 unittype, 7 perimeter. Several numeric values are
        // kept in VARCHAR columns and parsed back by readers.
        String CREATE_MEASURE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+"(measureid INTEGER PRIMARY KEY AUTOINCREMENT," +
                " measurename VARCHAR, maptype INTEGER, " +
                "measuretype INTEGER, zoomlevel VARCHAR, units VARCHAR, unittype VARCHAR," +
                " perimeter VARCHAR)";
        // No primary key: a measurement's points are all the rows with its measureid, and
        // updatePolygonData replaces them as a set.
        String CREATE_POLYGON_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME_POLYGON+"(measureid INTEGER, latitude VARCHAR, longitude VARCHAR, ismidpoint BOOL)";
        db.execSQL(CREATE_MEASURE_TABLE);
        db.execSQL(CREATE_POLYGON_TABLE);
        db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_NAME_GROUP+"(groupname VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Adding new record in Table - Measure Details
    public void addMeasureData(DroidMeasureData measuredata) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("measurename", measuredata.getMeasurename());
        values.put("maptype", measuredata.getMaptype());
        values.put("measuretype", measuredata.getMeasuretype());
        values.put("zoomlevel", measuredata.getZoomlevel());
        // Concatenating with an empty string stores each value as its text form in these VARCHAR
        // columns.
        values.put("units", ""+measuredata.getUnits());
        values.put("unittype", ""+measuredata.getUnittype());
        values.put("perimeter", ""+measuredata.getPerimeter());

        // measureid comes from AUTOINCREMENT. After this insert, getLastMeasureid returns the new
        // row's id.
        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection
    }


    // Adding new record in Table - Group
    public void addGroupData(String gname) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("groupname", gname);

        db.insert(TABLE_NAME_GROUP, null, values);
        db.close(); // Closing database connection
    }

    public void addPolygonData(String version, ArrayList<DragMarker> polygonMarker, int lastMeasureid, String measurenm, String polygonnm) {
        // One polygon id shared by every point in this call. For measure 12 at Unix second 1234,
        // it is "12-pg1234".
        String pgid=""+lastMeasureid+"-pg"+timestamp();
        Log.e("dbaddi",""+lastMeasureid);
        SQLiteDatabase db = this.getWritableDatabase();
        // Each point is inserted locally and then written to Firestore as its own document. i is
        // the point index that addPolygonDataFirebase puts in the document id.
        for (int i = 0; i < polygonMarker.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("measureid", lastMeasureid);
            values.put("latitude", polygonMarker.get(i).point.latitude);
            values.put("longitude", polygonMarker.get(i).point.longitude);
            values.put("ismidpoint", polygonMarker.get(i).ismidpoint);
            Log.e("arrayListsavemark",polygonMarker.size()+"so"+polygonMarker.get(i).ismidpoint);
            db.insert(TABLE_NAME_POLYGON, null, values);

            addPolygonDataFirebase(version,polygonnm, polygonMarker.size(),pgid,i,measurenm,lastMeasureid, polygonMarker.get(i).point.latitude, polygonMarker.get(i).point.longitude, polygonMarker.get(i).ismidpoint);

        }
        db.close(); // Closing database connection
    }
    /**
     * Deletes documents measureid+j for j from 0 to size-1 under Polygon/<userid>/<measureid>.
     * Both listeners are empty, so results are ignored.
     */
    private void deletepoly(int measureid, int size,String userid) {
        Log.e("delpoly",measureid+" "+size);
        for (int j = 0; j < size; j++) {
            firestoreDB.collection("Polygon").document(userid).collection(""+measureid).document(""+measureid+j)
                    .delete()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                }
            });
        }
    }
    private void deletepolygonAll() {
        session = new Session(mycontext);
        if (session.isLoggedIn()) {
            session.checkLogin();
            hashMap = session.getUser();
            user_ids = hashMap.get("user_id");
            useremail = hashMap.get("email");
            Log.e("dbsedel",useremail+" "+userpass);
        }
        Log.e("delpoly"," All ");
        // Deletes only the Polygon/<user_ids> document; in Firestore, deleting a document leaves
        // its subcollections in place. onComplete fires on failure too, so the toast shows either
        // way.
        firestoreDB.collection("Polygon").document(user_ids)
                .delete()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Toast.makeText(mycontext,"All deleted!",Toast.LENGTH_SHORT).show();
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });

    }


    public String getVersionNamewithoutdb(){
        session = new Session(mycontext);
        if (session.isLoggedIn()) {
            session.checkLogin();
            hashMap = session.getUser();
            user_ids = hashMap.get("user_id");
            useremail = hashMap.get("email");
        }
        // The read below caches the version asynchronously, so the version returned is the one
        // the last read cached: null before any read has completed.
        firestoreDB.collection("UserInfo").document(user_ids)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                String verlog= ""+document.getData().get("verlog");
                                // Parsing checks that verlog is numeric before it is cached; a
                                // non-numeric value throws inside the callback.
                                int vername=Integer.parseInt(verlog);
                                Log.e("verlogfb:--",""+verlog);
                                Utility.setSharedPreference(mycontext, Constance.versionSes, ""+vername);
                                Log.d("verlogfbwithout", "DocumentSnapshot data: " + document.getData());
                            } else {
                                Log.d("verlogfbwithout", "No such document");
                            }
                        } else {
                            Log.d("verlogfbwithout", "get failed with ", task.getException());
                        }
                    }
                });
        return Utility.getSharedPreferences(mycontext, Constance.versionSes);
    }
    /**
     * Reads the user's verlog, writes it back one higher, and caches the new number only after the
     * update succeeds. For example, a stored "4" becomes "5" in Firestore and in shared
     * preferences. Nothing is returned, so the new version is visible only after both asynchronous
     * steps finish.
     */
    public void getVersionName(){
        session = new Session(mycontext);
        if (session.isLoggedIn()) {
            session.checkLogin();
            hashMap = session.getUser();
            user_ids = hashMap.get("user_id");
            useremail = hashMap.get("email");
        }

        firestoreDB.collection("UserInfo").document(user_ids)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                String verlog= ""+document.getData().get("verlog");
                                int vername=Integer.parseInt(verlog)+1;
                                Log.e("verlogfb:--",""+verlog);
                                        firestoreDB.collection("UserInfo").document(user_ids).update("verlog", ""+vername)
                                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void aVoid) {
                                                        Utility.setSharedPreference(mycontext, Constance.versionSes, ""+vername);
                                                    }
                                                });
                                Log.d("verlogfb", "DocumentSnapshot data: " + document.getData());
                            } else {
                                Log.d("verlogfb", "No such document");
                            }
                        } else {
                            Log.d("verlogfb", "get failed with ", task.getException());
                        }
                    }
                });
    }

    /**
     * Reads the first point's document (suffix 0) for a measure and logs its posiz, the point
     * count written by addPolygonDataFirebase. Here the version argument is the whole document id
     * under Polygon, and the value is only logged.
     */
    public void getpointsizeforDel(final String measureid, String version) {
        firestoreDB.collection("Polygon").document(version).collection(measureid).document(measureid+0)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                String possize= ""+document.getData().get("posiz");
                                String docid = ""+document.getId();
                                Log.e("getpointsizeforDel",docid+" "+possize);
                            } else {
                                Log.d("getpointsizeforDel", "No such document");
                            }
                        } else {
                            Log.d("getpointsizeforDel", "get failed with ", task.getException());
                        }
                    }
                });
    }


    /**
     * Writes one point as a Firestore document. Every value except posiz is stored as a string, so
     * Boolean true becomes "true".
     */
    public void addPolygonDataFirebase(String version,String polynames, int size, String pgid, int pointIndex, String name, Integer measureid, Double latitude, Double longitude, Boolean ismidpoint) {
        session = new Session(mycontext);
        if (session.isLoggedIn()) {
            session.checkLogin();
            hashMap = session.getUser();
            user_ids = hashMap.get("user_id");
            useremail = hashMap.get("email");
            Log.e("dbses",useremail+" "+userpass+measureid+"  "+version);
        }
        Log.e("polygonvernm",version);
        Log.e("addpolyfib",pgid);
        Map<String, Object> poly = new HashMap<>();
        poly.put("measureid",""+measureid);
        poly.put("latitude",""+latitude);
        poly.put("longitude",""+longitude);
        poly.put("ismidpoint",""+ismidpoint);
        poly.put("userid",user_ids);
        poly.put("pgid",pgid);
        poly.put("polyname",polynames);
        poly.put("posiz",size);

        // without a known version, use the next one after the stored version
        if((version.equals("") || version.equals("0")) && (!Utility.isStringNullOrBlank(Utility.getSharedPreferences(mycontext, Constance.versionSes)))) {
            String vernm = Utility.getSharedPreferences(mycontext, Constance.versionSes);
            Log.e("vernmaddtim",vernm);
            // With version "" or "0" and a cached "4", the point goes under version 5.
            version= ""+(Integer.parseInt(vernm)+1);
        }
        // With nothing cached, the version falls back to 1.
        if(version.equals("0") || version.equals("")){
            version="1";
        }
        // Path is Polygon/<user_ids>_ver<version>/<measureid>/<measureid><pointIndex>. For example, version
        // "4", measure 12, point 3 gives .../_ver4/12/123.
        firestoreDB.collection("Polygon").document(user_ids+"_ver"+version).collection(String.valueOf(measureid)).document(""+measureid+pointIndex)
                .set(poly)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.e("polygon", "polygon document added successful!");
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("polygon", "Error adding polygon document", e);
            }
        });


    }

    /**
     * Returns the highest measureid, or -1 when the table is empty or column 0 can't be parsed.
     * The finally block closes the cursor on every path.
     */
    public int getLastMeasureid(){
        String selectQuery = "SELECT * FROM "+TABLE_NAME+" ORDER BY measureid DESC LIMIT 1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor=db.rawQuery(selectQuery,null);
        String lastid="";
        try {
            if(cursor.moveToFirst()){
                try{
                    lastid=""+cursor.getString(0);
                    return Integer.parseInt(lastid);
                }catch(Exception e){
                    return -1;
                }
            }else{
                return -1;
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Type 1 or 2 filters by measuretype; any other type lists all measurements. The search text
     * is bound as a parameter inside % wildcards, so an empty string matches every name. The
     * returned cursor is left open.
     */
    public Cursor getMeasureData(int type, String searchstrings) {
        String selectQuery;
        if(type ==1 || type==2)
            selectQuery = "SELECT  * FROM " + TABLE_NAME +" where measuretype= "+type +" and measurename Like ?";
        else selectQuery = "SELECT  * FROM " + TABLE_NAME +" where measurename Like ?";
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(selectQuery, new String[] { "%"+searchstrings+"%" });
    }
    public Cursor getMeasureAllData() {
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(selectQuery, null);
    }
    public Cursor getPolygonlData(int currentMeasureId) {
        // The int id is concatenated straight into the SQL text. The cursor is returned open.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME_POLYGON +" where measureid="+currentMeasureId;
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(selectQuery, null);
    }

    public void updateMeasureData(DroidMeasureData measuredata,int currentMeasureId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("maptype", measuredata.getMaptype());
        values.put("measuretype", measuredata.getMeasuretype());
        values.put("zoomlevel", measuredata.getZoomlevel());
        values.put("units", ""+measuredata.getUnits());
        values.put("unittype", ""+measuredata.getUnittype());
        db.update(TABLE_NAME, values, "measureid = ? ", new String[] { String.valueOf(currentMeasureId) });
        db.close();
    }
    /**
     * Replaces all points of a measurement: its old rows are deleted first, then the list is
     * inserted, so an empty list leaves it with no points. Only the local table changes.
     */
    public void updatePolygonData(ArrayList<DragMarker> polygonMarker, int currentMeasureId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete  FROM " + TABLE_NAME_POLYGON+" where measureid="+currentMeasureId);
        for (int i = 0; i < polygonMarker.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("measureid", currentMeasureId);
            values.put("latitude", polygonMarker.get(i).point.latitude);
            values.put("longitude", polygonMarker.get(i).point.longitude);
            values.put("ismidpoint", polygonMarker.get(i).ismidpoint);
            db.insert(TABLE_NAME_POLYGON, null, values);
        }
        db.close();
    }
    /**
     * Removes the measurement row and then its points from the local tables; Firestore documents
     * are not touched.
     */
    public void deleteMeasureData(int measureId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String del = "Delete  FROM " + TABLE_NAME+" where measureid="+measureId;
        db.execSQL(del);
        String del_pl = "Delete  FROM " + TABLE_NAME_POLYGON+" where measureid="+measureId;
        db.execSQL(del_pl);

        db.close();
    }
    /**
     * Returns column 1, measurename, or an empty string when no row has that id.
     */
    public String getMeasureName(int currentMeasureId) {
        String selectQuery = "SELECT  * FROM " + TABLE_NAME +" where measureid="+currentMeasureId;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if(cursor.moveToFirst()){
                return cursor.getString(1);
            }else{
                return "";
            }
        } finally {
            cursor.close();
        }
    }

    public void updateMeasureName(String measureName,int currentMeasureId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("measurename", measureName);
        db.update(TABLE_NAME, values, "measureid = ? ", new String[] { String.valueOf(currentMeasureId) });
        db.close();
    }
    /**
     * Whole seconds since the epoch as text; integer division drops the remainder, so 1234567 ms
     * gives "1234".
     */
    public String timestamp(){
        Long tsLong = System.currentTimeMillis()/1000;
        return tsLong.toString();
    }
    /**
     * The formatted date (12-hour "hh") goes only to the log. The returned string is the raw
     * millisecond count.
     */
    public String timforsave() {
        Long time = System.currentTimeMillis();
        System.out.println("time in miliseconds  " + time);

        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
        String finalDate = outputFormat.format(new Date(time));

        Log.e("ttime", finalDate + " d");
        return time.toString();
    }

}
