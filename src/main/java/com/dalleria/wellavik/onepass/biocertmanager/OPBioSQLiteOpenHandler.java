package com.dalleria.wellavik.onepass.biocertmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 바이오 인증서 기록 (사용자별 한 행) 저장소. */
public class OPBioSQLiteOpenHandler extends SQLiteOpenHelper {
    private static final String DB_NAME = "opbiocert.db";
    private static final String TABLE = "bio_record";
    private static final String[] COLUMNS = {"uid", "mixed_key", "access_token", "tag", "risk_tag", "cert",
            "enc_private_key", "extra", "device_model", "os_version", "app_version", "device_id"};

    public OPBioSQLiteOpenHandler(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (" + COLUMNS[0] + " TEXT PRIMARY KEY");
        for (int i = 1; i < COLUMNS.length; i++)
            sql.append(", ").append(COLUMNS[i]).append(" TEXT");
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(String uid, String mixedKey, String accessToken, String tag, String riskTag, String cert,
                       String encPrivateKey, String extra, String deviceModel, String osVersion, String appVersion, String deviceId) {
        String[] values = {uid, mixedKey, accessToken, tag, riskTag, cert, encPrivateKey, extra, deviceModel, osVersion, appVersion, deviceId};
        ContentValues cv = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++)
            cv.put(COLUMNS[i], values[i]);
        getWritableDatabase().insert(TABLE, null, cv);
    }

    public void update(String uid, String mixedKey, String accessToken, String tag, String riskTag, String cert) {
        ContentValues cv = new ContentValues();
        cv.put("mixed_key", mixedKey);
        cv.put("access_token", accessToken);
        cv.put("tag", tag);
        cv.put("risk_tag", riskTag);
        cv.put("cert", cert);
        getWritableDatabase().update(TABLE, cv, "uid = ?", new String[]{uid});
    }

    public void deleteAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    public void delete(String uid) {
        getWritableDatabase().delete(TABLE, "uid = ?", new String[]{uid});
    }

    public void delete(String uid, String tag) {
        getWritableDatabase().delete(TABLE, "uid = ? AND tag = ?", new String[]{uid, tag});
    }

    public void delete(String uid, String tag, String riskTag, String cert) {
        getWritableDatabase().delete(TABLE, "uid = ? AND tag = ? AND risk_tag = ? AND cert = ?", new String[]{uid, tag, riskTag, cert});
    }

    /** 사용자의 감싼 키, 없으면 "". */
    public String select(String uid) {
        return column(uid, "mixed_key");
    }

    public String getCertficate(String uid) {
        return column(uid, "cert");
    }

    public String getEncPrivaekey(String uid) {
        return column(uid, "enc_private_key");
    }

    private String column(String uid, String column) {
        Cursor c = getReadableDatabase().query(TABLE, new String[]{column}, "uid = ?", new String[]{uid == null ? "" : uid}, null, null, null);
        try {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }
}
