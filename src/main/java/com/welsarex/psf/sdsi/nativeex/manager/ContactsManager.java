/*
 * Reads phone contacts and contact groups from the Android contacts provider through
 * ContentResolver queries, turning each cursor row into ContactData, GroupId or ContactId objects.
 * Some methods return their lists directly, while searchContacts, startContactPicker and
 * handleActivityResult report through the inherited resultListener field and the inherited send
 * helpers. That field is shared state: each of those two entry methods overwrites it, so the
 * latest caller receives the next result. startContactPicker must come before
 * handleActivityResult, which matches on CONTACT_PICKER_REQUEST_CODE. A chain of static Hangul
 * helpers (decodeWithMask, findChoseongMask, composeHangul and the char and hex converters) backs
 * the initial-consonant matching used by findContactsByChoseong through matchContact.
 */
package com.welsarex.psf.sdsi.nativeex.manager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactData;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactId;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactListActivity;
import com.welsarex.psf.sdsi.nativeex.contacts.GroupId;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.RequestData;
import com.welsarex.psf.sdsi.nativeex.ucpid.util.ErrorResultParse;
import com.google.gson.Gson;
import com.nortevia.xecure.certshare.XCSExportCertificate;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;

import m.client.android.library.core.utils.PLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 연락처 관련 Native Manager 구현 클래스
 */
public class ContactsManager extends NativeBase {

    private static final String LOG_TAG = "";

    /**
     * The request code passed to startActivityForResult in startContactPicker;
     * handleActivityResult ignores every other code, so the result for this launch must be handed
     * to it with the same value.
     */
    public static final int CONTACT_PICKER_REQUEST_CODE = 111;

    /**
     * These bounds are the Hangul Syllables block U+AC00..U+D7A3, which holds 11172 precomposed
     * syllables; composeHangul only reduces characters inside this range.
     */
    public static final int HANGUL_SYLLABLE_BASE = 0xAC00;
    public static final int HANGUL_SYLLABLE_END  = 0xD7A3;
    /**
     * The Unicode syllable layout places each initial consonant on a run of 588 code points, that
     * is 21 medial vowels times 28 finals, so dividing a syllable's offset from the base by 588
     * gives the index of its initial.
     */
    public static final int HANGUL_SYLLABLE_PER_INITIAL = 588;	// 21 * 28

    /**
     * Both lookups index this table: findChoseongMask checks membership, and composeHangul reads
     * entry l. The highest offset, 0xD7A3 - 0xAC00 = 11171, divides by 588 to give 18, so a
     * syllable can produce an index from 0 to 18.
     */
    public static final char CHOSEONG_TABLE[] = new char[] {};


    /**
     * Returns the one shared instance held by InnerInstanceClazz, so every caller shares the same
     * resultListener field.
     */
    public static ContactsManager getInstance() {

        PLog.i(LOG_TAG, XCSExportCertificate.iIIiIIIIii(""));
        return InnerInstanceClazz.getInstance();
    }


    /**
     * Exposes the tag to code that runs outside an instance method, such as the anonymous
     * permission callback in getGroups.
     */
    public static String getLogTag() {
        return LOG_TAG;
    }


    /**
     * Instantiates a new Contacts mManager.
     */
    private ContactsManager() {
    }



    /**
     * 검색어로 연락처를 조회한다.
     *
     * @param context the context
     * @param key     the search key
     * @return the contact list
     */
    public ArrayList<ContactData> findContacts(Context context, String key) {

        // Runs a synchronous phone-number query that matches on the key, and returns rows in
        // cursor order without notifying any listener. A null key throws at the trim below.
        PLog.i(LOG_TAG, XCSExportCertificate.iIIiIIIIii(""));
        PLog.d(LOG_TAG, ErrorResultParse.decodeString("") + key);

        // trim key string
        key = key.trim();

        // search target array
        ArrayList<ContactData> resultList = new ArrayList<>();

        // When the permission is missing, the caller gets an empty list rather than null, so it
        // cannot tell a denial from an empty search.
        if ( ActivityCompat.checkSelfPermission(context, XCSExportCertificate.iIIiIIIIii("")) != PackageManager.PERMISSION_GRANTED) {

            PLog.e(LOG_TAG, ErrorResultParse.decodeString(""));
            return resultList;
        }

        Uri CONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String sort = XCSExportCertificate.iIIiIIIIii("");
        String[] projection = new String[] {
                XCSExportCertificate.iIIiIIIIii(""),
                ErrorResultParse.decodeString("")
        };

        ContentResolver resolver = context.getContentResolver();

        String selection = null;
        String[] selectionArgs = null;
        // A blank key after trimming leaves selection and selectionArgs null, which makes the
        // query return every phone row. A non-empty key fills the two placeholders with the key
        // wrapped in fixed prefix and suffix text.
        if ( !TextUtils.isEmpty(key) ) {

            selection = ErrorResultParse.decodeString("");
            selectionArgs = new String[]{
                    XCSExportCertificate.iIIiIIIIii("") + key + ErrorResultParse.decodeString(""),
                    XCSExportCertificate.iIIiIIIIii("") + key + ErrorResultParse.decodeString("")
            };
        }


        // The key travels as selectionArgs rather than being pasted into the selection string, so
        // the provider binds it as a value.
        Cursor contacts = resolver.query(

                CONTENT_URI,         // CONTENT_URI : Uri (required)
                projection,         // projection : String[] (null = 전체)
                selection,          // selection : String (SQL WHERE 절에 해당하는 필터)
                selectionArgs,      // selectionArgs : String[] (selection 에 "?" 로 처리된 인자를 대치하기 위한)
                sort                // sort : String (SQL ORDER BY 절에 해당하는 필터)
        );


        // When the provider returns no cursor, the loop is skipped and the empty list flows
        // through the logging below.
        if (contacts != null) {
            try {

                PLog.d(LOG_TAG, XCSExportCertificate.iIIiIIIIii("") + contacts.getCount());
                PLog.d(LOG_TAG, ErrorResultParse.decodeString("") + contacts.getColumnCount() );
                PLog.d(LOG_TAG, XCSExportCertificate.iIIiIIIIii("") + contacts.getColumnNames() );

                // Each row yields one ContactData; getColumnIndexOrThrow throws
                // IllegalArgumentException if the projection lacks a column that is read here.
                while (contacts.moveToNext()) {

                    ContactData contactData = new ContactData();

                    // name
                    contactData.name = contacts.getString( contacts.getColumnIndexOrThrow(ErrorResultParse.decodeString("")) );
                    // mobile
                    contactData.number = contacts.getString( contacts.getColumnIndexOrThrow(XCSExportCertificate.iIIiIIIIii("")) );
                    resultList.add(contactData);
                }
            } finally {
                // The finally block releases the cursor even when a column lookup throws part way
                // through the rows.
                contacts.close();
            }
        }

        PLog.d(LOG_TAG, ErrorResultParse.decodeString("") + resultList.size());
        for ( int i = 0; i < resultList.size(); i++ ) {

            ContactData contactData = resultList.get(i);
            PLog.d(LOG_TAG, XCSExportCertificate.iIIiIIIIii("") + i + ErrorResultParse.decodeString("") + contactData);
        }

        // remove duplicates
        LinkedHashSet<ContactData> linkedHashSet = new LinkedHashSet<>(resultList);
        // LinkedHashSet keeps the first occurrence of each element in its original order. Which
        // entries count as equal depends on ContactData's equals and hashCode.
        ArrayList<ContactData> removeDuplicateList = new ArrayList<>(linkedHashSet);


        PLog.d(LOG_TAG, XCSExportCertificate.iIIiIIIIii("") + removeDuplicateList.size());
        for ( int i = 0; i < removeDuplicateList.size(); i++ ) {

            ContactData contactData = removeDuplicateList.get(i);
            PLog.d(LOG_TAG, ErrorResultParse.decodeString("") + i + XCSExportCertificate.iIIiIIIIii("") + contactData);
        }

        Gson gson = new Gson();
        String json = gson.toJson(removeDuplicateList);
        return resultList;
    }


    /**
     * 검색어로 연락처를 조회하여 결과를 리스너로 전달한다.
     *
     * @param context        the context
     * @param key            the search key
     * @param resultListener the result listener
     */
    public void searchContacts(Context context, String key, ResultListener resultListener) {

        PLog.i(LOG_TAG, ErrorResultParse.decodeString(""));
        PLog.d(LOG_TAG, XCSExportCertificate.iIIiIIIIii("") + key);

        // The listener is stored before the permission check so that the -1001 error below reaches
        // this caller rather than an earlier one.
        this.resultListener = resultListener;

        if ( ActivityCompat.checkSelfPermission(context, ErrorResultParse.decodeString("")) != PackageManager.PERMISSION_GRANTED) {

            PLog.e(LOG_TAG, XCSExportCertificate.iIIiIIIIii(""));
            // A permission denial is reported asynchronously as error -1001 instead of through a
            // return value, because the method returns void.
            sendError(-1001, ErrorResultParse.decodeString(""));

            return;
        }

        String[] projection = new String[] {
                XCSExportCertificate.iIIiIIIIii(""),
                ErrorResultParse.decodeString("")
        };
        String sort = XCSExportCertificate.iIIiIIIIii("");
        String selection = null;
        String[] selectionArgs = null;

        // where
        if ( !TextUtils.isEmpty(key) ) {

            // The selection and argument pattern is the same as in findContacts. Here the key is
            // not trimmed first, and a null key is treated as empty by TextUtils.isEmpty.
            selection = ErrorResultParse.decodeString("");
            selectionArgs = new String[] {
                    XCSExportCertificate.iIIiIIIIii("") + key + ErrorResultParse.decodeString(""),
                    XCSExportCertificate.iIIiIIIIii("") + key + ErrorResultParse.decodeString("")
            };
        }

        ContentResolver resolver = context.getContentResolver();

        Cursor contacts = resolver.query(

                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,     // CONTENT_URI : Uri (required)
                projection,         // projection : String[] (null = 전체)
                selection,          // selection : String (SQL WHERE 절에 해당하는 필터)
                selectionArgs,      // selectionArgs : String[] (selection 에 "?" 로 처리된 인자를 대치하기 위한)
                sort                // sort : String (SQL ORDER BY 절에 해당하는 필터)
        );

        // search target array
        ArrayList<ContactData> resultList = new ArrayList<>();

        if (contacts != null) {
            try {

                PLog.d(LOG_TAG, XCSExportCertificate.iIIiIIIIii("") + contacts.getCount());
                PLog.d(LOG_TAG, ErrorResultParse.decodeString("") + contacts.getColumnCount() );
                PLog.d(LOG_TAG, XCSExportCertificate.iIIiIIIIii("") + contacts.getColumnNames() );

                // Unlike findContacts, each number has every match of a pattern removed through
                // replaceAll before it is stored, so duplicates are compared on the cleaned
                // number. A null number column throws NullPointerException at that call.
                while (contacts.moveToNext()) {

                    ContactData contactData = new ContactData();

                    // name
                    contactData.name = contacts.getString( contacts.getColumnIndexOrThrow(ErrorResultParse.decodeString("")) );
                    // mobile
                    contactData.number = contacts.getString( contacts.getColumnIndexOrThrow(XCSExportCertificate.iIIiIIIIii(""))).replaceAll(ErrorResultParse.decodeString(""), "");
                    resultList.add(contactData);
                }
            } finally {
                contacts.close();
            }
        }


        PLog.d(LOG_TAG, XCSExportCertificate.iIIiIIIIii("") + resultList.size());
        for (int i = 0; i < resultList.size(); i++) {

            ContactData contactData = resultList.get(i);
            PLog.d(LOG_TAG, ErrorResultParse.decodeString("") + i + XCSExportCertificate.iIIiIIIIii("") + contactData);
        }

        // remove duplicates
        LinkedHashSet<ContactData> linkedHashSet = new LinkedHashSet<>(resultList);
        // The de-duplicated list is what gets serialized and delivered, so the listener never sees
        // repeated entries, as judged by ContactData equality.
        ArrayList<ContactData> removeDuplicateList = new ArrayList<>(linkedHashSet);


        PLog.d(LOG_TAG, ErrorResultParse.decodeString("") + removeDuplicateList.size());
        for ( int i = 0; i < removeDuplicateList.size(); i++ ) {

            ContactData contactData = removeDuplicateList.get(i);
            PLog.d(LOG_TAG, XCSExportCertificate.iIIiIIIIii("") + i + ErrorResultParse.decodeString("") + contactData);
        }

        Gson gson = new Gson();
        String json = gson.toJson(removeDuplicateList);

        // Delivers the Gson JSON array of the de-duplicated contacts to the listener stored above.
        sendJsonResult(json);
    }


    /**
     * 전체 연락처 목록을 조회한다.
     *
     * @param context the context
     * @return the contact list
     */
    public ArrayList<ContactData> getAllContacts(Context context) {

        // Lists every phone row with no permission check of its own, so it depends on the caller
        // already holding access. It also applies no de-duplication.
        PLog.i(LOG_TAG, ErrorResultParse.decodeString(""));

        // search target array
        ArrayList<ContactData> resultList = new ArrayList<>();

        Uri CONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = new String[] {
                XCSExportCertificate.iIIiIIIIii(""),
                ErrorResultParse.decodeString("")
        };
        String sort = XCSExportCertificate.iIIiIIIIii("");

        ContentResolver resolver = context.getContentResolver();

        // Null selection and selectionArgs mean no WHERE filter; only the projection and sort
        // order shape the result.
        Cursor contacts = resolver.query(

                CONTENT_URI,         // CONTENT_URI : Uri (required)
                projection,         // projection : String[] (null = 전체)
                null,               // selection : String (SQL WHERE 절에 해당하는 필터)
                null,               // selectionArgs : String[] (selection 에 "?" 로 처리된 인자를 대치하기 위한)
                sort                // sort : String (SQL ORDER BY 절에 해당하는 필터)
        );


        if (contacts != null) {
            try {

                PLog.d(LOG_TAG, ErrorResultParse.decodeString("") + contacts.getCount());
                PLog.d(LOG_TAG, XCSExportCertificate.iIIiIIIIii("") + contacts.getColumnCount() );
                PLog.d(LOG_TAG, ErrorResultParse.decodeString("") + contacts.getColumnNames() );

                while (contacts.moveToNext()) {

                    ContactData contactData = new ContactData();

                    // name
                    contactData.name = contacts.getString( contacts.getColumnIndexOrThrow(XCSExportCertificate.iIIiIIIIii("")) );
                    // mobile
                    contactData.number = contacts.getString( contacts.getColumnIndexOrThrow(ErrorResultParse.decodeString("")) );
                    resultList.add(contactData);
                }
            } finally {
                contacts.close();
            }
        }

        PLog.d(LOG_TAG, XCSExportCertificate.iIIiIIIIii("") + resultList.size());
        for ( int i = 0; i < resultList.size(); i++ ) {

            ContactData contactData = resultList.get(i);
            PLog.d(LOG_TAG, ErrorResultParse.decodeString("") + i + XCSExportCertificate.iIIiIIIIii("") + contactData);
        }

        // Rows come back in the provider's sort order, one entry per phone row, so a contact with
        // two numbers appears twice.
        return resultList;
    }



    /**
     * Gets the contact group list.
     *
     * @param context the context
     * @return the group list
     */
    public ArrayList<GroupId> getGroups(Context context) {

        // Reads the group table, asking for the permission first if it is missing, and always puts
        // a blank GroupId at index 0 when the cursor is non-null.
        PLog.i(LOG_TAG, ErrorResultParse.decodeString(""));

        // request the permission when it has not been granted
        if ( !PermissionManager.getInstance().hasPermission(context, XCSExportCertificate.iIIiIIIIii("")) ) {

            // The cast requires the context to be an Activity whenever the permission is missing;
            // any other Context throws ClassCastException here.
            PermissionManager.getInstance().requestPermissionsJson((Activity) context, ErrorResultParse.decodeString(""), new ResultListener() {
                @Override
                public void onResult(JSONObject object) {

                    // The callback only logs the permission outcome and does not retry the group
                    // query.
                    PLog.i(ContactsManager.getLogTag(), RequestData.decryptString("") + object);
                }
            });
        }

        // Group Map
        Uri CONTENT_URI = ContactsContract.Groups.CONTENT_URI;
        String[] projection = new String[] {
                XCSExportCertificate.iIIiIIIIii(""),
                ErrorResultParse.decodeString("")
        };

        // The query runs right after the permission request without waiting for the user's answer,
        // so on a first call it may run before access is granted.
        Cursor cursor = context.getContentResolver().query(CONTENT_URI, projection, null, null, null);
        ArrayList<GroupId> splitGroup = new ArrayList<>();

        if (cursor != null) {
            try {

                PLog.d(LOG_TAG, XCSExportCertificate.iIIiIIIIii("") + cursor.getCount());
                PLog.d(LOG_TAG, ErrorResultParse.decodeString("") + cursor.getColumnCount() );
                PLog.d(LOG_TAG, XCSExportCertificate.iIIiIIIIii("") + cursor.getColumnNames() );

                // first entry is an empty placeholder
                GroupId meta = new GroupId();
                // The placeholder is added only inside the non-null cursor branch, so callers get
                // index 0 blank with real groups starting at 1, or an empty list if no cursor came
                // back.
                meta.firstPart = "";
                meta.secondPart = "";
                splitGroup.add(meta);

                while (cursor.moveToNext()) {

                    GroupId groupInfo = new GroupId();
                    // For each group row, firstPart and secondPart take two projected columns,
                    // read by name rather than by position.
                    groupInfo.firstPart = cursor.getString(cursor.getColumnIndexOrThrow(ErrorResultParse.decodeString("")));
                    groupInfo.secondPart = cursor.getString(cursor.getColumnIndexOrThrow(XCSExportCertificate.iIIiIIIIii("")));
                    splitGroup.add(groupInfo);
                }
            } finally {
                cursor.close();
            }
        }


        PLog.d(LOG_TAG, ErrorResultParse.decodeString("") + splitGroup.size());
        for ( int i = 0; i < splitGroup.size(); i++ ) {

            GroupId groupInfo = splitGroup.get(i);
            PLog.d(LOG_TAG, XCSExportCertificate.iIIiIIIIii("") + i + ErrorResultParse.decodeString("") + groupInfo);
        }

        return splitGroup;
    }


    /**
     * Gets the contact ids of a group.
     *
     * @param context the context
     * @param groupId the group id
     * @return the contact id list
     */
    public ArrayList<ContactId> getGroupContactIds(Context context, String groupId) {

        // Returns the members of one group as ContactId triples of group, name and id, taken from
        // the generic Data table.
        PLog.i(LOG_TAG, XCSExportCertificate.iIIiIIIIii(""));

        if ( ActivityCompat.checkSelfPermission(context, ErrorResultParse.decodeString("")) != PackageManager.PERMISSION_GRANTED) {

            PLog.e(LOG_TAG, XCSExportCertificate.iIIiIIIIii(""));
            // Here a missing permission yields null rather than an empty list, so callers must
            // null-check before using the result.
            return null;
        }

        ArrayList<ContactId> resultList = new ArrayList<>();

        // where: group ID
        Uri CONTENT_URI = ContactsContract.Data.CONTENT_URI;
        String[] projection = new String[] {
                ErrorResultParse.decodeString(""),
                XCSExportCertificate.iIIiIIIIii("")
        };

        String selection = ErrorResultParse.decodeString("");
        // The group id fills the first placeholder and a fixed value fills the second, so both are
        // bound by the provider rather than concatenated.
        String[] selectionArgs = new String[] {
                groupId,
                XCSExportCertificate.iIIiIIIIii("")
        };


        Cursor cursor = context.getContentResolver().query(CONTENT_URI, projection, selection, selectionArgs, null);


        if (cursor != null) {
            try {

                PLog.d(LOG_TAG, ErrorResultParse.decodeString("") + cursor.getCount());
                PLog.d(LOG_TAG, XCSExportCertificate.iIIiIIIIii("") + cursor.getColumnCount() );
                PLog.d(LOG_TAG, ErrorResultParse.decodeString("") + cursor.getColumnNames() );

                while (cursor.moveToNext()) {

                    String name = cursor.getString(cursor.getColumnIndexOrThrow(XCSExportCertificate.iIIiIIIIii("")));
                    String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ErrorResultParse.decodeString("")));
                    // Each ContactId repeats the requested groupId, so every entry in the list
                    // carries the same first value.
                    resultList.add(new ContactId(groupId, name, contactId));
                }
            } finally {
                cursor.close();
            }
        }


        PLog.d(LOG_TAG, XCSExportCertificate.iIIiIIIIii("") + resultList.size());
        for ( int i = 0; i < resultList.size(); i++ ) {

            ContactId contactInfo = resultList.get(i);
            PLog.d(LOG_TAG, ErrorResultParse.decodeString("") + i + XCSExportCertificate.iIIiIIIIii("") + contactInfo);
        }


        return resultList;
    }



    /**
     * Filter contacts.
     *
     * @param context   the context
     * @param idnsArray the idns array
     * @return the contact list
     */
    public ArrayList<ContactData> filterContacts(Context context, ArrayList<ContactId> idnsArray) {

        // Looks up phone rows for a set of ContactId entries by building an inline selection from
        // their secondPart values. A null list throws at the size check.
        PLog.i(LOG_TAG, ErrorResultParse.decodeString(""));
        PLog.d(LOG_TAG, XCSExportCertificate.iIIiIIIIii("") + idnsArray);

        ArrayList<ContactData> resultList = new ArrayList<>();

        // An empty id list returns at once, which also keeps substring(1) below from running on an
        // empty string.
        if ( idnsArray.size() < 1 ) {

            return resultList;
        }

        String idns = "";
        // Every id is prefixed with the same separator. With a one-character separator s and ids 3
        // and 7, the loop builds s3s7.
        for ( int i = 0; i < idnsArray.size(); i++ ) {

            ContactId idSet = idnsArray.get(i);
            idns = idns + ErrorResultParse.decodeString("") + idSet.secondPart;
        }
        // substring(1) drops the first character, which removes the leading separator only when
        // that separator is exactly one character long: s3s7 becomes 3s7.
        idns = idns.substring(1);
        // The joined ids are wrapped in fixed text to form the complete WHERE clause.
        idns = XCSExportCertificate.iIIiIIIIii("") + idns + ErrorResultParse.decodeString("");

        Uri CONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String sort = XCSExportCertificate.iIIiIIIIii("");
        String[] projection = new String[] {
                ErrorResultParse.decodeString(""),
                XCSExportCertificate.iIIiIIIIii("")
        };

        ContentResolver resolver = context.getContentResolver();

        // The ids are written straight into the selection text and selectionArgs stays null, so
        // the ids must already be in a form the clause accepts.
        String selection = idns;
        String[] selectionArgs = null;

        Cursor contacts = resolver.query(

                CONTENT_URI,         // CONTENT_URI : Uri (required)
                projection,         // projection : String[] (null = 전체)
                selection,          // selection : String (SQL WHERE 절에 해당하는 필터)
                selectionArgs,      // selectionArgs : String[] (selection 에 "?" 로 처리된 인자를 대치하기 위한)
                sort                // sort : String (SQL ORDER BY 절에 해당하는 필터)
        );


        if (contacts != null) {
            try {

                PLog.d(LOG_TAG, ErrorResultParse.decodeString("") + contacts.getCount());
                PLog.d(LOG_TAG, XCSExportCertificate.iIIiIIIIii("") + contacts.getColumnCount() );
                PLog.d(LOG_TAG, ErrorResultParse.decodeString("") + contacts.getColumnNames() );

                while (contacts.moveToNext()) {

                    ContactData contactData = new ContactData();

                    contactData.name = contacts.getString( contacts.getColumnIndexOrThrow(XCSExportCertificate.iIIiIIIIii("")) );
                    contactData.number = contacts.getString( contacts.getColumnIndexOrThrow(ErrorResultParse.decodeString("")) );

                    resultList.add(contactData);
                }
            } finally {
                contacts.close();
            }
        }


        PLog.d(LOG_TAG, XCSExportCertificate.iIIiIIIIii("") + resultList.size());
        for ( int i = 0; i < resultList.size(); i++ ) {

            ContactData contactData = resultList.get(i);
            PLog.d(LOG_TAG, ErrorResultParse.decodeString("") + i + XCSExportCertificate.iIIiIIIIii("") + contactData);
        }

        return resultList;
    }


    /**
     * Start custom contact list.
     *
     * @param mActivity      the m activity
     * @param searchKey      the search key
     * @param customListener the custom listener
     */
    public void startContactPicker(Activity mActivity, String searchKey, ResultListener customListener) {

        this.resultListener = customListener;

        // The explicit intent targets ContactListActivity; the listener stored above waits until
        // handleActivityResult runs with the picker's answer.
        Intent pickerIntent = new Intent(mActivity, ContactListActivity.class);

        try {

            // The search key must be a JSON object. Its extracted field becomes one extra, and the
            // raw string is passed as a second extra.
            pickerIntent.putExtra("", new JSONObject(searchKey).getString(""));
            pickerIntent.putExtra(ErrorResultParse.decodeString(""), searchKey);
        } catch (JSONException e) {

            Log.e(LOG_TAG, XCSExportCertificate.iIIiIIIIii(""));
            // A parse failure sends error -1, but execution continues, so the picker still starts
            // with neither extra set because the second putExtra is skipped.
            sendError(-1, ErrorResultParse.decodeString(""));
        }

        // Launching with CONTACT_PICKER_REQUEST_CODE routes the eventual result to the matching
        // branch of handleActivityResult.
        mActivity.startActivityForResult(pickerIntent, CONTACT_PICKER_REQUEST_CODE);
    }


    /**
     * Handle activity result internal.
     *
     * Receives the result of the contact picker activity and delivers it to the result listener.
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the data
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other request code is ignored without touching the listener, so several launch paths
        // can share one onActivityResult forwarder.
        if ( requestCode == CONTACT_PICKER_REQUEST_CODE ) {

            // success
            if ( resultCode == Activity.RESULT_OK ) {

                // On RESULT_OK, data must be non-null, because getExtras is called on it directly.
                Bundle extras = data.getExtras();
                if ( extras == null) {

                    sendError(-1, XCSExportCertificate.iIIiIIIIii(""));
                    return;
                }

                try {

                    // A bundle with no entries is treated as a successful pick of nothing and
                    // reported through sendEmptyResult rather than as an error.
                    if ( extras.size() > 0 ) {

                        String jsonStr = extras.getString(ErrorResultParse.decodeString(""));

                        JSONObject returnObj = new JSONObject();
                        // The reply object wraps a code of 0, an empty msg, and the picker's JSON
                        // array string parsed into a JSONArray. A malformed array lands in the
                        // JSONException branch as error -1.
                        returnObj.put("", 0);
                        returnObj.put("msg", "");
                        returnObj.put("", new JSONArray(jsonStr));

                        sendResult(returnObj);

                    } else {
                        sendEmptyResult();
                    }
                } catch (JSONException e) {

                    Log.e(LOG_TAG, XCSExportCertificate.iIIiIIIIii(""));
                    sendError(-1, ErrorResultParse.decodeString(""));
                }

                // cancel
            } else if ( resultCode == Activity.RESULT_CANCELED ) {

                // Cancellation uses the positive code 1, which keeps a user cancel distinct from
                // the -1 failures in the other branches.
                sendError(1, XCSExportCertificate.iIIiIIIIii(""));
            } else if ( resultCode == 2 ) {

                // Result code 2 gets its own branch with a separate message but still uses code
                // -1, and any other unexpected code falls through to the final -1.
                sendError(-1, ErrorResultParse.decodeString(""));
            } else {

                sendError(-1, XCSExportCertificate.iIIiIIIIii(""));
            }
        }
    }




    // ================================================================================
    // Contacts Hangul Search
    // ================================================================================
    private ContactData matchContact(String name, String mobile, String key) throws NullPointerException {

        boolean reval = true;

        // A null or blank key matches every contact, so the row is always returned.
        if( key == null || "".equals(key.trim()) ) {

            reval = true;
        } else {

            // The mask comes from the key, not the name. Each name position i is reduced to its
            // initial consonant when key position i is a table character, then upper-cased with
            // ENGLISH so the result does not depend on the device locale.
            String filterName = (decodeWithMask(name, key)).toUpperCase(Locale.ENGLISH);
            key = key.toUpperCase(Locale.ENGLISH);
            // A contact is rejected only when the key appears in none of the three texts: the
            // reduced name, the trimmed name or the trimmed mobile. The trimmed name and mobile
            // are not upper-cased for this test.
            if( filterName.indexOf(key) < 0 && trimOrEmpty(name).indexOf(key) == -1 && trimOrEmpty(mobile).indexOf(key) == -1 ) {
                reval = false;
            }
        }

        if(reval){

            // A match becomes a new ContactData holding the raw, untrimmed name and mobile.
            ContactData contactInfo = new ContactData();
            contactInfo.name = name;
            contactInfo.number = mobile;

            return contactInfo;
        }

        // Null signals no match; findContactsByChoseong skips null entries.
        return null;
    }

    // ================================================================================
    public ArrayList<ContactData> findContactsByChoseong(Context context, String filter) {

        // Scans every phone row and keeps the ones that matchContact accepts for the filter, using
        // initial-consonant matching. A null filter throws at the trim after the permission check.
        PLog.i(LOG_TAG, ErrorResultParse.decodeString(""));
        PLog.d(LOG_TAG, XCSExportCertificate.iIIiIIIIii("") + filter);

        if (ActivityCompat.checkSelfPermission(context, ErrorResultParse.decodeString("")) != PackageManager.PERMISSION_GRANTED) {

            PLog.e(LOG_TAG, XCSExportCertificate.iIIiIIIIii(""));
            // As in getGroupContactIds, a permission denial returns null rather than an empty
            // list.
            return null;
        }

        filter = filter.trim();

        ArrayList<ContactData> result = new ArrayList<>();

        Uri CONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String sort = ErrorResultParse.decodeString("");
        String[] projection = new String[] {
                XCSExportCertificate.iIIiIIIIii(""),
                ErrorResultParse.decodeString("")
        };

        String selection = null;
        String[] selectionArgs = null;
        ContentResolver resolver = context.getContentResolver();
        // No selection is applied, so all filtering happens in Java through matchContact rather
        // than in the provider.
        Cursor contacts = resolver.query(CONTENT_URI, projection, selection, selectionArgs, sort);

        String prevName = "";
        while (contacts.moveToNext()) {

            // Columns are read by position, so the projection must list the name column first and
            // the number column second.
            ContactData ctVo = matchContact(contacts.getString(0), contacts.getString(1), filter);
            if ( ctVo != null ) {

                // Only consecutive duplicates are dropped. A match is skipped when its cleaned
                // number equals the last one added, so numbers A, A, B, A yield A, B, A, and the
                // effect depends on the sort order.
                if ( "".equals(prevName)  || !prevName.equals(ctVo.number.replaceAll(XCSExportCertificate.iIIiIIIIii(""), ""))){

                    result.add(ctVo);
                    // prevName actually holds the cleaned number of the last added contact, not a
                    // name. If that cleaned number is empty, the next match is always added.
                    prevName = ctVo.number.replaceAll(ErrorResultParse.decodeString(""), "");
                }

            }
        }

        return result;
    }


    /**
     * 초성 테이블에 있는 문자 위치는 true, 그 외는 false 로 표시한다.
     * @param str
     * @return
     */
    public static boolean[] findChoseongMask(String str) {

        // A null input gives null, which composeHangul treats as "reduce nothing".
        if(str == null) return null;

        // The mask has exactly one flag per UTF-16 unit of the input, so positions line up with
        // the indexes of the string that composeHangul walks.
        boolean[] outer = new boolean[str.length()];

        for(int i = 0; i < str.length(); i++) {
            char targetCh = str.charAt(i);
            boolean find = false;
            // A linear scan of the table is used for each character; a hit marks the position true
            // and stops the scan.
            for(char ch : CHOSEONG_TABLE) {
                if(targetCh == ch) {
                    find = true;
                    break;
                }
            }
            outer[i] = find;
        }

        return outer;
    }


    /**
     * 마스크가 true 인 위치의 한글 음절을 초성으로 바꾼 문자열
     * @param str
     * @param choseongEnableMask		초성용 영역(true,false)
     * @return
     */
    public static String composeHangul(String str, boolean[] choseongEnableMask) {

        // Copies str unit by unit, replacing each syllable at a true mask position with
        // CHOSEONG_TABLE[l]. A null str makes chars null, and chars.length then throws
        // NullPointerException outside the try.
        StringBuffer choseong = new StringBuffer();
        int[] chars = toCharCodes(str);

        for(int i = 0; i < chars.length; i++) {

            try {
                int ch = chars[i];
                // A null mask, or a position past the mask's end, copies the character unchanged.
                // With a mask of length 2 and a string of length 4, units 2 and 3 are copied
                // as-is.
                if(choseongEnableMask == null || i > choseongEnableMask.length - 1) {
                    choseong.append(codeToChar(ch));					// null값 체크
                    continue;
                }
                if(choseongEnableMask[i]) {
                    // 한글유니조합자의 규칙에 벗어나는 영역, 그리고 자음, 모음인 경우는 그냥 글자를 붙임.
                    if(HANGUL_SYLLABLE_BASE <= ch && ch <= HANGUL_SYLLABLE_END) {
                        // Integer division picks the initial. For ch = 0xAC00 + 1176, l = 1176 /
                        // 588 = 2, so CHOSEONG_TABLE[2] is appended. The catch below handles only
                        // NullPointerException, so a table shorter than l + 1 entries throws out
                        // of the method.
                        int l = (ch - HANGUL_SYLLABLE_BASE) / HANGUL_SYLLABLE_PER_INITIAL;
                        choseong.append(CHOSEONG_TABLE[l]);
                    } else {
                        // A true mask position holding a non-syllable character, such as a
                        // standalone jamo or Latin letter, keeps that character.
                        choseong.append(codeToChar(ch));				// 아웃 오브 레인지
                    }
                } else {
                    choseong.append(codeToChar(ch));
                }
            } catch (NullPointerException e) {
                Log.e(LOG_TAG, XCSExportCertificate.iIIiIIIIii(""));
            }
        }

        return choseong.toString();
    }


    /**
     * String → intArray
     * @param str
     * @return
     */
    public static int[] toCharCodes(String str) {

        // Returns null for a null string; otherwise it returns one int per UTF-16 unit, so a
        // supplementary character yields two surrogate values.
        int[] result = null;

        if(str != null) {
            result = new int[str.length()];
            for(int i = 0; i < str.length(); i++) {
                int code = charToCode(str.charAt(i));
                result[i] = code;
            }
        }

        return result;
    }


    /**
     * char → intCode
     * @param ch
     * @return
     */
    public static int charToCode(char ch) {
        // Widening a char always gives a value from 0 to 0xFFFF, which is the range the hex round
        // trip in codeToChar handles.
        return ch;
    }


    /**
     * hex 문자열 → char
     * @param hex
     * @return
     */
    public static char hexToChar(String hex) {
        // Parses base 16, so "41" becomes 65 and then the char 'A'. Non-hex text throws
        // NumberFormatException, and values above 0xFFFF are cut to their low 16 bits by the cast.
        long codeValue = Integer.parseInt( hex, 16 );
        int code = (int) codeValue;
        return (char) code;
    }

    /**
     * intCode → char
     * @param intCode
     * @return
     */
    public static char codeToChar(int intCode) {
        // The round trip through hex returns the same char for any code from 0 to 0xFFFF, for
        // example 44032 becomes "ac00" and then U+AC00. A negative int is sign-extended by
        // Long.toHexString into 16 hex digits, which Integer.parseInt rejects with
        // NumberFormatException.
        String hex = toHexString(intCode);
        return hexToChar(hex);
    }


    /**
     * intCode → hex String
     * @param intCode
     * @return
     */
    private static String toHexString(int intCode) {
        // The int is widened to long before formatting, giving lowercase hex without leading
        // zeros.
        return Long.toHexString(intCode);
    }


    /**
     * 한글 초성풀기
     * @param str
     * @param choseongEnableMask
     * @return
     */
    public static String decodeWithMask(String str, String choseongEnableMask) {

        // The second argument supplies the mask source, so its table characters decide which
        // positions of str are reduced. See matchContact for how the key fills this role.
        return composeHangul(str, findChoseongMask(choseongEnableMask));
    }


    /**
     * 트림 문자열
     * @param str
     * @return
     */
    private String trimOrEmpty(String str) {
        // Maps null to an empty string so that the indexOf calls in matchContact never run on
        // null.
        if(str == null) {
            return "";
        } else {
            return str.trim();
        }
    }


    /**
     * The holder class is initialized only on the first getInstance call, and the JVM runs that
     * initialization once, so exactly one ContactsManager is ever built.
     */
    private static class InnerInstanceClazz {
        private static final ContactsManager INSTANCE = new ContactsManager();
        public static ContactsManager getInstance() {
            return INSTANCE;
        }
    }
}
