/*
 * Installs a prebuilt SQLite database shipped in the app's assets into the app's databases folder,
 * so the rest of the app can open it by name. createDatabase copies only when the file is missing:
 * it lets SQLiteOpenHelper create the folder and an empty database, then overwrites that file with
 * the asset. onUpgrade deletes the file and copies again. databasePath is static and set in the
 * constructor, so the file helpers below rely on a DatabaseHelper having been constructed first.
 */
package com.dallavan.housedesigns.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.dallavan.housedesigns.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static String TAG = "DataBaseHelper";
    private static String databasePath = "";
    private static String databaseName = AppConstants.databaseName;
    private final Context context;

    @SuppressLint("SdCardPath")
    public DatabaseHelper(Context context) {
        super(context, databaseName, null, 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            databasePath = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            databasePath = "/data/data/" + context.getPackageName() + "/databases/";
        }
        this.context = context;
    }

    private boolean databaseExists() {
        File dbFile = new File(databasePath + databaseName);

        return dbFile.exists();
    }

    private void copyDatabase() throws IOException {
        InputStream myInput = context.getAssets().open(databaseName);

        String outFileName = databasePath + databaseName;
        OutputStream myOutput = new FileOutputStream(outFileName);

        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, so the loop stops there, and each pass writes only the
        // bytes actually read, for example 300 on a last partial chunk.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    public void createDatabase() {
        boolean dbExist = databaseExists();
        if (!dbExist) {
            //By calling this method an empty database will be created into the default system path
            //of your application so we are going to be able to overwrite that database with our database.
            this.getReadableDatabase();
            this.close();
            try {
                copyDatabase();
                Log.e(TAG, "createDatabase database created");
            } catch (IOException e) {
                // The IOException becomes an Error, which catch blocks for Exception do not stop.
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        context.deleteDatabase(databasePath+ AppConstants.databaseName);
        try{
            copyDatabase();
        }catch (IOException e){
            e.printStackTrace();
        }

    }

}
