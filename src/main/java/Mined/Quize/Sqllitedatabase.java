/*
 * Creates the app's SQLite tables and wraps one shared database handle for all reads and writes.
 * Callers first open the handle with openWritableDb or openreadableDb, then fill one of two
 * ContentValues buffers through InitializeContent and addRecord (or the "1" variants). The filled
 * buffer is written with addRecordInTable, chosen by a numeric table index, or with update. Reads
 * go through rawQuery wrappers that hand back cursors. The handle and both buffers are instance
 * state, so the open and initialize calls must come before any insert, update, read or delete.
 */
package Mined.Quize;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class Sqllitedatabase extends SQLiteOpenHelper {
    /**
     * Set by openWritableDb or openreadableDb, and used by every query, insert, update and delete
     * here, so one of those opens has to run first.
     */
    private SQLiteDatabase db=null;
    /**
     * Two independent row buffers: content feeds update and most inserts, while content1 feeds
     * only table indices 9 and 17; each stays null until its Initialize method runs.
     */
    private ContentValues content=null,content1=null;
    /**
     * Passes null as the cursor factory so default cursors are used; SQLiteOpenHelper compares
     * version with the stored one to decide whether onCreate or onUpgrade runs on first open.
     */
    public Sqllitedatabase(Context context,String DatabaseName,int version) {
        super(context, DatabaseName, null, version);
    }
    /**
     * Runs table creation on the shared handle, so a database must already be open; "if not
     * exists" in every statement leaves existing tables and their rows untouched on repeat runs.
     */
    public void callOncreate(){
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String Query="";
        try{

            // Quizid is what Questions.refId and answers.quizId point at.
            Query="CREATE TABLE if not exists quiz (Quizid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,courseId INTEGER,name TEXT,timeopen TEXT,timeclose TEXT,timelimit INTEGER,due TEXT,queperpage INTEGER,graceperiod INTEGER,prefbehave TEXT,attempts INTEGER,qId INTEGER,reportDisplay INTEGER)";
            db.execSQL(Query);
            Query="CREATE TABLE if not exists Questions (Quesid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,name TEXT,questiontext TEXT,generalfeedback TEXT,penalty TEXT,qtype TEXT,answer TEXT,options TEXT,refId INTEGER,hints TEXT,questionId INTEGER,FOREIGN KEY(refId) REFERENCES quiz(Quizid))";
            db.execSQL(Query);
            Query="CREATE TABLE if not exists report(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,quizname TEXT,totalquestions INTEGER,score INTEGER,date TEXT,time TEXT,refId INTEGER)";
            db.execSQL(Query);

            Query="CREATE TABLE if not exists book(cId INTEGER,id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,coursename TEXT,cdesc TEXT,bookname TEXT,bookshortname TEXT,bookauthor TEXT,bookdesc TEXT,bookposter TEXT,booksummary TEXT)";
            db.execSQL(Query);
            // Each chapter links to its book through refId, which references book.id.
            Query="CREATE TABLE if not exists chapters(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,chapname TEXT,cname TEXT,cname1 TEXT,ctype TEXT,content TEXT,refId INTEGER,cpos1 TEXT,cpos2 TEXT,ppos INTEGER,FOREIGN KEY(refId) REFERENCES book(id))";
            db.execSQL(Query);
            Query="CREATE TABLE if not exists profile (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,name TEXT,gender INTEGER,dob TEXT,class INTEGER,institution INTEGER,course TEXT,about TEXT,image TEXT)";
            db.execSQL(Query);
            Query="CREATE TABLE if not exists media (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,courseId INTEGER,bookid INTEGER,chaptername TEXT,name TEXT,type TEXT,originallink TEXT,link TEXT,format TEXT,start INTEGER,end INTEGER,thumnail TEXT,FOREIGN KEY(bookid) REFERENCES book(id))";
            db.execSQL(Query);
            Query="CREATE TABLE if not exists answers (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,quizId INTEGER,questionId INTEGER,attempt INTEGER,selectedanswer TEXT,correctanswer TEXT,FOREIGN KEY(quizId) REFERENCES quiz(Quizid))";
            db.execSQL(Query);
            Query="CREATE TABLE if not exists crossword (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,name TEXT,timeopen INTEGER,timeclose INTEGER,cols INTEGER,rows INTEGER,noofClues INTEGTER,questions TEXT,answers TEXT,dashes TEXT,crossID INTEGER)";

            db.execSQL(Query);
            Query="CREATE TABLE if not exists dictionary (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,key TEXT,subject TEXT,meaning TEXT)";
            db.execSQL(Query);
            Query="CREATE TABLE if not exists bookmark(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,bookid INTEGER,chapid INTEGER,bookmarked TEXT,chappos INTEGER,chapname TEXT)";

            db.execSQL(Query);
            Query="CREATE TABLE if not exists chat (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,FromID TEXT,ToID TEXT,Message TEXT,Date TEXT)";
            db.execSQL(Query);
            Query = "CREATE TABLE  if not exists forum(forum_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,course_id INTEGER not null,name TEXT not null,intro TEXT not null,timemodified TEXT not null)";
            db.execSQL(Query);
            // discussion has no primary key, so rows repeating the same discussion_id are all
            // accepted.
            Query = "CREATE TABLE  if not exists discussion(discussion_id INTEGER,course_id INTEGER,forum_id INTEGER,name TEXT,first_post INTEGER,user_id INTEGER,timemodified TEXT not null)";
            db.execSQL(Query);
            Query = "CREATE TABLE  if not exists post(post_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,discussion_id INTEGER,parent INTEGER ,subject TEXT,message TEXT,username TEXT,timemodified TEXT not null)";
            db.execSQL(Query);

            Query = "CREATE TABLE  if not exists downloadmedia(media_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,mainlink TEXT,locallink TEXT,thumbnail TEXT)";
            db.execSQL(Query);



        }catch(Exception e){
            System.out.println("\n Table creation error"+e.toString());
        }

    }
    /**
     * Runs SQL with no bound arguments and no result; any SQLException from execSQL reaches the
     * caller.
     */
    public void executeQuery(String Query){
        db.execSQL(Query);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    public void openWritableDb(){

        db=getWritableDatabase();
    }
    /**
     * A fresh buffer drops every value put earlier, so call this before building each new row; the
     * same holds for InitializeContent1 and content1.
     */
    public void InitializeContent() {
        content = new ContentValues();
    }
    public void InitializeContent1() {
        content1 = new ContentValues();
    }
    public void closeDb(){
        db.close();
    }
    public void deleteDatabase(){
        closeDb();
        SQLiteDatabase.deleteDatabase(new File(db.getPath()));
    }
    public void openreadableDb(){
        db=getReadableDatabase();
    }
    public void addRecord1(String Key, String Value, int val) {
        if (Value != null)
            content1.put(Key, Value);
        else
            content1.put(Key, val);
    }
    /**
     * A non-null Value is stored as text, and only when Value is null is val stored as an integer:
     * addRecord("score", null, 7) puts 7, while addRecord("name", "x", 7) ignores the 7.
     */
    public void addRecord(String Key, String Value, int val) {
        if (Value != null)
            content.put(Key, Value);
        else
            content.put(Key, val);
    }

    /**
     * Index to table: 1 book, 2 chapters, 3 quiz, 4 Questions, 5 report, 6 profile, 7 and 9 media,
     * 8 answers, 10 crossword, 11 dictionary, 12 chat, 13 bookmark, 14 forum, 15 discussion, 16
     * post, 17 downloadmedia; any other index inserts nothing. The row id or -1 that insert
     * returns is dropped, and the buffer keeps its values after the insert.
     */
    public void addRecordInTable(int tableIndex){
        switch(tableIndex){
            case 1:
                db.insert("book", null, content);
                break;

            case 2:
                db.insert("chapters", null, content);
                break;
            case 3:
                db.insert("quiz", null, content);
                break;

            case 4:
                db.insert("Questions", null, content);
                break;
            case 5:
                db.insert("report", null, content);
                break;

            case 6:
                db.insert("profile", null, content);
                break;
            case 7:
                db.insert("media", null, content);
                break;
            case 8:
                db.insert("answers", null, content);
                break;

            // Index 7 and index 9 both fill media, each from its own buffer.
            case 9:// media rows built with the second set of values
                db.insert("media", null, content1);
                break;
            case 10:
                db.insert("crossword", null, content);
                break;
            case 11:
                db.insert("dictionary", null, content);
                break;
            case 12:
                db.insert("chat", null, content);
                break;
            case 13:
                db.insert("bookmark", null, content);
                break;
            case 14:
                db.insert("forum", null, content);
                break;
            case 15:
                db.insert("discussion", null, content);
                break;
            case 16:
                db.insert("post", null, content);
                break;
            case 17:
                db.insert("downloadmedia", null, content1);
                break;
        }
    }
    /**
     * Writes the columns held in content into every row matching whereclause; the clause has no
     * bound arguments, so values must be written into it.
     */
    public void update(String tablename,String whereclause){
        db.update(tablename, content, whereclause, null);
    }

    /**
     * The returned cursor is positioned before the first row, and the caller must close it.
     */
    public Cursor ReadRecord(String Query){
        Cursor cursor = db.rawQuery(Query, null);

        return cursor;
    }
    /**
     * Each entry of args binds to the next ? placeholder in Query, in order.
     */
    public Cursor ReadRecord(String Query, String[] args){
        return db.rawQuery(Query, args);
    }
    // Deletes every row whose column differs from the given value
    public boolean deletedata(String dataTable,String column,String postId){
        // Returns true when delete reports at least one removed row, and false when no row
        // matched.
        return db.delete(dataTable, column + "!=?", new String[]{String.valueOf(postId)})>0;
    }
}
