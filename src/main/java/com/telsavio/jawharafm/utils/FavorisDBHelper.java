/*
 * Stores favourite articles in a local SQLite table and converts between its rows and Article
 * objects. addArticle and deleteArticle open a writable database and close it when they finish.
 * getArticle and getAllArticles open a readable one and close only their cursor. readArticle
 * depends on the column order in COLUMNS, which every query passes. Links are not declared unique,
 * so adding the same article twice stores two rows.
 */
package com.telsavio.jawharafm.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telsavio.jawharafm.entity.Article;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store for the favourite articles, one row per link. Each call opens the database it
 * needs, so the helper can be used again after close().
 */
public class FavorisDBHelper extends SQLiteOpenHelper {
    /**
     * onUpgrade drops the table, so raising this number erases every stored favourite.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "FavorisDB";
    private static final String TABLE_ARTICLES = "articles";
    // Article table column names
    private static final String KEY_ID = "id_article";
    private static final String KEY_TITLE = "title_article";
    private static final String KEY_LINK = "link_article";
    private static final String KEY_DESCRIPTION = "description_article";
    private static final String KEY_PUB_DATE = "pubdate_article";
    private static final String KEY_IMAGE = "image_article";
    private static final String KEY_CATEGORY = "category_article";

    /**
     * The cursor indexes 0-5 that readArticle reads follow this order.
     */
    private static final String[] COLUMNS = { KEY_TITLE, KEY_LINK, KEY_DESCRIPTION,
            KEY_PUB_DATE, KEY_IMAGE, KEY_CATEGORY };

    public FavorisDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrementing id records insertion order, and getAllArticles sorts on it; the id
        // is never read back into an Article.
        db.execSQL("CREATE TABLE " + TABLE_ARTICLES + " ( " +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_TITLE + " TEXT, " +
                KEY_LINK + " TEXT, " +
                KEY_DESCRIPTION + " TEXT, " +
                KEY_PUB_DATE + " TEXT, " +
                KEY_IMAGE + " TEXT, " +
                KEY_CATEGORY + " TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the old table without migrating it: favourites do not survive a schema version
        // change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ARTICLES);
        this.onCreate(db);
    }

    public void addArticle(Article article) {
        // Opens the database, creating it through onCreate on first use; closing it afterwards is
        // why later calls must reopen it.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, article.getTitle());
        values.put(KEY_LINK, article.getLink());
        values.put(KEY_DESCRIPTION, article.getDescription());
        values.put(KEY_PUB_DATE, article.getPubDate());
        values.put(KEY_IMAGE, article.getImage());
        values.put(KEY_CATEGORY, article.getCategory());
        // The insert result is ignored, so a failed insert leaves no trace for the caller.
        db.insert(TABLE_ARTICLES, null, values);
        db.close();
    }

    /**
     * Throws CursorIndexOutOfBoundsException when the link is not stored; callers take that as
     * "not a favourite".
     */
    public Article getArticle(String link) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The "1" limit makes a link stored twice still yield a single article.
        Cursor cursor = db.query(TABLE_ARTICLES, COLUMNS, KEY_LINK + " = ?",
                new String[] { link }, null, null, null, "1");
        try {
            // moveToFirst's result is not checked, so on an empty result readArticle is what
            // fails.
            cursor.moveToFirst();
            return readArticle(cursor);
        } finally {
            // Runs even when readArticle throws, so the not-found case does not leak the cursor.
            cursor.close();
        }
    }

    /**
     * Oldest first, in the order they were added.
     */
    public List<Article> getAllArticles() {
        List<Article> articles = new ArrayList<Article>();
        SQLiteDatabase db = this.getReadableDatabase();
        // A null selection with KEY_ID as the sort order returns all rows, e.g. rows added as 1
        // then 3 come back in that order.
        Cursor cursor = db.query(TABLE_ARTICLES, COLUMNS, null, null, null, null, KEY_ID);
        // A new cursor sits before the first row, so moveToNext reaches row 0 first and returns
        // false at once on an empty table.
        while (cursor.moveToNext()) {
            articles.add(readArticle(cursor));
        }
        cursor.close();
        return articles;
    }

    public void deleteArticle(String link) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row with this link, so duplicates added earlier all go at once; an unknown
        // link deletes nothing and does not fail.
        db.delete(TABLE_ARTICLES, KEY_LINK + " = ?", new String[] { link });
        db.close();
    }

    private Article readArticle(Cursor cursor) {
        Article article = new Article();
        article.setTitle(cursor.getString(0));
        article.setLink(cursor.getString(1));
        article.setDescription(cursor.getString(2));
        article.setPubDate(cursor.getString(3));
        article.setImage(cursor.getString(4));
        article.setCategory(cursor.getString(5));
        return article;
    }
}
