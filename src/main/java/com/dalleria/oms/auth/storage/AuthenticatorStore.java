/*
 * Keeps an app's authenticator records, keys, configs, certificates and element data in a SQLite
 * file that is first copied from a bundled asset, with one instance shared through getInstance.
 * While the file is not in use, its first 15 bytes are zeros, and every access first writes the
 * SQLite header text back, then zeros it again when done. On startup, a digest of the asset is
 * compared with one saved in shared preferences. When they differ, keys and configs are carried
 * into a fresh copy of the asset, which then replaces the working file. Transactions are driven
 * from outside through beginTransaction, commitTransaction and endTransaction, in that order.
 */
package com.dalleria.oms.auth.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import logging.SecureLogger;

import com.priretec.fido.core.crypto.ScrambledText;
import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.core.util.ByteArrayUtils;
import com.priretec.fido.model.AuthPayload;
import com.priretec.fido.model.ElementInfo;
import com.priretec.fido.model.ShortTriple;
import com.priretec.fido.sw.asm.api.ASMProcessorActivity;
import com.dalleria.oms.asm.command.AuthenticateIn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Every database method brackets its work with writeHeader(false) and writeHeader(true), so the
 * header is only readable while SQLite is using the file. Any new method that touches db must do
 * the same on every return path.
 */
public class AuthenticatorStore {
	
	// Database file names
    private static final String dbFileName = "";
    /**
     * Scratch copy of the asset, used only while migrating; restoreFromTmp copies it over the
     * working file.
     */
    private static final String tmpDbFileName = "auth_sw_tmp.db";
    
    private static final int dbVersion = 1;
    /**
     * Static, and replaced on each getInstance call; every file path in this class is resolved
     * through it, so it must be set before the constructor runs.
     */
    private static Context appContext;
    /**
     * Working database handle, opened read-write in the constructor and reopened by
     * needsMigration. A closed handle makes the later queries throw, and most callers turn that
     * into a null or false result.
     */
    private SQLiteDatabase db;

    /**
     * Only opened inside needsMigration; insertKeys, insertConfigs and getAuthenticatorsFromTmp
     * need that to have happened first.
     */
    private SQLiteDatabase tmpDb;
	static final String TAG = "";
	boolean ready = true;
	
	/**
	 * Singleton built lazily by getInstance and dropped by clearInstance.
	 */
	private static AuthenticatorStore instance;
	
	/**
	 * Uses the static appContext rather than the parameter, which works because getInstance
	 * assigns it before construction.
	 */
	private AuthenticatorStore(Context context) {

		// Migration or the first copy from the asset must finish before the file is opened below.
		prepareDatabaseFiles();
		
		// The file on disk normally starts with zeros, so the SQLite header must be restored or
		// openDatabase would not recognise the file.
		writeHeader(false);
		readHeader();
		db = SQLiteDatabase.openDatabase(appContext.getDatabasePath(dbFileName).getPath(),
				null, SQLiteDatabase.OPEN_READWRITE);
		
		// The statement text comes from AuthenticateIn.text and is run on every construction,
		// right after opening.
		db.execSQL(AuthenticateIn.text(""));
		
		// Leaves the file with its leading bytes zeroed while db stays open for the life of the
		// instance.
		writeHeader(true);
	}

	/**
	 * Synchronized so that two threads cannot both see a null instance and build two stores over
	 * the same file.
	 */
	public synchronized static AuthenticatorStore getInstance(Context context) {
		// Assigned even when an instance already exists, so the latest caller's context is the one
		// used for all later path lookups.
		appContext = context;
		if (instance == null)
			instance = new AuthenticatorStore(context);
		return instance;
	}

	/**
	 * Overwrites the start of the database file with 15 zero bytes when flag is set;
	 * puts SQLite's header text back otherwise.
	 *
	 * @param flag
	 */
	private static void writeHeader(boolean flag){
		String databaseName = appContext.getDatabasePath(dbFileName).getPath();
		
		File file = new File(databaseName);
		
		// "SQLite format 3" is 15 ASCII bytes, the same length as the zero array. Under the
		// well-known SQLite file format, the 16th header byte is already a zero byte, so swapping
		// these 15 bytes is enough to toggle whether the file reads as SQLite.
		byte[] header = "SQLite format 3".getBytes();
		byte[] zero = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
		// A missing file is skipped silently, which lets callers run this before the first copy
		// from the asset exists.
		if(!file.exists()){
			return;
		}
		
		try {
			// A fresh RandomAccessFile starts at offset 0, so the write always lands on the
			// header. Its open mode comes from AuthenticateIn.text.
			RandomAccessFile ra = new RandomAccessFile(file, AuthenticateIn.text(""));
			if(flag){
				ra.write(zero);
			}else{
				ra.write(header);
			}

			ra.close();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Same 15-byte toggle as writeHeader, applied to the scratch file so that tmpDb can be opened
	 * and later hidden again.
	 */
	private static void writeTmpHeader(boolean flag){
		String databaseName = appContext.getDatabasePath(tmpDbFileName).getPath();
		
		File file = new File(databaseName);
		
		byte[] header = "SQLite format 3".getBytes();
		byte[] zero = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
		if(!file.exists()){
			return;
		}
		
		try {
			RandomAccessFile ra = new RandomAccessFile(file, ScrambledText.text(""));
			if(flag){
				ra.write(zero);
			}else{
				ra.write(header);
			}

			ra.close();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	private void readHeader(){
		File file = new File(appContext.getDatabasePath(dbFileName).getPath());
		FileInputStream fs = null;
		
		byte[] zero = new byte[15];
		if (file.exists()) {
			try {
				fs = new FileInputStream(file);
				fs.read(zero);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(fs != null){
					try {
						fs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Replaces the scratch file with a byte-for-byte copy of the bundled asset. It returns false
	 * when the asset cannot be opened.
	 */
	boolean copyAssetToTmp(){
		String streamName = tmpDbFileName;
		// getParent of the database path is the app's database directory; mkdirs makes sure it
		// exists before the copy.
		File assetDir = new File(appContext.getDatabasePath(streamName).getParent());
		assetDir.mkdirs();
		File dbFile = new File(assetDir, streamName);
		
		// delete existing file
		if(dbFile.exists()){
			// Any old scratch file is removed first so the copy always starts from an empty file.
			dbFile.delete();
		}
		
		InputStream in;
		FileOutputStream out = null;

		try{
			in = appContext.getAssets().open(dbFileName);
		}catch(IOException e){
			in = null;
			e.printStackTrace();	
		}
		if(in == null){
			return false;
		}
		
		try{
			out = new FileOutputStream(dbFile);

			byte[] buffer = new byte[4096];
			// Copies in 4096-byte chunks; read returns -1 at end of stream, so the loop stops on
			// any non-positive length.
			int len = in.read(buffer, 0, 4096);
			while(len > 0){
				out.write(buffer, 0, len);
				len = in.read(buffer,0,4096);
			}
			out.flush();

		}catch(Exception e){
			e.printStackTrace();
			try{
				if(in != null)	in.close();
				if(out != null)	out.close();
			}catch(IOException ioex){
				ioex.printStackTrace();
			}
			return true;
		}
		
		try{
			if(in != null)	in.close();
			out.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		
		return true;
	}

	
	/**
	 * Overwrites the working database file with the scratch copy that migration has filled with
	 * the carried-over keys and configs.
	 */
	boolean restoreFromTmp(){
		String streamName = dbFileName;
		File assetDir = new File(appContext.getDatabasePath(streamName).getParent());
		File dbFile = new File(assetDir, dbFileName);
		File tmpFile = new File(assetDir, tmpDbFileName);

		// delete existing file
		if(dbFile.exists()){
			// The working file is deleted before the scratch file is opened. If the scratch file
			// is missing, false comes back with no working file left, and prepareDatabaseFiles
			// then copies a fresh one from the asset.
			dbFile.delete();
		}
		
		FileInputStream in;
		FileOutputStream out = null;
		
		try{
			in = new FileInputStream(tmpFile);
		}catch(IOException e){
			in = null;
			e.printStackTrace();	
		}
		if(in == null){
			return false;
		}
		
		try{
			out = new FileOutputStream(dbFile);
			
			byte[] buffer = new byte[4096];
			int len = in.read(buffer, 0, 4096);
			while(len > 0){
				out.write(buffer, 0, len);
				len = in.read(buffer,0,4096);
			}
			out.flush();

		}catch(Exception e){
			e.printStackTrace();
			try{
				if(in != null)	in.close();
				if(out != null)	out.close();
			}catch(IOException ioex){
				ioex.printStackTrace();
			}
			return true;
		}
		
		try{
			if(in != null)	in.close();
			out.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		
		return true;
	}	
	
	
	/**
	 * Returns true when the asset's digest has changed and the scratch copy's authenticator rows
	 * differ from the working file's. It leaves db and tmpDb open either way, so the caller must
	 * close both.
	 */
	boolean needsMigration(){
		boolean needIt = false;

		// isAssetUnchanged also saves the new digest when it returns false, so this check only
		// reports a change once per asset change.
		if(isAssetUnchanged()){
			return false;
		}

		writeHeader(false);
		writeTmpHeader(false);
				
		// The scratch file is a fresh asset copy whose header may start as zeros, so the header is
		// restored again after copying and before it is opened.
		copyAssetToTmp();
		writeTmpHeader(false);		

		db = SQLiteDatabase.openDatabase(appContext.getDatabasePath(dbFileName).getPath(),
				null, SQLiteDatabase.OPEN_READWRITE);		
		db.execSQL(AuthenticateIn.text(""));
		
		tmpDb = SQLiteDatabase.openDatabase(appContext.getDatabasePath(tmpDbFileName).getPath(),
				null, SQLiteDatabase.OPEN_READWRITE);		
		tmpDb.execSQL(ScrambledText.text(""));
		
		// Passing true skips the allowed-AAID filter, so every stored authenticator is compared,
		// not just the visible ones.
		AuthRecord2[] dbAuth = queryAuthenticators(true);
		AuthRecord2[] tmpAuth = getAuthenticatorsFromTmp();
		
		// A different row count alone is enough to call for migration.
		if(tmpAuth.length != dbAuth.length){
			needIt = true;
			SecureLogger.error(TAG, AuthenticateIn.text(""));
			return needIt;
		}
				
		boolean same = false;
		// Checks that every scratch authenticator has a working-file row with the same 9-byte
		// AAID, as trimmed by readAuthenticator. For example, scratch rows A and B against working
		// rows A and C: B finds no match, so true is returned.
		for(int i=0; i < tmpAuth.length; i++){
			same = false;
			
			for(int j=0; j < dbAuth.length; j++){
				if(Arrays.equals(tmpAuth[i].getKeyHandle(), dbAuth[j].getKeyHandle())){
					same = true;
				}
			}
			
			if(same != true){
				needIt = true;
				if(tmpAuth.length != dbAuth.length){
					SecureLogger.error(TAG, ScrambledText.text(""));
				}
				return needIt;
			}
		}		
		
		return needIt;
	}

	

	/**
	 * Copies key rows into the scratch database during migration. It is fed from getKeys, which
	 * gives null for an empty table, and null returns false without touching the file.
	 */
	public boolean insertKeys(ArrayList<CertRecord> list) {
		
		boolean insert = true;
		
		if(list == null){
			return false;
		}
		
		if(list.size() == 0){
			SecureLogger.error(TAG, ScrambledText.text(""));
			return false;
		}
		
		// The scratch file must be readable while tmpDb inserts; it is zeroed again on both exit
		// paths below.
		writeTmpHeader(false);
		
		// Stops at the first failing row. Rows already inserted stay in tmpDb, since no
		// transaction is used here.
		for(int i=0; i<list.size(); i++){
			ContentValues values = new ContentValues();
			values.put("aaid", list.get(i).getHeader());
			values.put("keyid", list.get(i).getBody());
			values.put("khaccesstoken", list.get(i).getFooter());
			values.put("signcounter", list.get(i).getVersion());
			
			long result = -2;
			
			try{
				result = tmpDb.insertOrThrow("keyinfotbl", null, values);
			}catch(SQLException exception){			
				insert = false;
				exception.printStackTrace();
				break;
			}catch(Exception e){			
				insert = false;
				e.printStackTrace();
				break;
			}

			if(result == -1){
				insert = false;
				break;
			}	
		}		
		

		if(!insert){
			writeTmpHeader(true);			
			return false;
		}
		
		writeTmpHeader(true);
		
		return true;
	}



    /**
     * Reads every key row of the working database into CertRecords: aaid to header, keyid to body,
     * khaccesstoken to footer and signcounter to version. It returns null both for an empty table
     * and on error.
     */
    public ArrayList<CertRecord> getKeys() {
		Cursor c = null;
    	
        writeHeader(false);

		try{
            c = db.query("keyinfotbl", null, null, null, null, null, null);
            // An empty table gives null, not an empty list, so callers such as the migration path
            // must handle null.
            if(c.getCount() == 0){
            	writeHeader(true);
                return null;
            }

            ArrayList<CertRecord> records = new ArrayList<CertRecord>();
            c.moveToFirst();

            do{
				CertRecord tmp = new CertRecord();
				tmp.setHeader(KeyRecordReader.getAaid(c));
				tmp.setBody(KeyRecordReader.getKeyId(c));
				tmp.setFooter(KeyRecordReader.getKhAccessToken(c));
				tmp.setVersion(KeyRecordReader.getSignCounter(c));
				records.add(tmp);
			}while(c.moveToNext());

            writeHeader(true);
            return records;
        }catch(Exception e){
            e.printStackTrace();
            writeHeader(true);
        } finally {
            if(c != null) c.close();
            writeHeader(true);
        }

        return null;
    }

	/**
	 * Reads every config row into AuthRecords. The column-to-field pairing here matches
	 * insertConfigs and updateConfig, so all three must change together.
	 */
	public ArrayList<AuthRecord> getConfigs() {
		Cursor c = null;	
        
        writeHeader(false);
		
		try{
            c = db.query("configtble", null, null, null, null, null, null);
            if(c.getCount() == 0){
            	writeHeader(true);
                return null;
            }

            ArrayList<AuthRecord> records = new ArrayList<AuthRecord>();
            c.moveToFirst();
            
            do{
				AuthRecord tmp = new AuthRecord();
				tmp.setSignature(ConfigRecordReader.getAaid(c));
				tmp.setLength(ConfigRecordReader.getUserVerify(c));
				tmp.setFlags(ConfigRecordReader.getTokenLifetime(c));
				tmp.setPublicKey(ConfigRecordReader.getPasscode(c));
				tmp.setTimestamp(ConfigRecordReader.getTokenCreationTime(c));
				tmp.setChallenge(ConfigRecordReader.getTokenValue(c));
				records.add(tmp);
			}while(c.moveToNext());

            writeHeader(true);
            return records;
        }catch(Exception e){
            e.printStackTrace();
            writeHeader(true);
        } finally {
            if(c != null) c.close();
            writeHeader(true);
        }

        return null;
	}


	/**
	 * Moves config values into the scratch database during migration. It updates the existing row
	 * for each AAID rather than inserting one, so the fresh asset copy must already hold one
	 * config row per AAID.
	 */
	public boolean insertConfigs(ArrayList<AuthRecord> list) {
		
		boolean insert = true;
		
		if(list == null){
			return false;
		}
		
		if(list.size() == 0){
			SecureLogger.error(TAG, AuthenticateIn.text(""));
			return false;
		}
		
		writeTmpHeader(false);
		
		for(int i=0; i<list.size(); i++){
			
			// The selection is built around the hex form of the record's AAID, which getConfigs
			// stored in the signature field.
			String idx = new StringBuilder().insert(0, ScrambledText.text("")).append(ByteArrayUtils.toHexString(list.get(i).getSignature())).append(AuthenticateIn.text("")).toString();
			
			ContentValues values = new ContentValues();
			values.put("userverify", list.get(i).getLength());
			values.put("tokenlifetime", list.get(i).getFlags());
			values.put("passcode", list.get(i).getPublicKey());
			values.put("tokencreationtime", list.get(i).getTimestamp());
			values.put("tokenvalue", list.get(i).getChallenge());
			
			int result = -1;
			
			try{
				result = tmpDb.update("configtble", values, idx, null);
			}catch(SQLException exception){			
				insert = false;
				exception.printStackTrace();
				break;
			}catch(Exception e){			
				insert = false;
				e.printStackTrace();
				break;
			}

			// Anything other than exactly one updated row counts as failure. This includes zero
			// rows when the scratch copy has no config row for that AAID.
			if(result != 1){
				insert = false;
				break;
			}	
		}
		
		if(!insert){
			writeTmpHeader(true);			
			return false;
		}
		
		writeTmpHeader(true);
		return true;
		
	}
		
	/**
	 * Makes sure a working database file exists before the constructor opens it, either by
	 * migrating the existing one or by copying the asset.
	 */
	private void prepareDatabaseFiles() {
		File dbFile = null;
		InputStream in;
		FileOutputStream out = null;
				
		for (String streamName : new String[] { dbFileName}) {
			appContext.getDatabasePath(streamName).getPath();
			File assetDir = new File(appContext.getDatabasePath(streamName).getParent());
			assetDir.mkdirs();
			dbFile = new File(assetDir, streamName);
			
			// An existing file means this is not the first run, so the asset digest is checked to
			// see whether migration is needed.
			if(dbFile.exists()){
				SecureLogger.error(TAG, ScrambledText.text(""));
				
				// Migrate stored keys and configs when the bundled database changed
				if(needsMigration()){
					insertKeys(getKeys());		
					insertConfigs(getConfigs());
					
					db.close();
					tmpDb.close();
					
					restoreFromTmp();

					// Saves the same digest isAssetUnchanged has already written, after the
					// restore has finished.
					saveAssetHash(); 
				}else{
					// needsMigration may return false either before or after opening the
					// databases, so each handle is closed only if it was opened.
					if(db != null){
						db.close();
					}
					if(tmpDb != null){
						tmpDb.close();
					}
				}
								
			}
			
			// Also covers the case where restoreFromTmp deleted the file but could not replace it.
			if (!dbFile.exists()) {
				// copy file from asset
				try {
					in = appContext.getAssets().open(streamName);
				} catch (IOException ioe) {
					ioe.printStackTrace();
					in = null;
				}
				if (in == null) {
					return;
				}
				try {
					out = new FileOutputStream(dbFile);
					
					byte[] buffer = new byte[4096];
					int len = in.read(buffer, 0, 4096);
					while (len > 0) {
						out.write(buffer, 0, len);
						len = in.read(buffer, 0, 4096);
					}
					out.flush();
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					try {
						if (in != null)
							in.close();
						if (out != null)
							out.close();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Opens a non-exclusive transaction on db with a DbTransactionLogger listener, unless one is
	 * already active. Follow it with commitTransaction and then endTransaction.
	 */
	public void beginTransaction() {
        writeHeader(false);
        if(!db.inTransaction() && !db.inTransaction()) {
            db.beginTransactionWithListenerNonExclusive(new DbTransactionLogger(this));
        }
        writeHeader(true);
	}

	/**
	 * Closes the shared handle. Later calls on this instance that use db will fail until a new
	 * instance is built through clearInstance and getInstance.
	 */
	public void closeDatabase(){
		writeHeader(false);
		db.close();		
		writeHeader(true);
	}

	/**
	 * Builds an authenticator record from a registration payload without touching the database. It
	 * returns null when the payload's code list is null or holds an unknown code.
	 */
	private AuthRecord2 buildAuthenticator(AuthPayload authentication, byte[] token, byte[] key, short size, byte type, short status){
		AuthRecord2 attestation = new AuthRecord2();

		attestation.setKeyHandle(authentication.getName().getBytes());
		attestation.setPublicKey(token);
		attestation.setAttestation(key);
		// A new authenticator starts with a sequence of 0, which insertAuthenticator stores as
		// regcounter.
		attestation.setSequence(0);
		
		attestation.setStatus(size);		
		attestation.setFlags(type);
		attestation.setTimeout((int)status);
		
		attestation.setWidth(authentication.getPriority());
		attestation.setOffset(authentication.getPriority());
		attestation.setCount(authentication.getKind());
		attestation.setCode(authentication.getMode());		
		attestation.setLength(authentication.getChannel());			
		attestation.setMaxLength(authentication.getCount());			
		attestation.setNonce(authentication.getHost().getBytes());
		
		// Each code sets one flag: 0x3E07 sets verified, stored as attestfull, and 0x3E08 sets
		// enabled, stored as attestsurrogate. An empty array leaves both flags false and still
		// returns a record.
		short[] caps = authentication.getCodes();
		
		if(caps == null){
			SecureLogger.error(TAG, ScrambledText.text(""));
			return null;
		}
		
		for(int i = 0; i < caps.length; i++){
			if(caps[i] == 0x3E07){
				attestation.setVerified(true);
			}else if(caps[i] == 0x3E08){
				attestation.setEnabled(true);
			}else{
				// The whole record is rejected on the first unknown code, even if earlier codes
				// were valid.
				SecureLogger.error(TAG, new StringBuilder().insert(0, AuthenticateIn.text("")).append(caps[i]).toString());
				return null;
			}
		}
		return attestation;
	}

	/**
	 * Deletes authenticator rows selected around the hex form of keyHandle. It returns true even
	 * when no row matched, and false only when the delete throws.
	 */
	public boolean removeAuthenticator(byte[] keyHandle){
		writeHeader(false);
		try {    		
			String idx = new StringBuilder().insert(0, AuthenticateIn.text("")).append(ByteArrayUtils.toHexString(keyHandle)).append(ScrambledText.text("")).toString();
			db.delete("authenticatortbl", idx, null);
			writeHeader(true);
		}catch (Exception e) {
			e.printStackTrace();
			writeHeader(true);			
			return false;    		
		}

		writeHeader(true);
		return true;		
	}
	
	/**
	 * Deletes the single key selected by both AAID and key id, unlike deleteKey, which removes
	 * every key for an AAID.
	 */
	public boolean removeKey(byte[] aaid, byte[] keyId) {
		if(aaid == null){
			SecureLogger.error(TAG, AuthenticateIn.text(""));
			return false;
		}	
		
		if(keyId == null){
			SecureLogger.error(TAG, ScrambledText.text(""));
			return false;
		}
		
		try {
			writeHeader(false);
			
			String hAaid = ByteArrayUtils.toHexString(aaid);
			String hKeyid = ByteArrayUtils.toHexString(keyId);
			
			String idx = new StringBuilder().insert(0, AuthenticateIn.text("")).append(hAaid)
					   .append(ScrambledText.text("")).append("keyid")
					   .append(AuthenticateIn.text("")).append(hKeyid).append(ScrambledText.text("")).toString();

			db.delete("keyinfotbl", idx, null);
			
		} catch(Exception e) {
			e.printStackTrace();
			writeHeader(true);
			return false;    		
		}
		
		writeHeader(true);
		return true;
	}

	/**
	 * Rolls back unless commitTransaction marked the transaction successful. It does not toggle
	 * the header.
	 */
	public void endTransaction(){
        if(db.inTransaction()) {
            db.endTransaction();
        }
	}

	/**
	 * Applies the allowed-AAID filter; use queryAuthenticators(true) to see every row.
	 */
	public AuthRecord2[] getAuthenticators(){
		return queryAuthenticators(false);	
	}
	
	/**
	 * Reads authenticators ordered by aaid. It returns null when the table is empty or on error,
	 * but an empty array when rows exist and none pass the allow list.
	 */
	public AuthRecord2[] queryAuthenticators(boolean backup){
		SecureLogger.info(TAG, AuthenticateIn.text(""));
		
		writeHeader(false);
		
		Cursor c = null;
		
		try {
			c = db.query("authenticatortbl", null, null, null, null, null, "aaid");
			
			if(c.getCount() > 0){
				ArrayList<AuthRecord2> records = new ArrayList<AuthRecord2>();

				c.moveToFirst();
				do{
					
					AuthRecord2 tmp = readAuthenticator(c);
					// The filter only applies when backup is false and ALLOWED_AAID_LIST is
					// non-null and non-empty; otherwise every row is returned.
					if (!backup && ASMProcessorActivity.ALLOWED_AAID_LIST != null && ASMProcessorActivity.ALLOWED_AAID_LIST.length > 0) {
						String aaid = new String(tmp.getKeyHandle());
						String[] allowedAaidList = ASMProcessorActivity.ALLOWED_AAID_LIST;
						// Compares the trimmed AAID as text, ignoring case. A duplicate entry in
						// the allow list adds the same record once per matching entry.
						for (int i = 0; i < allowedAaidList.length; i++) {
							if (allowedAaidList[i].equalsIgnoreCase(aaid)) {
								records.add(tmp);
							}
						}
						/**
						 * Stop once as many authenticators as allowed AAIDs have been collected.
						 */
						if (allowedAaidList.length == records.size()) {
							// Stops reading early once the record count equals the list length.
							// With a two-entry list, reading stops as soon as both have been
							// matched.
							break;
						}
					} else {
						records.add(tmp);
					}
				}while(c.moveToNext());

				AuthRecord2[] names = records.toArray(new AuthRecord2[records.size()]);
				writeHeader(true);
				SecureLogger.info(TAG, ScrambledText.text(""));
				return names;
				
			}else{
				SecureLogger.error(TAG, AuthenticateIn.text(""));
				writeHeader(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			writeHeader(true);			
		} finally {
			if(c != null){
				c.close();
				}
		}
		return null;
	}

	/**
	 * Same read as queryAuthenticators(true), but on tmpDb and with the scratch header toggled
	 * instead; tmpDb must already be open.
	 */
	public AuthRecord2[] getAuthenticatorsFromTmp() {
		writeTmpHeader(false);
		
		Cursor c = null;
		
		try {
			c = tmpDb.query("authenticatortbl", null, null, null, null, null, "aaid");
			
			int count = c.getCount();
			if(count > 0){
				ArrayList<AuthRecord2> records = new ArrayList<AuthRecord2>();
				
				c.moveToFirst();
				do{
					
					AuthRecord2 tmp = readAuthenticator(c);
					records.add(tmp);
				}while(c.moveToNext());
				
				
				// The array is sized from the cursor count, which equals the records collected,
				// since no filter is applied here.
				AuthRecord2[] names = records.toArray(new AuthRecord2[count]);
				writeTmpHeader(true);
				return names;
				
			}else{
				SecureLogger.error(TAG, AuthenticateIn.text(""));
				writeTmpHeader(true);			
			}
		} catch (Exception e) {
			e.printStackTrace();
			writeTmpHeader(true);			
		} finally {
			if(c != null){
				c.close();
			}
		}
		return null;
	}
	
	/**
	 * Returns the certificates stored for the given AAID bytes. It returns null when algs is null,
	 * no rows match, or the query fails.
	 */
	public byte[][] getCerts(byte[] algs){
		Cursor c = null;
		
		if(algs == null){
			SecureLogger.error(TAG, AuthenticateIn.text(""));
			return null;
		}
		writeHeader(false);
		
		try {
			String idx = new StringBuilder().insert(0, ScrambledText.text("")).append(ByteArrayUtils.toHexString(algs)).append(AuthenticateIn.text("")).toString();
			
			// Ordering by seq returns certificates in the order insertCerts wrote them. Three
			// certificates stored as seq 0, 1 and 2 come back as certs[0..2].
			c = db.query("certtble", null, idx, null, null, null, "seq");
			
			int count = c.getCount();
			
			if(count > 0){
				byte[][] certs = new byte[count][];
				int i = 0;
				c.moveToFirst();
				do{
					byte[] test = CertTable.readCert(c);
					certs[i++] = test;
				}while(c.moveToNext());

				writeHeader(true);
				return certs;
				
			}else{
				SecureLogger.error(TAG, new StringBuilder().insert(0, ScrambledText.text("")).append(ByteArrayUtils.toHexString(algs)).append(AuthenticateIn.text("")).toString());
				writeHeader(true);				
			}
		} catch (Exception e) {
			e.printStackTrace();
			writeHeader(true);			
		} finally {
			if(c != null){
				c.close();
			}
		}

		return null;
	}

	/**
	 * Loads the config row for one AAID, and only when exactly one row matches; zero or duplicate
	 * rows give null.
	 */
	public AuthRecord getConfig(byte[] aaid){

		Cursor c = null;
		
		if(aaid == null){
			SecureLogger.error(TAG, ScrambledText.text(""));
			return null;
		}
		
		writeHeader(false);
		try {
			String hex = ByteArrayUtils.toHexString(aaid);
            String idx = new StringBuilder().insert(0, AuthenticateIn.text("")).append(hex).append(ScrambledText.text("")).toString();

			c = db.query("configtble", null, idx, null, null, null, null);
			if(c.getCount() == 1){	  

				AuthRecord test = new AuthRecord();
				

				c.moveToFirst();
				
				test.setSignature(ConfigRecordReader.getAaid(c));
				test.setLength(ConfigRecordReader.getUserVerify(c));
				test.setFlags(ConfigRecordReader.getTokenLifetime(c));
				test.setPublicKey(ConfigRecordReader.getPasscode(c));
				test.setTimestamp(ConfigRecordReader.getTokenCreationTime(c));
				test.setChallenge(ConfigRecordReader.getTokenValue(c));
				
				writeHeader(true);
				return test;
				
			}else{
                SecureLogger.error(TAG, AuthenticateIn.text(""));
				writeHeader(true);		
			}
		} catch (Exception e) {
			e.printStackTrace();
			writeHeader(true);			
		} finally {
			if(c != null){
				c.close();
			}
		}
		return null;
	}
	
	/**
	 * Takes a single byte and selects on its two-digit hex form; for example, 0x05 becomes "05".
	 */
	public AuthRecord2 getAuthenticator(byte keyHandle) {
		Cursor c = null;
		
		try {
			writeHeader(false);

			String aaid = new StringBuilder().insert(0, ScrambledText.text("")).append(ByteArrayUtils.toHexString(new byte[]{keyHandle})).append(AuthenticateIn.text("")).toString();
			
			c = db.query("authenticatortbl", null, aaid, null, null, null, null);
			if(c.getCount() == 1){	  
				c.moveToFirst();
				AuthRecord2 test = readAuthenticator(c);
				writeHeader(true);					
				return test;
				
			}else{
				SecureLogger.error(TAG, new StringBuilder().insert(0, ScrambledText.text("")).append(keyHandle).append(AuthenticateIn.text("")).toString());
				writeHeader(true);			
			}
		} catch (Exception e) {
			e.printStackTrace();
			writeHeader(true);			
		} finally {
			if(c != null){
				c.close();
			}
		}
		return null;
	}
	/**
	 * Like getAuthenticator but keyed by a full AAID array. A null argument returns null without
	 * touching the header.
	 */
	public AuthRecord2 getAuthenticatorByAaid(byte[] aaid) {
		Cursor c = null;
		if(aaid == null){
			return null;
		}
		
		writeHeader(false);
		try {
			String hAaid = ByteArrayUtils.toHexString(aaid);
			String seAaid = new StringBuilder().insert(0, AuthenticateIn.text("")).append(hAaid).append(ScrambledText.text("")).toString();
			
			c = db.query("authenticatortbl", null, seAaid, null, null, null, null);
			if(c.getCount() == 1){	  
				c.moveToFirst();
				AuthRecord2 test = readAuthenticator(c);
				writeHeader(true);					
				return test;
			}
			writeHeader(true);			
		} catch (Exception e) {
			e.printStackTrace();
			writeHeader(true);			
		} finally {
			if(c != null){
				c.close();
			}
		}
		return null;
	}

	/**
	 * Maps one authenticatortbl row to an AuthRecord2 using the same column pairing that
	 * insertAuthenticator writes.
	 */
	private AuthRecord2 readAuthenticator(Cursor c){
		AuthRecord2 test = new AuthRecord2();				
		byte[] aaid = AuthenticatorTable.readAaid(c);
		/**
		 * Trim the stored AAID to 9 bytes
		 */
		byte[] fAaid = new byte[9];
		// Any AAID whose length differs from 9 is cut to its first 9 bytes; a 12-byte value keeps
		// bytes 0 to 8. A value shorter than 9 makes arraycopy throw, and the callers' catch
		// blocks turn that into a null result.
		if (aaid.length != fAaid.length) {
			System.arraycopy(aaid, 0, fAaid, 0, fAaid.length);
			aaid = fAaid;
		}
		test.setKeyHandle(aaid);	
		test.setPublicKey(AuthenticatorTable.readAttestPrivKey(c));
		test.setAttestation(AuthenticatorTable.readWrapKey(c));
		test.setSequence(AuthenticatorTable.readRegCounter(c));
		test.setVersion(AuthenticatorTable.readAuthenticatorIndex(c));
		test.setCount(AuthenticatorTable.readAuthenticatorVersion(c));
		test.setStatus(AuthenticatorTable.readAuthenticatorType(c));
		test.setFlags(AuthenticatorTable.readMaxKeyHandles(c));
		test.setTimeout(AuthenticatorTable.readUserVerification(c));
		test.setWidth(AuthenticatorTable.readKeyProtection(c));
		test.setOffset(AuthenticatorTable.readMatcherProtection(c));
		test.setCode(AuthenticatorTable.readTcDisplay(c));
		test.setLength(AuthenticatorTable.readAuthenticationAlg(c));
		test.setMaxLength(AuthenticatorTable.readPublicKeyAlg(c));
		test.setNonce(AuthenticatorTable.readContentType(c));
		
		// Only a stored 1 counts as set; any other value reads as false.
		if(AuthenticatorTable.readAttestFull(c) == 1){
			test.setVerified(true);	
		}else{
			test.setVerified(false);	
		}

		if(AuthenticatorTable.readAttestSurrogate(c) == 1){
			test.setEnabled(true);	
		}else{
			test.setEnabled(false);	
		}
		
		return test;
	}
	
	/**
	 * Returns the single key matching both ids, or null for a null id, no match, several matches
	 * or an error.
	 */
	public CertRecord getKey(byte[] aaid, byte[] keyId) {
		Cursor c = null;

		if(aaid == null){
			SecureLogger.error(TAG, ScrambledText.text(""));
			return null;
		}
		
		if(keyId == null){
			SecureLogger.error(TAG, AuthenticateIn.text(""));
			return null;
		}
		
		writeHeader(false);
		
		try{
			String hAaid = ByteArrayUtils.toHexString(aaid);
			String hKeyid = ByteArrayUtils.toHexString(keyId);
			
			String idx = new StringBuilder().insert(0, ScrambledText.text("")).append(hAaid).append(AuthenticateIn.text(""))
					.append("keyid").append(ScrambledText.text("")).append(hKeyid)
					.append(AuthenticateIn.text("")).toString();
			
			c = db.query("keyinfotbl", null, idx, null, null, null, null);
			
			if(c.getCount() == 1){	    	
				CertRecord tmp = new CertRecord();
				c.moveToFirst();

				// Header and body are filled from the arguments rather than the cursor; only the
				// token and counter come from the row.
				tmp.setHeader(aaid);
				tmp.setBody(keyId);				
				tmp.setFooter(KeyRecordReader.getKhAccessToken(c));
				tmp.setVersion(KeyRecordReader.getSignCounter(c));
								
				writeHeader(true);			
				return tmp;
				
			}else{
				SecureLogger.error(TAG, new StringBuilder().insert(0, ScrambledText.text("")).append(ByteArrayUtils.toHexString(aaid)).append(AuthenticateIn.text(""))
						.append(ByteArrayUtils.toHexString(keyId)).append(ScrambledText.text("")).toString());
				writeHeader(true);				
			}
		}catch(Exception e){
			e.printStackTrace();
			writeHeader(true);			
		}finally{
			if(c != null){
				c.close();
			}
		}

		return null;
	}

	/**
	 * Counts all key rows in the working database; an error is reported as 0.
	 */
	public int getKeyCount() {
		try {
			writeHeader(false);
			
			Cursor c = db.query("keyinfotbl", null, null, null,
					null, null, null);
			
			writeHeader(true);
			int count = c.getCount();
			c.close();
			return count;

		} catch (Exception e) {
			e.printStackTrace();
			writeHeader(true);			
			return 0;			
		}
	}

	/**
	 * Reads the triple rows stored for one element of an authenticator, where len is the element's
	 * seq index written by insertPalettes. A null AAID or a query error throws ProtocolException2,
	 * while no rows returns null.
	 */
	public SignatureRecord[] getPallettes(byte[] aaid, int len) throws ProtocolException2 {
		Cursor c = null;
		
		if(aaid == null){
			SecureLogger.error(TAG, AuthenticateIn.text(""));
			throw new ProtocolException2(ScrambledText.text(""));
		}
		
		writeHeader(false);		
		
		try{

			String hAaid = ByteArrayUtils.toHexString(aaid);
			String seAaid = new StringBuilder().insert(0, AuthenticateIn.text("")).append(hAaid).append(ScrambledText.text("")).toString();
			
			// The selection joins the AAID part with a condition on seq equal to len, so only one
			// element's triples are returned.
			String idx = new StringBuilder().insert(0, seAaid).append("seq").append(AuthenticateIn.text("")).append(len).toString();
			
			c = db.query("pallettetbl", null, idx, null, null, null, "seq");
			
			int count = c.getCount();
			
			if(count > 0){
				SignatureRecord[] palettes = new SignatureRecord[count];
				
				int i = 0;
				c.moveToFirst();
				
				do{
					SignatureRecord tmp = new SignatureRecord();
					tmp.setKeyHandle(aaid);
					// The seq column goes into size, and the three stored shorts into version,
					// kind and algorithm in that order.
					tmp.setSize(PaletteTable.readSeq(c));
					tmp.setVersion(PaletteTable.readBlankShortA(c));
					tmp.setKind(PaletteTable.readBlankShortB(c));
					tmp.setAlgorithm(PaletteTable.readBlankShortC(c));
					palettes[i++] = tmp;
					
				}while(c.moveToNext());
				
				writeHeader(true);			
				return palettes;
				
			}else{
				writeHeader(true);			
				return null;
			}
			
		}catch(Exception e){
			e.printStackTrace();
			writeHeader(true);					
			throw new ProtocolException2(ScrambledText.text(""));
		}finally{
			if(c != null){
				c.close();
			}
		}
		
	}


	/**
	 * Reads the element rows written by the first loop of insertPalettes for one AAID, ordered by
	 * seq.
	 */
	public KeyRecord[] getPalettes(byte[] id) throws ProtocolException2 {
		Cursor c = null;
		
		if(id == null){
			SecureLogger.error(TAG, ScrambledText.text(""));
			throw new ProtocolException2(AuthenticateIn.text(""));
		}
		
		writeHeader(false);
		
		try{

			String hId = ByteArrayUtils.toHexString(id);
			String seId = new StringBuilder().insert(0, ScrambledText.text("")).append(hId).append(AuthenticateIn.text("")).toString();
						
			c = db.query("", null, seId, null, null, null, "seq");
			
			int count = c.getCount();
			
			if(count > 0){
				KeyRecord[] palettes = new KeyRecord[count];
				
				int i = 0;
				c.moveToFirst();
				
				do{
					KeyRecord tmp = new KeyRecord();
					// Each record gets the caller's id array; the remaining fields come from the
					// element row's columns.
					tmp.setPayload(id);
					tmp.setOffset(ImageHeaderTable.readSeq(c));
					tmp.setSize(ImageHeaderTable.readWidth(c));
					tmp.setCount(ImageHeaderTable.readHeight(c));
					tmp.setType(ImageHeaderTable.readBitDepth(c));
					tmp.setMode(ImageHeaderTable.readColorType(c));
					tmp.setCode(ImageHeaderTable.readCompression(c));
					tmp.setLevel(ImageHeaderTable.readFilter(c));
					tmp.setFlag(ImageHeaderTable.readInterlace(c));
					
					palettes[i++] = tmp;
					
				}while(c.moveToNext());
				
				writeHeader(true);			
				return palettes;
				
			}else{
				writeHeader(true);			
				return null;
			}
			
		}catch(Exception e){
			e.printStackTrace();
			writeHeader(true);			
			throw new ProtocolException2(ScrambledText.text(""));
		}finally{
			if(c != null){
				c.close();
			}
		}
	}

	/**
	 * Writes one certtble row per certificate, with seq set to the array index so that getCerts
	 * can return them in order. It stops at the first failure.
	 */
	private boolean insertCerts(SQLiteDatabase DB, byte[] aaid, byte[][] CERTS){
		boolean insert = true;
		
		writeHeader(false);
		for(int i=0; i<CERTS.length; i++){
			ContentValues values = new ContentValues();
			values.put("aaid", aaid);
			values.put("seq", i);
			values.put("cert", CERTS[i]);
			
			long result = -2;
			
			try{
				result = DB.insertOrThrow("certtble", null, values);
			}catch(SQLException exception){			
				insert = false;
				exception.printStackTrace();
				break;
			}catch(Exception e){			
				insert = false;
				e.printStackTrace();
				break;
			}

			if(result == -1){
				insert = false;
				break;
			}
		}
		
		if(!insert){
			writeHeader(true);						
			return false;
		}
		
		writeHeader(true);
		return true;
	}

	
	/**
	 * Inserts one authenticator row. On success it returns true without zeroing the header, so the
	 * calling method must do that.
	 */
	private boolean insertAuthenticator(SQLiteDatabase db, AuthRecord2 authInfo){
		ContentValues values = new ContentValues();
		
		long result = -2;
		
		writeHeader(false);
		values.put("aaid", authInfo.getKeyHandle());
		// authenticatorindex and maxkeyhandles are stored as one-byte blobs, matching
		// updateAuthenticatorIndex.
		values.put("authenticatorindex", new byte[]{authInfo.getVersion()});
		values.put("attestprivkey", authInfo.getPublicKey());
		values.put("wrapkey", authInfo.getAttestation());
		values.put("regcounter", authInfo.getSequence());
		values.put("authenticatorversion", authInfo.getCount());
		values.put("authenticatortype", authInfo.getStatus());
		values.put("maxkeyhandles", new byte[]{authInfo.getFlags()});
		values.put("userverification", authInfo.getTimeout());
		values.put("keyprotection", authInfo.getWidth());
		values.put("matcherprotection", authInfo.getOffset());
		values.put("tcdisplay", authInfo.getCode());
		values.put("authenticationalg", authInfo.getLength());
		values.put("publickeyalg", authInfo.getMaxLength());
		values.put("contenttype", authInfo.getNonce());
		
		// The two flags from buildAuthenticator are stored as 1 or 0, which readAuthenticator
		// turns back into booleans.
		if(authInfo.isVerified()){
			values.put("attestfull", 1);
		}else{
			values.put("attestfull", 0);
		}
		
		if(authInfo.isEnabled()){
			values.put("attestsurrogate", 1);
		}else{
			values.put("attestsurrogate", 0);
		}
		
		try{
			result = db.insertOrThrow("authenticatortbl", null, values);
		}catch(SQLException exception){
			exception.printStackTrace();
			writeHeader(true);
			return false;
		}catch(Exception e){
			e.printStackTrace();
			writeHeader(true);
			return false;
		}
		

		if(result == -1){
			writeHeader(true);
			return false;
		}
		
		return true;
	}

	
	/**
	 * Registers an authenticator: it builds the record, inserts its row, adds certificates when
	 * verified and stores its elements. Rows written before a later failure stay unless the caller
	 * ends its transaction without committing.
	 */
	public boolean saveAuthenticator(AuthPayload authentication, byte[] sec, byte[][] global, byte[] raw, short fast, byte core, short dev){
		AuthRecord2 authInfo = buildAuthenticator(authentication, sec, raw, fast, core, dev);
		
		if(authInfo == null){
			return false;
		}
		
		writeHeader(false);
		if(!insertAuthenticator(db, authInfo)){
			writeHeader(true);
			return false;
		}
		
		// The stored AAID is the key that links certtble and the element tables to this
		// authenticator.
		byte[] idx = authInfo.getKeyHandle();
		
		// A verified authenticator must bring its certificate chain; a null chain returns false
		// after the main row is already written.
		if(authInfo.isVerified()){
			if(global == null){
				return false;
			}

			if(!insertCerts(db, idx, global)){
				return false;
			}
		}
		
		// Having no elements counts as success.
		if(authentication.getElements() == null){
			return true;
		}
		
		if(!insertPalettes(db, idx, authentication.getElements())){
			return false;
		}
		
		return true;
	}

	/**
	 * Inserts a key row into the working database, using the same field-to-column pairing as
	 * getKeys and updateKey.
	 */
	public boolean insertKey(CertRecord info){
		ContentValues values = new ContentValues();
		
		long result = -2;
		
		writeHeader(false);
		values.put("aaid", info.getHeader());
		values.put("keyid", info.getBody());
		values.put("khaccesstoken", info.getFooter());
		values.put("signcounter", info.getVersion());
		
		try{
			result = db.insertOrThrow("keyinfotbl", null, values);
		}catch(SQLException exception){			
			exception.printStackTrace();
			writeHeader(true);			
			return false;
		}catch(Exception e){			
			e.printStackTrace();
			SecureLogger.info(TAG, e.getMessage());
			writeHeader(true);						
			return false;
		}

		if(result == -1){
			writeHeader(true);			
			return false;
		}	
		
		return true;
	}

	/**
	 * Writes one element row per entry, then one pallettetbl row for each of its triples. It
	 * returns false at the first failed insert.
	 */
	private boolean insertPalettes(SQLiteDatabase database, byte[] key, ElementInfo[] palettes){
		long result = -2;
		writeHeader(false);
		for(int i=0; i<palettes.length; i++){
			ContentValues values = new ContentValues();
			values.put("aaid", key);
			// The loop index becomes seq for both the element row and its triples, which is the
			// len that getPallettes selects on.
			values.put("seq", i);
			values.put("width", palettes[i].getSize());
			values.put("height", palettes[i].getOffset());
			// Each one-byte flag is stored as a one-byte blob. The flags map FlagC to bitdepth,
			// FlagA to colortype, FlagB to compression, FlagD to filter and FlagE to interlace,
			// which getPalettes reads back into type, mode, code, level and flag.
			byte[] bitDepth = new byte[]{palettes[i].getFlagC()};
			values.put("bitdepth", bitDepth);
			byte[] colorType = new byte[]{palettes[i].getFlagA()};
			values.put("colortype", colorType);
			byte[] compression = new byte[]{palettes[i].getFlagB()};
			values.put("compression", compression);
			byte[] filter = new byte[]{palettes[i].getFlagD()};
			values.put("filter", filter);
			byte[] interlace = new byte[]{palettes[i].getFlagE()};
			values.put("interlace", interlace);
			
			try{
				result = database.insertOrThrow("", null, values);
			}catch(SQLException exception){			
				exception.printStackTrace();
				writeHeader(true);						
				return false;
			}catch(Exception e){			
				e.printStackTrace();
				writeHeader(true);						
				return false;
			}

			if(result == -1){
				writeHeader(true);						
				return false;
			}

			// An element without triples only gets its element row.
			ShortTriple[] pallettes = palettes[i].getTriples();
			
			if(pallettes != null){
				for(int j = 0; j < pallettes.length; j++){
					ContentValues bvalues = new ContentValues();
					bvalues.put("aaid", key);
					bvalues.put("seq", i);
					bvalues.put("", pallettes[j].getX());
					bvalues.put("", pallettes[j].getY());
					bvalues.put("", pallettes[j].getZ());
					try{
						result = database.insertOrThrow("pallettetbl", null, bvalues);
					}catch(SQLException exception){			
						exception.printStackTrace();
						writeHeader(true);								
						return false;
					}catch(Exception e){			
						e.printStackTrace();
						writeHeader(true);								
						return false;
					}
	
					if(result == -1){
						writeHeader(true);								
						return false;
					}						
				}	
			}
		}

		writeHeader(true);
		return true;
	}
	
	/**
	 * Inserts a default config row for each authenticator visible through the allowed-AAID filter.
	 * It stops and returns false at the first failed insert.
	 */
	public boolean resetConfigs(){
		// One ContentValues is reused, and each loop overwrites all three keys, so no value
		// carries over from the previous authenticator.
		ContentValues values = new ContentValues();
		long result = -2;
		
		AuthRecord2[] auth = getAuthenticators();
		
		writeHeader(false);
		for(int i=0; i<auth.length; i++){
			values.put("aaid", auth[i].getKeyHandle());
			values.put("userverify", ConfigRecordReader.getVerifyRequired());
			values.put("tokenlifetime", ConfigRecordReader.getVerifyNone());
			
			try{
				result = db.insertOrThrow("configtble", null, values);
			}catch(Exception e){			
				e.printStackTrace();
				writeHeader(true);	
				return false;
			}

			if(result == -1){
				writeHeader(true);	
				return false;
			}
		}
		
		writeHeader(true);
		return true;
	}
	
	/**
	 * Runs the six create statements supplied by the table helper classes, with the header
	 * restored during execution.
	 */
	public void createTables(SQLiteDatabase database) {
		SecureLogger.info(TAG, ScrambledText.text(""));
		writeHeader(false);
		database.execSQL(AuthenticatorTable.getEncodedName());
		database.execSQL(CertTable.getEncodedTitle());
		database.execSQL(ImageHeaderTable.getEncodedTag());
		database.execSQL(PaletteTable.getEncodedTitle());
		database.execSQL(KeyRecordReader.getDefaultString());
		database.execSQL(ConfigRecordReader.getDefaultString());
		writeHeader(true);
	}

	/**
	 * Runs six statements from the text helpers and then recreates every table through
	 * createTables; oldVersion and newVersion are not consulted.
	 */
	public void upgradeTables(SQLiteDatabase database, int oldVersion, int newVersion){
		writeHeader(false);
		database.execSQL(AuthenticateIn.text(""));
		database.execSQL(ScrambledText.text(""));
		database.execSQL(AuthenticateIn.text(""));
		database.execSQL(ScrambledText.text(""));	
		database.execSQL(AuthenticateIn.text(""));
		database.execSQL(ScrambledText.text(""));
		createTables(database);
		writeHeader(true);
	}

	/**
	 * Only marks the active transaction as successful; endTransaction must still be called to
	 * finish it.
	 */
	public void commitTransaction() {
        writeHeader(false);
        SecureLogger.error(TAG, ScrambledText.text("") + db.inTransaction());
        if(db.inTransaction()) {
			db.setTransactionSuccessful();
		}
        writeHeader(true);
	}

	/**
	 * Updates the config row for info's AAID, stored in the signature field. It succeeds only when
	 * exactly one row changes.
	 */
	public boolean updateConfig(AuthRecord info) {
		writeHeader(false);
		
		String idx = new StringBuilder().insert(0, AuthenticateIn.text("")).append(ByteArrayUtils.toHexString(info.getSignature())).append(ScrambledText.text("")).toString();
		int result = -1;		
		
		try{
			ContentValues values = new ContentValues();			
			values.put("userverify", info.getLength());
			values.put("tokenlifetime", info.getFlags());
			values.put("passcode", info.getPublicKey());
			values.put("tokencreationtime", info.getTimestamp());
			values.put("tokenvalue", info.getChallenge());
					
			result = db.update("configtble", values, idx, null);
			
		}catch(Exception e){
			e.printStackTrace();	
			writeHeader(true);
			return false;
		}	

		if(result == 1){
			writeHeader(true);
			return true;
		}else{
			writeHeader(true);			
			return false;
		}
	}

	/**
	 * Resets the auth config of an authenticator (user verify, token lifetime, token value, token creation time, passcode)
	 * 
	 * @param aaid
	 */
    public boolean resetConfig(byte[] aaid) {
    	boolean insert = true;
    	try{
			// A missing config makes getConfig return null, and the resulting NullPointerException
			// is caught below and reported as false.
			AuthRecord init = getConfig(aaid);
			init.setLength(ConfigRecordReader.getVerifyRequired());
			init.setFlags(ConfigRecordReader.getVerifyNone());
			// The passcode and token value are cleared and the creation time set to 0, while the
			// two settings go back to the defaults resetConfigs also uses.
			init.setPublicKey(null);
			init.setTimestamp(0L);
			init.setChallenge(null);
			insert = updateConfig(init);

    	}catch(Exception e){
			e.printStackTrace();
			return false;
		}

		if(!insert){
			return false;
		}else{
			return true;
		}

	}

	/**
	 * Rewrites the one-byte authenticatorindex of the row selected by AAID. It returns true only
	 * when exactly one row changed.
	 */
	public boolean updateAuthenticatorIndex(byte[] aaid, byte index){
		writeHeader(false);
		String hex = ByteArrayUtils.toHexString(aaid);
		String idx = new StringBuilder().insert(0, AuthenticateIn.text("")).append(hex).append(ScrambledText.text("")).toString();
		
		int result = -1;		
		
		try{
			ContentValues values = new ContentValues();			
			values.put("authenticatorindex", new byte[]{index});
					
			result = db.update("authenticatortbl", values, idx, null);
			
		}catch(Exception e){
			e.printStackTrace();
			writeHeader(true);			
			return false;
		}	
		
		if(result == 1){
			writeHeader(true);
			return true;
		}else{
			writeHeader(true);						
			return false;
		}
	}
	
	/**
	 * Rewrites the key row selected by AAID and key id, and also writes both ids back. It succeeds
	 * only for exactly one updated row.
	 */
	public boolean updateKey(CertRecord info){
		String hex = ByteArrayUtils.toHexString(info.getHeader());
		String hexKeyId = ByteArrayUtils.toHexString(info.getBody());
		
		String idx = new StringBuilder().insert(0, ScrambledText.text("")).append(hex).append(AuthenticateIn.text(""))
				.append("keyid").append(ScrambledText.text("")).append(hexKeyId).append(AuthenticateIn.text("")).toString();
		
		int result = -1;
		writeHeader(false);
		try{
			ContentValues values = new ContentValues();
			
			values.put("aaid", info.getHeader());
			values.put("keyid", info.getBody());
			values.put("khaccesstoken", info.getFooter());
			values.put("signcounter", info.getVersion());
					
			result = db.update("keyinfotbl", values, idx, null);
			
		}catch(Exception e){
			e.printStackTrace();	
			writeHeader(true);			
			return false;
		}	

		if(result == 1){
			writeHeader(true);			
			return true;
		}else{
			writeHeader(true);			
			return false;
		}	
	}
	
	
	/**
	 * Sets regcounter for the authenticator selected by AAID; a change to anything other than
	 * exactly one row returns false.
	 */
	public boolean updateRegCounter(byte[] aaid, int count){
		String id = ByteArrayUtils.toHexString(aaid);
		String idx = new StringBuilder().insert(0, ScrambledText.text("")).append(id).append(AuthenticateIn.text("")).toString();
		
		int result = -1;		
		writeHeader(false);
		try{
			ContentValues values = new ContentValues();
			
			values.put("regcounter", count);
					
			result = db.update("authenticatortbl", values, idx, null);
			
		}catch(Exception e){
			e.printStackTrace();	
			writeHeader(true);			
			return false;
		}	

		if(result == 1){			
			writeHeader(true);
			return true;
		}else{
			writeHeader(true);			
			return false;
		}	
	}

	/**
	 * Removes every key stored for an AAID, whatever its key id. It returns true even when nothing
	 * was deleted.
	 */
	public boolean deleteKey(byte[] aaid){
		writeHeader(false);
		try{
			String hex = ByteArrayUtils.toHexString(aaid);
			String idx = new StringBuilder().insert(0, AuthenticateIn.text("")).append(hex).append(ScrambledText.text("")).toString();
			
			db.delete("keyinfotbl", idx, null);
			writeHeader(true);
		}catch(Exception e){
			e.printStackTrace();
			writeHeader(true);			
			return false;
		}
		
		writeHeader(true);
		return true;
	}

	/**
	 * Drops only the static references and does not close db; the next getInstance builds a new
	 * store and runs the file preparation again.
	 */
	public void clearInstance(){
		instance = null;
		appContext = null;
	}


	// Compares the stored asset hash with the current one; stores the current one when they differ
	private boolean isAssetUnchanged(){
		SharedPreferences pref = PreferenceManager.
				getDefaultSharedPreferences(appContext);
		String savedHash = pref.getString(getDefaultName(), "");
		String computedHash = computeAssetHash();
		SecureLogger.info(TAG, ScrambledText.text("") + savedHash);
		SecureLogger.info(TAG, AuthenticateIn.text("") + computedHash);
		// On a mismatch the new digest is committed right away, so the next check sees this asset
		// as unchanged.
		if(!savedHash.equals(computedHash)){
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(getDefaultName(), computedHash);
			editor.commit();

			return false;
		}
		return true;
	}


	/**
	 * Records the current asset digest once migration has copied the scratch file into place.
	 */
	private void saveAssetHash(){
		SharedPreferences pref = PreferenceManager.
				getDefaultSharedPreferences(appContext);
		String computedHash = computeAssetHash();
		SecureLogger.info(TAG, AuthenticateIn.text("") + computedHash);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(getDefaultName(), computedHash);
		editor.commit();
	}
	
	/**
	 * Digests the bundled asset in 4096-byte chunks and returns the digest as lowercase hex, or
	 * null when the asset cannot be read.
	 */
	public String computeAssetHash(){
		InputStream in;
		byte[] buffer;
		int actual;
		byte[] digestBytes = null;

		try {
			in = appContext.getAssets().open(dbFileName);			
			buffer = new byte[4096];
			MessageDigest digest;
			digest = MessageDigest.getInstance(AuthenticateIn.text(""));

			do {
				actual = in.read(buffer);
				// read may return 0 without reaching the end, so only positive counts are fed to
				// the digest and the loop runs until -1.
				if (actual > 0) {
					digest.update(buffer, 0, actual);
				}
			} while (actual != -1);
			
			in.close();
			digestBytes = digest.digest();
		} catch (Exception e) {
			// the hash stays null when the asset cannot be read
		}

		if(digestBytes == null){
			return null;
		}

		String hexvalue = "";

		for(int i=0; i<digestBytes.length; i++){
			// Adding 0x100 forces three hex digits, and dropping the first keeps two with any
			// leading zero. For example, 0x0A gives 266, that is "10a", so "0a" is kept, and 0xFF
			// gives 511, "1ff", so "ff" is kept.
			int val = (digestBytes[i] & 0xff) + 0x100;
			hexvalue += Integer.toString(val, 16).substring(1);
		}		

		return hexvalue;
	}
	
	public static String getDefaultName(){
		return "";
	}
}
