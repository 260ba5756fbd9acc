/*
 * Keeps two kinds of persistent state. Instance methods manage rows of the DATA table in the
 * SQLite file nidcn.db: open() must run first because every row method goes through the static mDB
 * handle it sets, and the RAND column holds hex of KFTCBioCrypto's device-keyed AES encryption.
 * Static methods store raw bytes as files in single-segment folders under the app's data
 * directory, including the RSA key pair that KFTCBioCrypto.genRsaKeyPair writes and that the RSA
 * helpers read back or delete.
 */
package kr.or.alvivik.fido.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class KFTCBioDBManager {
    /**
     * Raising the version makes SQLiteOpenHelper call onUpgrade, which drops DATA with all its
     * rows before recreating it.
     */
    private static final String DATABASE_NAME = "nidcn.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Static, so all instances share one handle: open() on any instance replaces it, and close()
     * on any instance closes it for all.
     */
    public static SQLiteDatabase mDB;

    private DatabaseHelper mDBHelper;
    private Context mDbCtx = null;

    /**
     * Folder and file used by the writeInApp and readInApp overloads that take no path arguments.
     */
    private static final String FILE_NAME = "savedData";
    private static final String FILE_PATH = "savedPath";

    private static final String FILE_PATH_RSA = "RSA";
    private static final String FILE_NAME_PUBLIC_KEY = "PublicKey";
    private static final String FILE_NAME_PRIVATE_KEY = "PrivateKey";

    public KFTCBioDBManager(Context context) {
        this.mDbCtx = context;
    }

    /**
     * getWritableDatabase creates nidcn.db and runs onCreate on first use, and throws
     * SQLiteException if the database cannot be opened for writing.
     */
    public KFTCBioDBManager open() throws KFTCBioException {
        this.mDBHelper = new DatabaseHelper(this.mDbCtx, DATABASE_NAME, null, DATABASE_VERSION);
        mDB = this.mDBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDB.close();
    }

    private class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context ctx, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(ctx, name, factory, version);
        }

        public void onUpgrade(SQLiteDatabase db, int oldVehision, int nerVision) {
            db.execSQL("DROP TABLE IF EXISTS DATA");
            onCreate(db);
        }

        public void onCreate(SQLiteDatabase db) {
            // Every column but _id is NOT NULL, so an insert lacking any of them is rejected and
            // insert returns -1.
            db.execSQL("create table DATA(" +
                    "_id integer primary key autoincrement, SITE_ID text not null, " +
                    "SVC_ID text not null, AUTH_CODE text not null, REG_CODE text not null, RAND text not null, AAID text not null, PKG_ID text not null, COMPATIBLE text not null, FIDO_TYPE text not null);");
        }
    }

    /**
     * Field values are parsed out of upMsg by KFTCBioMain; RAND is encrypted with
     * KFTCBioCrypto.aesEncrypt(Context, byte[]) and hex-encoded, so later RAND lookups must pass
     * that encrypted hex. Returns the new row id, or -1 when SQLite rejects the row.
     */
    public long insertColumn(String upMsg, String aaid, String pkgID, String fidoType, String compatible) throws KFTCBioException {
        ContentValues values = new ContentValues();
        values.put("SITE_ID", KFTCBioMain.getSiteId(upMsg));
        values.put("SVC_ID", KFTCBioMain.getSvcId(upMsg));
        values.put("AUTH_CODE", KFTCBioMain.getAuthCode(upMsg));
        values.put("REG_CODE", KFTCBioMain.getRegCode(upMsg));
        values.put("RAND", KFTCBioUtil.hexEncode(KFTCBioCrypto.aesEncrypt(this.mDbCtx, KFTCBioMain.getRandom(upMsg).getBytes())));
        values.put("AAID", aaid);
        values.put("PKG_ID", pkgID);
        values.put("FIDO_TYPE", fidoType);
        values.put("COMPATIBLE", compatible);

        // Encrypts the random again only for logging; with the same device key and the IV
        // persisted by the call above, the logged hex equals the stored RAND value as long as
        // getRandom returns the same string.
        KFTCBioDebug.print("enc random : " + KFTCBioUtil.hexEncode(KFTCBioCrypto.aesEncrypt(this.mDbCtx, KFTCBioMain.getRandom(upMsg).getBytes())));

        return mDB.insert("DATA", null, values);
    }

    /**
     * The numeric rowId is inlined into the where clause; returns true only when at least one row
     * was removed.
     */
    public boolean deleteColumn(long rowId) {
        return mDB.delete("DATA", "_id=" + rowId, null) > 0;
    }

    /**
     * A row must match all three values to be deleted, and every matching row is removed.
     */
    public boolean deleteColumn(String siteId, String svcId, String authCode) {
        return mDB.delete("DATA", "SITE_ID=? and SVC_ID=? and AUTH_CODE=?", new String[]{siteId, svcId, authCode}) > 0;
    }

    /**
     * Rewrites every stored column of the row, re-encrypting RAND exactly as insertColumn does;
     * returns true when the row existed.
     */
    public boolean updateColumn(long rowId, String upMsg, String aaid, String pkgID, String fidoType, String compatible) throws KFTCBioException {
        ContentValues values = new ContentValues();
        values.put("SITE_ID", KFTCBioMain.getSiteId(upMsg));
        values.put("SVC_ID", KFTCBioMain.getSvcId(upMsg));
        values.put("AUTH_CODE", KFTCBioMain.getAuthCode(upMsg));
        values.put("REG_CODE", KFTCBioMain.getRegCode(upMsg));
        values.put("RAND", KFTCBioUtil.hexEncode(KFTCBioCrypto.aesEncrypt(this.mDbCtx, KFTCBioMain.getRandom(upMsg).getBytes())));
        values.put("AAID", aaid);
        values.put("PKG_ID", pkgID);
        values.put("FIDO_TYPE", fidoType);
        values.put("COMPATIBLE", compatible);
        return mDB.update("DATA", values, "_id=" + rowId, null) > 0;
    }

    public Cursor getColumn(int rowId) {
        // The caller owns the returned cursor and must close it; an unknown id gives an empty
        // cursor.
        String sql = "SELECT * from DATA where " + "_id=" + rowId;
        Cursor c = mDB.rawQuery(sql, null);
        return c;
    }

    /**
     * Null or empty arguments are left out and the rest are ANDed, so passing only siteId "A" and
     * aaid "X" runs SELECT * from DATA where SITE_ID=? and AAID=? with args A, X; rand is compared
     * against the stored encrypted hex.
     */
    public Cursor getColumn(String siteId, String svcId, String authCode, String regCode, String rand, String aaid, String pkgId, String fidoType, String complatible) {

        String sql = "SELECT * from DATA where ";
        List<String> args = new ArrayList<String>();

        if (siteId != null && siteId.length() != 0) {
            sql += "SITE_ID=? and ";
            args.add(siteId);
        }
        if (svcId != null && svcId.length() != 0) {
            sql += "SVC_ID=? and ";
            args.add(svcId);
        }
        if (authCode != null && authCode.length() != 0) {
            sql += "AUTH_CODE=? and ";
            args.add(authCode);
        }
        if (regCode != null && regCode.length() != 0) {
            sql += "REG_CODE=? and ";
            args.add(regCode);
        }
        if (rand != null && rand.length() != 0) {
            sql += "RAND=? and ";
            args.add(rand);
        }
        if (aaid != null && aaid.length() != 0) {
            sql += "AAID=? and ";
            args.add(aaid);
        }
        if (pkgId != null && pkgId.length() != 0) {
            sql += "PKG_ID=? and ";
            args.add(pkgId);
        }
        if (fidoType != null && fidoType.length() != 0) {
            sql += "FIDO_TYPE=? and ";
            args.add(fidoType);
        }
        if (complatible != null && complatible.length() != 0) {
            sql += "COMPATIBLE=? and ";
            args.add(complatible);
        }

        // strip the trailing "where" or "and" left by the conditions above
        StringTokenizer tokens = new StringTokenizer(sql, " ");
        String lastToken = null;

        while (tokens.hasMoreTokens()) {
            lastToken = tokens.nextToken();
        }
        // With no filters the text ends in "where " and six characters are cut, leaving a query
        // over every row; otherwise it ends in "and " and four characters are cut.
        if (lastToken != null && lastToken.equals("where"))
            sql = sql.substring(0, sql.length() - 6);

        if (lastToken != null && lastToken.equals("and")) {
            sql = sql.substring(0, sql.length() - 4);
        }

        // Each placeholder and its argument were appended together, so the argument order matches
        // the placeholder order.
        Cursor c = mDB.rawQuery(sql, args.toArray(new String[0]));
        return c;
    }

    public Cursor getAllColumn() {
        return mDB.query("DATA", null, null, null, null, null, null);
    }

    /**
     * Builds a projection with _id always first, then each flagged column in table order; every
     * flag must be non-null, since unboxing a null Boolean throws NullPointerException.
     */
    public Cursor getColumn(Boolean siteId, Boolean svcId, Boolean authCode, Boolean regCode, Boolean rand, Boolean aaid, Boolean pkgId, Boolean fidoType, Boolean complatible) {
        int size = 0;

        if (siteId)
            size++;
        if (svcId)
            size++;
        if (authCode)
            size++;
        if (regCode)
            size++;
        if (rand)
            size++;
        if (aaid)
            size++;
        if (pkgId)
            size++;
        if (fidoType)
            size++;
        if (complatible)
            size++;

        // With only siteId and rand true, size is 2 and the array holds _id, SITE_ID, RAND.
        String[] columns = new String[1 + size];
        columns[0] = "_id";
        // From here size serves as the next free index after _id.
        size = 1;

        if (siteId) columns[size++] = "SITE_ID";
        if (svcId) columns[size++] = "SVC_ID";
        if (authCode) columns[size++] = "AUTH_CODE";
        if (regCode) columns[size++] = "REG_CODE";
        if (rand) columns[size++] = "RAND";
        if (aaid) columns[size++] = "AAID";
        if (pkgId) columns[size++] = "PKG_ID";
        if (fidoType) columns[size++] = "FIDO_TYPE";
        if (complatible) columns[size++] = "COMPATIBLE";

        return mDB.query("DATA", columns, null, null, null, null, null);
    }


    /** save data **/
    public static void writeInApp(Context context, byte[] input) throws KFTCBioException {
        // Stores input at <dataDir>/savedPath/savedData, replacing any earlier contents.
        writeInApp(context, FILE_PATH, FILE_NAME, input);
    }


    /** save data (file path, file name) **/
    public static void writeInApp(Context context, String fileRoot, String fileName, byte[] input) throws KFTCBioException {

        // Slashes are stripped so each name is one segment directly under the data directory: root
        // "a/b" becomes folder "ab", and "RSA" with "PublicKey" gives <dataDir>/RSA/PublicKey.
        String path = context.getApplicationInfo().dataDir + "/" + fileRoot.replaceAll("/", "") + "/";

        File pathFile = new File(path);

        // The folder is created only when missing; the second argument true applies each
        // permission to the owner only. If the folder cannot be created, opening the stream below
        // fails and surfaces as Write File Fail.
        if (!pathFile.exists()) {
            pathFile.mkdir();

            pathFile.setExecutable(true, true);
            pathFile.setWritable(true, true);
            pathFile.setReadable(true, true);
        }

        path += fileName.replaceAll("/", "");

        FileOutputStream fos = null;
        try {
            // Opened without append, so an existing file is truncated and fully replaced.
            fos = new FileOutputStream(path);
            fos.write(input);
        } catch (IOException e) {
            throw new KFTCBioException("Write File Fail");
        } catch (Exception e) {
            throw new KFTCBioException("Write File Fail");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // Because it is thrown from finally, a close failure replaces any exception
                    // already thrown in the try block.
                    throw new KFTCBioException("Close File Fail");
                }
            }
        }
    }


    /** save keyPair **/
    public static void writeRsaKeyPair(Context context, byte[] publicKey, byte[] privateKey) throws KFTCBioException {
        // If the private key write fails, a freshly written public key file may sit beside an
        // older or missing private key file.
        writeInApp(context, FILE_PATH_RSA, FILE_NAME_PUBLIC_KEY, publicKey);

        writeInApp(context, FILE_PATH_RSA, FILE_NAME_PRIVATE_KEY, privateKey);
    }


    /** read data **/
    public static byte[] readInApp(Context context) throws KFTCBioException {
        return readInApp(context, FILE_PATH, FILE_NAME);
    }


    /** read Data (file path, file name) **/
    public static byte[] readInApp(Context context, String fileRoot, String fileName) throws KFTCBioException {
        // Builds the path exactly as writeInApp does, so the same root and name arguments address
        // the same file.
        String path = context.getApplicationInfo().dataDir + "/" + fileRoot.replaceAll("/", "") + "/";
        path += fileName.replaceAll("/", "");

        File file = new File(path);
        if (!file.exists())
            throw new KFTCBioException("File does Not Exist");

        // The buffer is sized to the file's length at this moment; an empty file gives an empty
        // array.
        int length = (int) file.length();
        byte[] output = new byte[length];

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            fis.read(output);
        } catch (IOException e) {
            throw new KFTCBioException("Read File Fail because of IOException");
        } catch (Exception e) {
            throw new KFTCBioException("Read File Fail");
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    throw new KFTCBioException("Closing Read File Fail");
                }
            }
        }

        return output;
    }




    /**
     * Both RSA readers throw File does Not Exist until genRsaKeyPair has written the pair.
     */
    public static byte[] readRsaPrivateKey(Context context) throws KFTCBioException {
        return readInApp(context, FILE_PATH_RSA, FILE_NAME_PRIVATE_KEY);
    }


    /**
     * Returns the X.509-encoded public key bytes that KFTCBioCrypto.rsaEncrypt parses.
     */
    public static byte[] readRsaPublicKey(Context context) throws KFTCBioException {
        return readInApp(context, FILE_PATH_RSA, FILE_NAME_PUBLIC_KEY);
    }


    /**
     * file delete (file path, file name)
     **/
    synchronized public static void deleteInApp(Context context, String fileRoot, String fileName) {
        // An absent file is skipped without error; the debug line is printed whenever the file
        // existed, whatever delete returns.
        String path = context.getApplicationInfo().dataDir + "/" + fileRoot.replaceAll("/", "") + "/";
        path += fileName.replaceAll("/", "");

        File file = new File(path);
        if (file.exists()) {
            file.delete();
            KFTCBioDebug.print("Delete Success : " + path);
        }
    }


    /**
     * delete RSA key pair
     **/
    public static void delRsaKey(Context context) {
        // Each file is removed independently, so a pair with only one file left is still cleared.
        deleteInApp(context, FILE_PATH_RSA, FILE_NAME_PUBLIC_KEY);
        deleteInApp(context, FILE_PATH_RSA, FILE_NAME_PRIVATE_KEY);
    }
}
