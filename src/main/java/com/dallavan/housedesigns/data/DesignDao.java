/*
 * Reads and writes the Design and Favorite tables of an open database that the caller passes in
 * and closes. Both list queries select the same seven columns, decrypt the stored ImageName with
 * AesDecryptor and the key from AppConstants, and wrap each row in a DesignItem. Favorites come
 * from an inner join of Design with Favorite on the design id.
 */
package com.dallavan.housedesigns.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dallavan.housedesigns.AppConstants;
import com.dallavan.housedesigns.model.DesignItem;

import java.util.ArrayList;

public class DesignDao {
    /**
     * Nothing checks for an existing row, so adding one design twice gives two Favorite rows,
     * which the joins below then return twice.
     */
    public void addFavorite(SQLiteDatabase db, int categoryId, int designId){
        ContentValues cv = new ContentValues();
        cv.put("CategoriID", categoryId);
        cv.put("DesignID", designId);
        db.insert("Favorite",null, cv);

    }
    public void deleteFavorite(SQLiteDatabase db, int designId){
        // Removes every Favorite row for the design, duplicates included, whatever category they
        // were saved with.
        db.delete("Favorite",
                "DesignID=?", new String[]{Integer.toString(designId)});
    }
    public void setFavorited(SQLiteDatabase db, int designId, boolean isFavorite){
        ContentValues cv = new ContentValues();
        // The list queries read this column as an int and treat any value above 0 as favorited.
        cv.put("IsFavorited", isFavorite);
        db.update("Design", cv,"id=?", new String[]{Integer.toString(designId)});

    }
    public ArrayList<DesignItem> getFavoriteDesigns(SQLiteDatabase db){
        AesDecryptor decryptor = new AesDecryptor();
        ArrayList<DesignItem> results = new ArrayList<>();
        String fieldName = "Title,Description,Author,ImageName,ImageUrl,IsFavorited";
        String sql = "select ID," + fieldName + " from Design inner join Favorite on Favorite.DesignID=ID";
        Cursor c  = db.rawQuery(sql, null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        c.moveToFirst();

        while (!c.isAfterLast()){
            // Column 0 is ID and the six named fields follow it, so index 4 is ImageName and index
            // 6 is IsFavorited.
            String imageName = c.getString(4);
            boolean isFavorited = c.getInt(6)>0;
            try {
                // If decryption throws, imageName keeps the stored encoded text.
                imageName = decryptor.decrypt(imageName, AppConstants.cipherKey);
            }catch (Exception e){

            }
            // Favorites keep their design's id and get category 0, so their category cannot be
            // read back from them.
            DesignItem design = new DesignItem(c.getInt(0), 0,imageName, isFavorited);
            results.add(design);
            c.moveToNext();
        }
        c.close();
        return results;
    }
    public int countFavorites(SQLiteDatabase db){

        // count(*) yields exactly one row, so the first row can be read without a loop.
        String sql = "select count(*) from Design inner join Favorite on Favorite.DesignID=ID";
        Cursor cursor = db.rawQuery(sql, null);
        int total = 0;
        if(cursor!=null){
           cursor.moveToFirst();
            total = cursor.getInt(0);
            cursor.close();
        }
        return total;
    }
    public ArrayList<DesignItem> getDesignsByCategory(SQLiteDatabase db, int categoryId){
        AesDecryptor decryptor = new AesDecryptor ();
        ArrayList<DesignItem> results = new ArrayList<>();

        String fieldName = "Title,Description,Author,ImageName,ImageUrl,IsFavorited";
        String sql = "select ID," + fieldName + " from Design where  CategoriID=?";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(categoryId)});
        c.moveToFirst();
        while (!c.isAfterLast()){
            int designId = c.getInt(0);
            String imageName = c.getString(4);
            boolean isFavorited = c.getInt(6) > 0;
            try {
                imageName = decryptor.decrypt(imageName, AppConstants.cipherKey);
            }catch (Exception e){

            }
            DesignItem design = new DesignItem(designId, categoryId,imageName, isFavorited );
            results.add(design);
            c.moveToNext();
        }
        c.close();
        return results;
    }
}
