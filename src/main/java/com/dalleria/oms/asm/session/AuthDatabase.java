/*
 * Keeps a local SQLite store of authenticator metadata, registrations (key ids and key handles per
 * caller, persona and app), tokens and one config row, and exposes lookup, insert, update, delete
 * and transaction calls over it. A single shared instance comes from getInstance; its constructor
 * runs initDatabase, which either copies the database out of the app assets or, when the stored
 * asset hash differs, rebuilds it. That rebuild keeps existing registrations and token values and
 * records the new hash. Most calls bracket their database work with setDbGuard(false) and
 * setDbGuard(true), which rewrite the start of the database file under a shared lock. The two
 * handles are shared state: readDb serves nearly all reads and writes, and writeDb is used only on
 * the rebuild path.
 */
package com.dalleria.oms.asm.session;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import logging.SecureLogger;

import com.priretec.fido.sw.asm.api.ASMProcessorActivity;
import com.dalleria.oms.auth.storage.CertRecord;
import com.dalleria.oms.auth.utility.crypto.CipherInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class AuthDatabase {

	static final String TAG = "";
    
    /**
     * Bound of the loop in initDatabase, which indexes a one-element fileNames array, so it must
     * not exceed that array's length.
     */
    private static final int DEFAULT_COUNT = 1;
	private static final String PREF_NAME = "";
	/**
	 * Key under which checkAssetHash and saveAssetHash keep the asset hash in the default shared
	 * preferences.
	 */
	private static final String PREF_KEY = "";
    
	public static String getDatabaseName() {
		return "";
	}
		
	/**
	 * Held around every guard write, in addition to the class monitor taken by the static
	 * synchronized guard methods.
	 */
	private static final ReentrantLock lock = new ReentrantLock();

	/**
	 * Singleton kept for the process; clearInstance drops it and the context together.
	 */
	private static AuthDatabase instance = null;
	private static Context context = null;
	
    /**
     * Replaces the static context on every call, even when the instance already exists, so later
     * guard and file operations use the most recently supplied context.
     */
    public static synchronized AuthDatabase getInstance(Context context) {
		AuthDatabase.context = context;
        
		if (instance == null) {
			instance = new AuthDatabase(context);
			SecureLogger.info(TAG, CertRecord.xorDecode(""));
		}

		return instance;
	}
    
    private static synchronized void setDbGuard(boolean enable) {
    	// The path is computed before the lock is taken, so a null context fails here before
    	// anything is locked.
    	String file_path = context.getDatabasePath("").getPath();
    	
    	File file = new File(file_path);
    	byte[] mark = {};
    	byte[] mark2 = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    	
		lock.lock();
		
		if(file.exists()) {
    		try {
    			// A freshly opened RandomAccessFile starts at offset 0, so the write below lands
    			// at the very beginning of the file.
    			RandomAccessFile raf = new RandomAccessFile(file, CipherInfo.decipher(""));
    			// With enable true the fifteen bytes of mark2 are written; otherwise mark is
    			// written instead.
    			if(enable) {
    				raf.write(mark2);
    			} else {
    				raf.write(mark);
    			}
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}

		lock.unlock();
    }

	/**
	 * Repeats setDbGuard step for step and takes the same lock, so the two can be used
	 * interchangeably on the same file.
	 */
	private static synchronized void setDbGuardFlag(boolean enable) {
		String file_path = context.getDatabasePath("").getPath();

		File file = new File(file_path);
		byte[] mark = {};
		byte[] mark2 = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

		lock.lock();

		if(file.exists()) {
			try {
				RandomAccessFile raf = new RandomAccessFile(file, CipherInfo.decipher(""));
				if(enable) {
					raf.write(mark2);
				} else {
					raf.write(mark);
				}
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		lock.unlock();
	}

	/**
	 * Opened only inside needsRebuild and used by insertRegisterInfos, updateTokenInfos and
	 * getAuthenticatorInfos; initDatabase closes it again.
	 */
	private SQLiteDatabase writeDb;
	/**
	 * Despite its name this handle also carries all inserts, updates, deletes and transactions
	 * outside the rebuild path.
	 */
	private SQLiteDatabase readDb;
	
    /**
     * initDatabase must run first so that the file exists before openDatabase is called;
     * OPEN_READWRITE does not create a missing file, so a missing asset surfaces here as an
     * exception from openDatabase.
     */
    private AuthDatabase(Context context) {
    	initDatabase();

    	setDbGuard(false);
		readDb = SQLiteDatabase.openDatabase(AuthDatabase.context.getDatabasePath(getDatabaseName()).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// The decoded statement runs right after opening, before any query is made on this handle.
		readDb.execSQL(CertRecord.xorDecode(""));
    	setDbGuard(true);
    }

    /**
     * Starts a non-exclusive transaction on readDb only if none is open, so a nested call joins
     * the running one instead of nesting.
     */
    public void beginTransaction() {
    	setDbGuard(false);

    	SecureLogger.error(TAG, CertRecord.xorDecode("") + readDb.inTransaction());
    	// Intended order is beginTransaction, the work, setTransactionSuccessful, then
    	// endTransaction; Android SQLite commits on end only if the transaction was marked
    	// successful and rolls back otherwise.
    	if (!readDb.inTransaction())
    		readDb.beginTransactionWithListenerNonExclusive(new TransactionListener(this));

    	setDbGuard(true);
    }

    public void closeDatabase() {
    	setDbGuard(false);
		readDb.close();
    	setDbGuard(true);
    }

    /**
     * Null arguments are rejected before the guard is touched; true means the delete ran without
     * an exception, not that a row matched, because the count returned by delete is ignored.
     */
    public boolean deleteRegisterInfo(String aaid, String keyId) {
    	if (aaid == null) {
    		SecureLogger.error(TAG, CipherInfo.decipher(""));
    		return false;
    	}

    	if (keyId == null) {
    		SecureLogger.error(TAG, CertRecord.xorDecode(""));
    		return false;
    	}

    	setDbGuard(false);
		try {
			// The filter is built by concatenating decoded fragments with the raw argument values
			// and passed with null selection arguments.
			String whereClause = CipherInfo.decipher("") + aaid + CertRecord.xorDecode("") + "keyid"
					+ CipherInfo.decipher("") + keyId + CertRecord.xorDecode("");
			readDb.delete("registerinfotbl", whereClause, null);
		} catch(Exception e) {
			e.printStackTrace();
			setDbGuard(true);
			return false;
		}
    	setDbGuard(true);
		return true;
    }

    /**
     * Unlike deleteRegisterInfo there is no null check on aaid, so a null value is simply
     * concatenated into the filter.
     */
    public boolean deleteAuthenticatorInfo(String aaid) {
        try {
        	setDbGuard(false);
			String whereClause = CipherInfo.decipher("") + aaid + CertRecord.xorDecode("");
			readDb.delete("authenticatorinfotbl", whereClause, null);
        } catch(Exception e) {
			e.printStackTrace();
			setDbGuard(true);
			return false;
		}
    	setDbGuard(true);
		return true;
    }

    /**
     * Ends the transaction only if one is open, so an unmatched call is harmless; the two log
     * lines report the state before and after.
     */
    public void endTransaction () {
    	setDbGuard(false);

    	SecureLogger.error(TAG, CipherInfo.decipher("") + readDb.inTransaction());
		if (readDb.inTransaction()) {
			readDb.endTransaction();
		}
		SecureLogger.error(TAG, CertRecord.xorDecode("") + readDb.inTransaction());	
    	
    	setDbGuard(true);
    }

    /**
     * Passes false, so the allow-list filter of getAuthenticators applies.
     */
    public AuthenticatorInfoRecord[] getAllAuthenticators() {
        return getAuthenticators(false);
    }

    /**
     * Reads every authenticator row ordered by the aaid column. With isAll true each row is kept;
     * otherwise ALLOWED_AAID_LIST, when null or empty, keeps all rows, and when non-empty keeps
     * only rows whose title matches an entry ignoring case. Returns null for an empty table or on
     * an exception, and an empty array when rows exist but none pass the filter.
     */
    public AuthenticatorInfoRecord[] getAuthenticators(boolean isAll) {
        Cursor csr = null;

        try {
        	setDbGuard(false);
			csr = readDb.query("authenticatorinfotbl", null, null, null, null, null, "aaid");

            if (csr.getCount() > 0) {
                ArrayList<AuthenticatorInfoRecord> Authenticators = new ArrayList<AuthenticatorInfoRecord>();
                csr.moveToFirst();

                do {
                    AuthenticatorInfoRecord auth = readAuthenticator(csr);
                    if (isAll) {
                        Authenticators.add(auth);
                    } else {
                        if (ASMProcessorActivity.ALLOWED_AAID_LIST == null ||
                                ASMProcessorActivity.ALLOWED_AAID_LIST.length <= 0) {
                            Authenticators.add(auth);
                        } else {
                            // getTitle holds the value stored in the aaid column, as
                            // readAuthenticator shows, so the allow-list is compared with that
                            // column.
                            String title = new String(auth.getTitle());
                            for (int i = 0; i < ASMProcessorActivity.ALLOWED_AAID_LIST.length; i++) {
                                if (ASMProcessorActivity.ALLOWED_AAID_LIST[i].equalsIgnoreCase(title)) {
                                    Authenticators.add(auth);
                                    break;
                                }
                            }

                            // Stops scanning once as many rows are kept as the list has entries;
                            // for example, with a two-entry list and matches on rows 1 and 3, rows
                            // 4 onward are never read.
                            if (ASMProcessorActivity.ALLOWED_AAID_LIST.length == Authenticators.size()) {
                                break;
                            }
                        }
					}
                } while (csr.moveToNext());

				AuthenticatorInfoRecord[] authenticators = Authenticators.toArray(new AuthenticatorInfoRecord[Authenticators
						.size()]);

				setDbGuard(true);
				return authenticators;
			} 
			else {
				SecureLogger.error(TAG, CertRecord.xorDecode(""));
				setDbGuard(true);
				return null;
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			setDbGuard(true);
        }
		finally {
			// The guard was already restored on each return path, so here only the cursor needs
			// closing.
			if (csr != null)
				csr.close();
		}
		return null;
	}

	/**
	 * Returns the distinct appid values for the given aaid, caller and persona, or null when
	 * nothing matches or on an exception.
	 */
	public String[] getAppIds(String aaid, String callerId, String personaId) {
		Cursor csr = null;

		try {
			setDbGuard(false);

			String selColumns[] = { "appid" };
			String whereClause = CipherInfo.decipher("") + aaid + CertRecord.xorDecode("") + "callerid"
					+ CipherInfo.decipher("") + callerId + CertRecord.xorDecode("") + "personaid"
					+ CipherInfo.decipher("") + personaId + CertRecord.xorDecode("");

			// distinct is true, so repeated appid values across registrations collapse into one
			// entry.
			csr = readDb.query(true, "registerinfotbl", selColumns, whereClause, null, null, null, null, null);
			if (!csr.moveToFirst()) {
				setDbGuard(true);
				return null;
			}

			// Sized from the cursor count, so each row fills exactly one slot.
			String[] appIdList = new String[csr.getCount()];
			int i = 0;

			do {
				String appId = RegisterInfoReader.readAppId(csr);
				appIdList[i++] = appId;
			} while (csr.moveToNext());

			setDbGuard(true);
			return appIdList;
		} 
		catch (Exception e) {
			e.printStackTrace();
			SecureLogger.debug(CipherInfo.decipher(""), e.getMessage());
			setDbGuard(true);
		}
		finally {
			if (csr != null)
				csr.close();
			setDbGuard(true);
		}
		
		return null;
	}

	
	/**
	 * Reader results go into differently named setters on purpose: insertAuthenticatorInfo writes
	 * getTitle into the aaid column and readAaid feeds setTitle, getAaid goes to assertionscheme
	 * and readAssertionScheme feeds setAaid, and so on. The two methods must stay aligned pair by
	 * pair or records will not survive a round trip. The cursor must already sit on a row.
	 */
	private AuthenticatorInfoRecord readAuthenticator(Cursor csr) {
		AuthenticatorInfoRecord authInfo = new AuthenticatorInfoRecord();

		setDbGuard(false);

		authInfo.setTitle(AuthenticatorInfoReader.readAaid(csr));
		authInfo.setAuthenticatorIndex(AuthenticatorInfoReader.readAuthenticatorIndex(csr));
		authInfo.setAuthenticatorType(AuthenticatorInfoReader.readAsmVersions(csr));
		authInfo.setIsUserEnrolled(AuthenticatorInfoReader.readIsUserEnrolled(csr));
		authInfo.setIsSecondFactorOnly(AuthenticatorInfoReader.readHasSettings(csr));
		authInfo.setAaid(AuthenticatorInfoReader.readAssertionScheme(csr));
		authInfo.setKeyProtection(AuthenticatorInfoReader.readAuthenticationAlg(csr));
		authInfo.setAsmVersions(AuthenticatorInfoReader.readAttestationTypes(csr));
		authInfo.setPriority(AuthenticatorInfoReader.readUserVerification(csr));
		authInfo.setAttachmentHint(AuthenticatorInfoReader.readKeyProtection(csr));
		authInfo.setMatcherProtection(AuthenticatorInfoReader.readMatcherProtection(csr));
		// The value from readAttachmentHint is narrowed to int before setUserVerification,
		// mirroring the int cast applied when the row is written.
		authInfo.setUserVerification((int) AuthenticatorInfoReader.readAttachmentHint(csr));
		authInfo.setIsRoamingAuthenticator(AuthenticatorInfoReader.readIsSecondFactorOnly(csr));
		authInfo.setHasSettings(AuthenticatorInfoReader.readIsRoamingAuthenticator(csr));
		authInfo.setDescription(AuthenticatorInfoReader.readSupportedExtensionIds(csr));
		authInfo.setAuthenticationAlg(AuthenticatorInfoReader.readTcDisplay(csr));
		authInfo.setTcContentType(AuthenticatorInfoReader.readTcContentType(csr));
		authInfo.setIcon(AuthenticatorInfoReader.readEmptyColumn(csr));
		authInfo.setAuthenticatorLabel(AuthenticatorInfoReader.readTitle(csr));
		authInfo.setAssertionScheme(AuthenticatorInfoReader.readDescription(csr));
		authInfo.setAuthenticatorName(AuthenticatorInfoReader.readIcon(csr));

    	setDbGuard(true);
		return authInfo;
	}

	/**
	 * Returns the record only when exactly one row matches; zero or several matches are logged and
	 * give null.
	 */
	public AuthenticatorInfoRecord getAuthenticatorByIndex(short index) {
		Cursor csr = null;

		try {
			setDbGuard(false);
			// The index is appended as its decimal text, for example index 3 adds "3" after the
			// decoded fragment.
			String whereClause = CertRecord.xorDecode("") + (index);
			csr = readDb.query("authenticatorinfotbl", null, whereClause, null, null, null, null);

			if (csr.getCount() == 1) {
				csr.moveToFirst();
				AuthenticatorInfoRecord auth = readAuthenticator(csr);
				setDbGuard(true);
				return auth;
			} 
			else {
				SecureLogger.error(TAG, CipherInfo.decipher("") + index + CertRecord.xorDecode(""));
				setDbGuard(true);
				return null;
			}		
		} 
		catch (Exception e) {
			e.printStackTrace();
			setDbGuard(true);
        }
		finally {
			if (csr != null) {
				csr.close();
			}
			setDbGuard(true);
		}
		return null;
	}

	/**
	 * Same exactly-one-row rule as getAuthenticatorByIndex, keyed by the aaid text.
	 */
	public AuthenticatorInfoRecord getAuthenticatorByAaid(String aaid) {
		Cursor csr = null;

		try {
			setDbGuard(false);
			String whereClause = CertRecord.xorDecode("") + aaid + CipherInfo.decipher("");
			csr = readDb.query("authenticatorinfotbl", null, whereClause, null, null, null, null);

			if (csr.getCount() == 1) {
				csr.moveToFirst();
				AuthenticatorInfoRecord auth = readAuthenticator(csr);
				setDbGuard(true);
				return auth;
			} else {
				SecureLogger.error(TAG, CertRecord.xorDecode("") + aaid + CipherInfo.decipher(""));
				setDbGuard(true);
				return null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			setDbGuard(true);
        }
		finally {
			if (csr != null)
				csr.close();
			setDbGuard(true);
		}
		return null;
	}

	/**
	 * Returns null quietly for no match, the populated record for exactly one match, and logs then
	 * returns null for duplicates.
	 */
	public RegisterInfo getRegisterInfo(String aaid, String keyId) {
		Cursor csr = null;

		if (aaid == null) {
			SecureLogger.error(TAG, CipherInfo.decipher(""));
			return null;
		}

		if (keyId == null) {
			SecureLogger.error(TAG, CertRecord.xorDecode(""));
			return null;
		}

		try {
			setDbGuard(false);
			String whereClause = CipherInfo.decipher("") + aaid + CertRecord.xorDecode("") + "keyid"
					+ CipherInfo.decipher("") + keyId + CertRecord.xorDecode("");

			csr = readDb.query("registerinfotbl", null, whereClause, null, null, null, null);

			int count = csr.getCount();

			if (count == 0) {
				setDbGuard(true);
				return null;
			} 
			else if (count == 1) {
				RegisterInfo reg = new RegisterInfo();
				csr.moveToFirst();
				reg.setCallerId(RegisterInfoReader.readCallerId(csr));
				reg.setPersonaId(RegisterInfoReader.readPersonaId(csr));
				reg.setAaid(RegisterInfoReader.readAaid(csr));
				reg.setAppId(RegisterInfoReader.readAppId(csr));
				reg.setKeyId(RegisterInfoReader.readKeyId(csr));
				reg.setKeyHandle(RegisterInfoReader.readKeyHandle(csr));
				reg.setTimestamp(RegisterInfoReader.readTimestamp(csr));

				setDbGuard(true);
				return reg;
			} 
			else {
				SecureLogger.error(TAG, CipherInfo.decipher("") + aaid + CertRecord.xorDecode("") + keyId
						+ CipherInfo.decipher(""));
				setDbGuard(true);
				return null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			setDbGuard(true);
        }
		finally {
			if (csr != null) 
				csr.close();
			setDbGuard(true);
		}
		return null;
	}

	/**
	 * Requires exactly one token row for the aaid; the guard is restored before the token bytes
	 * are read from the still open cursor.
	 */
	public byte[] getAsmToken(String aaid) {
		Cursor csr = null;
		String whereClause = CipherInfo.decipher("") + aaid + CertRecord.xorDecode("");

		try {
			setDbGuard(false);
			csr = readDb.query("tokeninfotbl", null, whereClause, null, null, null, null);

			if (csr.getCount() == 1) {
				csr.moveToFirst();
				setDbGuard(true);
				byte[] token = TokenInfoReader.readAsmToken(csr);

				return token;
			} 
			else {
				SecureLogger.error(TAG, CipherInfo.decipher(""));
				setDbGuard(true);
				return null;
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			setDbGuard(true);
		}
        finally {
			if (csr != null)
				csr.close();
			setDbGuard(true);
		}
		return null;
	}
	
	/**
	 * Expects configtbl to hold exactly one row; -1 signals any other row count or an exception,
	 * and callers must treat it as no index.
	 */
	public short getConfigAuthIndex () {
		Cursor csr = null;
		try{
			setDbGuard(false);
			csr = readDb.query("configtbl", null, null, null, null, null, null);
			
			if(csr.getCount() == 1) {
				csr.moveToFirst();
				setDbGuard(true);
				short ret = ConfigReader.readAuthIndex(csr);
				return ret;
			}else {
				SecureLogger.error(TAG, CipherInfo.decipher(""));
				setDbGuard(true);
				return -1;
			}
		}catch(Exception e) {
			e.printStackTrace();
			setDbGuard(true);
			return -1;			
		}finally {
			if (csr != null)
				csr.close();
			setDbGuard(true);
		}
	}

	/**
	 * Matches on all five registration fields and, for a single hit, returns the value produced by
	 * RegisterInfoReader.readKeyId; no match and duplicate matches both give null, only duplicates
	 * being logged.
	 */
	public String getKeyHandle(String aaid, String appId, String callerId, String personaId, String keyId) {
		Cursor csr = null;

		try {
			setDbGuard(false);
			String whereClause = CertRecord.xorDecode("") + aaid + CipherInfo.decipher("") + "appid"
					+ CertRecord.xorDecode("") + appId + CipherInfo.decipher("") + "callerid"
					+ CertRecord.xorDecode("") + callerId + CipherInfo.decipher("") + "personaid"
					+ CertRecord.xorDecode("") + personaId + CipherInfo.decipher("") + "keyid"
					+ CertRecord.xorDecode("") + keyId + CipherInfo.decipher("");

			csr = readDb.query("registerinfotbl", null, whereClause, null, null, null, null);

			int count = csr.getCount();

			if (count == 0) {
				setDbGuard(true);
				return null;
			} 
			else if (count == 1) {
				csr.moveToFirst();

				setDbGuard(true);
				return RegisterInfoReader.readKeyId(csr);
			} 
			else {
				SecureLogger.error(TAG, CertRecord.xorDecode("") + appId + CipherInfo.decipher("")
						+ keyId + CertRecord.xorDecode(""));
				setDbGuard(true);
				return null;
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			setDbGuard(true);
        }
		finally {
			if (csr != null)
				csr.close();
			setDbGuard(true);
		}
		return null;
	}

	/**
	 * Returns every key id registered for the aaid, app, caller and persona, or null when none
	 * exist.
	 */
	public String[] getKeyIdsByCaller(String aaid, String appId, String callerId, String personaId) {
		Cursor csr = null;

		try {
			setDbGuard(false);
			String whereClause = CipherInfo.decipher("") + aaid + CertRecord.xorDecode("") + "appid"
					+ CipherInfo.decipher("") + appId + CertRecord.xorDecode("") + "callerid"
					+ CipherInfo.decipher("") + callerId + CertRecord.xorDecode("") + "personaid"
					+ CipherInfo.decipher("") + personaId + CertRecord.xorDecode("");

			csr = readDb.query("registerinfotbl", null, whereClause, null, null, null, null);

			if (!csr.moveToFirst()) {
				setDbGuard(true);
				return null;
			}

			String[] keyIdList = new String[csr.getCount()];
			int i = 0;

			do {
				String keyId = RegisterInfoReader.readKeyId(csr);
				keyIdList[i++] = keyId;
			} while (csr.moveToNext());

			setDbGuard(true);
			return keyIdList;
		} 
		catch (Exception e) {
			e.printStackTrace();
			setDbGuard(true);
        }
		finally {
			if (csr != null)
				csr.close();
			setDbGuard(true);
		}
		return null;
	}

	/**
	 * Same as getKeyIdsByCaller but filtered on aaid alone.
	 */
	public String[] getKeyIds(String aaid) {
		Cursor csr = null;

		try {
			setDbGuard(false);
			String whereClause = CertRecord.xorDecode("") + aaid + CipherInfo.decipher("");
			csr = readDb.query("registerinfotbl", null, whereClause, null, null, null, null);

			if (!csr.moveToFirst()) {
				setDbGuard(true);
				return null;
			}

			String[] keyIdList = new String[csr.getCount()];
			int i = 0;

			do {
				String keyId = RegisterInfoReader.readKeyId(csr);
				keyIdList[i++] = keyId;
			} while (csr.moveToNext());

			setDbGuard(true);
			return keyIdList;
		} 
		catch (Exception e) {
			e.printStackTrace();
			setDbGuard(true);
        }
		finally {
			if (csr != null)
				csr.close();
			setDbGuard(true);
		}
		return null;
	}

	/**
	 * Collects the key handles of every registration for the aaid and app, in cursor order, or
	 * null when none exist.
	 */
	public String[] getKeyHandlesByAppId(String aaid, String appId) {
		Cursor csr = null;

		try {
			setDbGuard(false);
			String whereClause = CipherInfo.decipher("") + aaid + CertRecord.xorDecode("") + "appid"
					+ CipherInfo.decipher("") + appId + CertRecord.xorDecode("");
			csr = readDb.query("registerinfotbl", null, whereClause, null, null, null, null);

			if (!csr.moveToFirst()) {
				setDbGuard(true);
				return null;
			}

			String[] keyHandleList = new String[csr.getCount()];
			int i = 0;

			do {
				String keyHandle = RegisterInfoReader.readKeyHandle(csr);
				keyHandleList[i++] = keyHandle;
			} while (csr.moveToNext());

			setDbGuard(true);
			return keyHandleList;
		} 
		catch (Exception e) {
			e.printStackTrace();
			setDbGuard(true);
        }
		finally {
			if (csr != null)
				csr.close();
			setDbGuard(true);
		}
		return null;
	}

	/**
	 * Unlike getAsmToken the success path returns straight from the cursor; the finally block
	 * still restores the guard and closes the cursor.
	 */
	public byte[] getUvToken(String aaid) {
		Cursor csr = null;
		String whereClause = CipherInfo.decipher("") + aaid + CertRecord.xorDecode("");

		try {
			setDbGuard(false);
			csr = readDb.query("tokeninfotbl", null, whereClause, null, null, null, null);

			if (csr.getCount() == 1) {
				csr.moveToFirst();

				return TokenInfoReader.readUvToken(csr);
			} 
			else {
				SecureLogger.error(TAG, CipherInfo.decipher(""));
				setDbGuard(true);
				return null;
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			setDbGuard(true);
		}
        finally {
			if (csr != null)
				csr.close();
			setDbGuard(true);
		}
		return null;
	}
	
	/**
	 * Booleans are stored as 1 or 0, and numeric values are narrowed to short or int before they
	 * are stored. The column each getter lands in must stay aligned with readAuthenticator.
	 */
	public boolean insertAuthenticatorInfo(AuthenticatorInfoRecord authenticator) {
		ContentValues cv = new ContentValues();

		setDbGuard(false);
		cv.put("aaid", authenticator.getTitle());

		cv.put("authenticatorindex", (short) authenticator.getAuthenticatorIndex());
		cv.put("asmversions", authenticator.getAuthenticatorType());
		if (authenticator.isUserEnrolled()) {
			cv.put("isuserenrolled", 1);
		} 
		else {
			cv.put("isuserenrolled", 0);
		}
		if (authenticator.isSecondFactorOnly()) {
			cv.put("hassettings", 1);
		} 
		else {
			cv.put("hassettings", 0);
		}
		cv.put("assertionscheme", authenticator.getAaid());
		cv.put("authenticationalg", (short) (authenticator.getKeyProtection()));
		cv.put("attestationtypes", authenticator.getAsmVersions());
		cv.put("userverification",(int)authenticator.getPriority());
		cv.put("keyprotection",(short)authenticator.getAttachmentHint());
		cv.put("matcherprotection",(short)(authenticator.getMatcherProtection()));
		cv.put("attachmenthint", (int) (authenticator.getUserVerification()));
		if (authenticator.isRoamingAuthenticator()) {
			cv.put("issecondfactoronly", 1);
		} 
		else {
			cv.put("issecondfactoronly", 0);
		}
		if (authenticator.hasSettings()) {
			cv.put("isroamingauthenticator", 1);
		} 
		else {
			cv.put("isroamingauthenticator", 0);
		}
		cv.put("supportedextensionids", authenticator.getDescription());
		cv.put("tcdisplay", (short) (authenticator.getAuthenticationAlg()));
		cv.put("tccontenttype", authenticator.getTcContentType());
		cv.put("", authenticator.getIcon());
		cv.put("title", authenticator.getAuthenticatorLabel());
		cv.put("description", authenticator.getAssertionScheme());
		cv.put("icon", authenticator.getAuthenticatorName());

		try {
			// insertOrThrow reports constraint failures as exceptions rather than -1, so both
			// paths below map to false.
			if (readDb.insertOrThrow("authenticatorinfotbl", null, cv) == -1) {
				setDbGuard(true);
				return false;
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			setDbGuard(true);
        	return false;
		}

		setDbGuard(true);
		return true;
	}

	/**
	 * Logs the record before inserting; fails on the first constraint violation with false and
	 * leaves the table unchanged.
	 */
	public boolean insertRegisterInfo(RegisterInfo registerinfo) {
		ContentValues cv = new ContentValues();

		SecureLogger.error(TAG, CertRecord.xorDecode("") + registerinfo.toString());
		setDbGuard(false);

		cv.put("aaid", registerinfo.getAaid());
		cv.put("callerid", registerinfo.getCallerId());
		cv.put("personaid", registerinfo.getPersonaId());
		cv.put("appid", registerinfo.getAppId());
		cv.put("keyhandle", registerinfo.getKeyHandle());
		cv.put("keyid", registerinfo.getKeyId());
		cv.put("currenttimestamp", (long) (registerinfo.getTimestamp()));

		try {
			if (readDb.insertOrThrow("registerinfotbl", null, cv) == -1) {
				setDbGuard(true);
				return false;
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			setDbGuard(true);
			return false;
		}

		setDbGuard(true);
		return true;
	}

	/**
	 * One ContentValues is reused; each put replaces the previous aaid and asmtoken, so every row
	 * gets the current authenticator's title and a fresh default token.
	 */
	public boolean insertTokenInfos() {
		ContentValues cv = new ContentValues();
		AuthenticatorInfoRecord[] authenticators = getAllAuthenticators();

		setDbGuard(false);
		// Stops at the first failed insert; rows inserted earlier are kept unless a surrounding
		// transaction is rolled back.
		for (int i = 0; i < authenticators.length; i++) {
			cv.put("aaid", authenticators[i].getTitle());
			cv.put("asmtoken", TokenInfoReader.defaultAsmToken());

			try {
				if (readDb.insertOrThrow("tokeninfotbl", null, cv) == -1) {
					setDbGuard(true);
					return false;
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
				setDbGuard(true);
				return false;
			}
		}

		setDbGuard(true);
		return true;
	}

	public void onCreate(SQLiteDatabase db) {
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Deletes any existing target file and copies the asset over in 4096-byte chunks; the result
	 * reports only whether the asset could be opened, since copy errors are only printed.
	 */
	boolean copyDatabaseFromAssets() {
		SecureLogger.info(TAG, CertRecord.xorDecode(""));

		String[] fileNames = { "" };
		File dbfolder = new File(context.getDatabasePath(fileNames[0]).getParent());
		dbfolder.mkdirs();

		File outFile = new File(dbfolder, fileNames[0]);

		if (outFile.exists())
			outFile.delete();

		InputStream fileIn = null;
		FileOutputStream fileOut = null;
		try {
			fileIn = context.getAssets().open("");
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		if (fileIn == null) {
			return false;
		}

		try {
			fileOut = new FileOutputStream(outFile);

			byte[] buffer = new byte[4096];
			int read = fileIn.read(buffer, 0, buffer.length);
			// read returns -1 at end of stream, which ends the loop; a 4096-byte request never
			// returns 0 from a blocking stream.
			while (read > 0) {
				fileOut.write(buffer, 0, read);
				read = fileIn.read(buffer, 0, buffer.length);
			}
			fileOut.flush();
		} 
		catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			try {
				if (fileIn != null) {
					fileIn.close();
				}
				if (fileOut != null) {
					fileOut.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Copies one file in the database folder over another, deleting the target first; the result
	 * reports only whether the source could be opened.
	 */
	boolean restoreDatabaseBackup() {
		SecureLogger.info(TAG, CertRecord.xorDecode(""));

		File dbfolder = new File(context.getDatabasePath("").getParent());
		File outFile = new File(dbfolder, "");
		File inFile = new File(dbfolder, "");

		if (outFile.exists()) outFile.delete();

		InputStream fileIn = null;
		FileOutputStream fileOut = null;
		try {
			fileIn = new FileInputStream(inFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (fileIn == null) return false;

		try {
			fileOut = new FileOutputStream(outFile);

			byte[] buffer = new byte[4096];
			int read = fileIn.read(buffer, 0, buffer.length);
			while (read > 0) {
				fileOut.write(buffer, 0, read);
				read = fileIn.read(buffer, 0, buffer.length);
			}
			fileOut.flush();
		} 
		catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			try {
				if (fileIn != null) {
					fileIn.close();
				}
				if (fileOut != null) {
					fileOut.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * If the database file exists and needsRebuild reports a change, registrations and token
	 * values are copied from readDb into writeDb, both handles are closed, the backup is restored
	 * and the new asset hash is saved. Without a rebuild any handles needsRebuild left open are
	 * closed. Finally, if no file exists at that point, the packaged asset is copied into place.
	 */
	private void initDatabase() {
		String[] fileNames = { getDatabaseName() };

		for (int i = 0; i < DEFAULT_COUNT; i++) {
			String filePath = context.getDatabasePath(fileNames[i]).getPath();
			File dbFolder = new File(context.getDatabasePath(fileNames[i]).getParent());
			dbFolder.mkdirs();
			File outFile = new File(dbFolder, fileNames[i]);

			if (outFile.exists()) {
				SecureLogger.error(TAG, CipherInfo.decipher(""));

				if (needsRebuild()) {
					SecureLogger.error(TAG, CertRecord.xorDecode(""));

					// This first call's result is discarded; the next line reads the registrations
					// again for the insert.
					getAllRegisterInfos();
					insertRegisterInfos(getAllRegisterInfos());
					updateTokenInfos(getAllTokenInfos());

					readDb.close();
					writeDb.close();

					restoreDatabaseBackup();

					saveAssetHash();
				}
				else {
					// needsRebuild returns before opening any handle when the hash is unchanged,
					// so these handles may still be null here.
					if (readDb != null) {
						readDb.close();
					}
					if (writeDb != null) {
						writeDb.close();
					}
				}
			}

			if (!outFile.exists()) {
				InputStream fileIn = null;
				FileOutputStream fileOut = null;
				try {
					fileIn = context.getAssets().open(fileNames[i]);
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				// Without the asset nothing is copied, and the constructor's openDatabase then
				// fails on the missing file.
				if (fileIn == null) {
					return;
				}

				try {
					fileOut = new FileOutputStream(outFile);

					byte[] buffer = new byte[4096];
					int read = fileIn.read(buffer, 0, buffer.length);
					while (read > 0) {
						fileOut.write(buffer, 0, read);
						read = fileIn.read(buffer, 0, buffer.length);
					}
					fileOut.flush();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					try {
						if (fileIn != null) {
							fileIn.close();
						}
						if (fileOut != null) {
							fileOut.close();
						}
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Inserts every registration through writeDb, stopping at the first failure; a null list
	 * returns false silently and an empty list is logged first.
	 */
	public boolean insertRegisterInfos(ArrayList<RegisterInfo> registers) {	
		if (registers == null) {
			return false;
		}

		if (registers.size() == 0) {
			SecureLogger.error(TAG, CipherInfo.decipher(""));
			return false;
		}

		setDbGuard(false);

		for (int i = 0; i < registers.size(); i++) {
			ContentValues cv = new ContentValues();

			cv.put("aaid", registers.get(i).getAaid());
			cv.put("callerid", registers.get(i).getCallerId());
			cv.put("personaid", registers.get(i).getPersonaId());
			cv.put("appid", registers.get(i).getAppId());
			cv.put("keyhandle", registers.get(i).getKeyHandle());
			cv.put("keyid", registers.get(i).getKeyId());
			cv.put("currenttimestamp", (long) (registers.get(i).getTimestamp()));

			try {
				if (writeDb.insertOrThrow("registerinfotbl", null, cv) == -1) {
					// Opened with setDbGuard but closed with setDbGuardFlag; both run the same
					// write under the same lock.
					setDbGuardFlag(true);
					return false;
				}
			} 
			catch (SQLException e) {
				e.printStackTrace();
				setDbGuardFlag(true);
				return false;
			}
			catch (Exception e) {
				e.printStackTrace();
				setDbGuardFlag(true);
				return false;
			}
		}

		setDbGuardFlag(true);
		return true;
	}

	/**
	 * Returns every registration row as a list, or null for an empty table, which
	 * insertRegisterInfos then rejects.
	 */
	public ArrayList<RegisterInfo> getAllRegisterInfos() {
		Cursor csr = null;
		try {
			setDbGuard(false);
			csr = readDb.query("registerinfotbl", null, null, null, null, null, null);

			if (csr.getCount() == 0) {
				setDbGuard(true);
				return null;
			}

			csr.moveToFirst();

			ArrayList<RegisterInfo> regList = new ArrayList<RegisterInfo>();

			do {
				RegisterInfo reg = new RegisterInfo();
				reg.setCallerId(RegisterInfoReader.readCallerId(csr));
				reg.setPersonaId(RegisterInfoReader.readPersonaId(csr));
				reg.setAaid(RegisterInfoReader.readAaid(csr));
				reg.setAppId(RegisterInfoReader.readAppId(csr));
				reg.setKeyId(RegisterInfoReader.readKeyId(csr));
				reg.setKeyHandle(RegisterInfoReader.readKeyHandle(csr));
				reg.setTimestamp(RegisterInfoReader.readTimestamp(csr));

				regList.add(reg);
			} while (csr.moveToNext());

			setDbGuard(true);
			return regList;
		} 
		catch (Exception e) {
			e.printStackTrace();
			setDbGuard(true);
        }
		finally {
			if (csr != null)
				csr.close();
			setDbGuard(true);
		}
		return null;
	}

	/**
	 * Returns false at once when the stored asset hash matches. Otherwise it copies the asset
	 * database out, opens both handles and compares the authenticator list read through
	 * getAuthenticators(true) with the one from getAuthenticatorInfos. A rebuild is needed when
	 * the counts differ or any entry of the second list has no title match, ignoring case, in the
	 * first.
	 */
	boolean needsRebuild() {
		// checkAssetHash has already stored the new hash when it reports a mismatch.
		if (checkAssetHash()) return false;

		setDbGuard(false);
		setDbGuardFlag(false);

		copyDatabaseFromAssets();

		setDbGuardFlag(false);

		readDb = SQLiteDatabase.openDatabase(context.getDatabasePath(getDatabaseName()).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		readDb.execSQL(CipherInfo.decipher(""));

		writeDb = SQLiteDatabase.openDatabase(context.getDatabasePath(getDatabaseName()).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		writeDb.execSQL(CertRecord.xorDecode(""));

		AuthenticatorInfoRecord[] assetInfos = getAuthenticators(true);
		AuthenticatorInfoRecord[] dbInfos = getAuthenticatorInfos();
		boolean matchCheck = false;

		if (dbInfos.length != assetInfos.length) {
			SecureLogger.error(TAG, CipherInfo.decipher(""));
			return true;
		}

		for (int i = 0; i < dbInfos.length; i++) {
			matchCheck = false;
			// Every candidate in the first list is scanned even after a match, so duplicate titles
			// only add log lines.
			for (int j = 0; j < assetInfos.length; j++) {
				int compare = dbInfos[i].getTitle().compareToIgnoreCase(assetInfos[j].getTitle());
				if (compare == 0) {
					SecureLogger.error(TAG, CertRecord.xorDecode("") + dbInfos[i].getTitle() + CipherInfo.decipher("")
							+ assetInfos[j].getTitle());
					matchCheck = true;
				}
			}

			if (matchCheck == false) {
				// This branch is only reached with equal lengths, because unequal lengths returned
				// above.
				if(dbInfos.length != assetInfos.length) {
					SecureLogger.error(TAG, CertRecord.xorDecode(""));
				}

				return true;
			}
		}

		return false;
	}

	/**
	 * Reads each token row into a TokenInfo carrying the aaid, asm token and uv token, or returns
	 * null for an empty table.
	 */
	public ArrayList<TokenInfo> getAllTokenInfos () {
		Cursor csr = null;
		try {
			setDbGuard(false);
			csr = readDb.query("tokeninfotbl", null, null, null, null, null, null);

			if (csr.getCount() == 0) {
				setDbGuard(true);
				return null;
			}

			csr.moveToFirst();
			ArrayList<TokenInfo> tokenList = new ArrayList<TokenInfo>();

			do {
				TokenInfo token = new TokenInfo();
				token.setAaid(TokenInfoReader.readAaid(csr));
				token.setAsmToken(TokenInfoReader.readAsmToken(csr));
				token.setUvToken(TokenInfoReader.readUvToken(csr));
				tokenList.add(token);
			} while (csr.moveToNext());

			setDbGuard(true);
			return tokenList;
		} catch (Exception e) {
			e.printStackTrace();
			setDbGuard(true);
        } finally {
			if (csr != null)
				csr.close();
			setDbGuard(true);
		}
		return null;
	}
	
	/**
	 * Writes both token values for each entry into writeDb, matching on aaid; an update must touch
	 * exactly one row, so an aaid missing from the new database stops the loop with false.
	 */
	public boolean updateTokenInfos (ArrayList<TokenInfo> tokens) {
		if (tokens == null) {
			return false;
		}

		if (tokens.size() == 0) {
			SecureLogger.error(TAG, CipherInfo.decipher(""));
			return false;
		}

		setDbGuardFlag(false);
		// Holds the full filter text for the current token, not the bare aaid.
		String aaid = "";

		for (int i = 0; i < tokens.size(); i++) {
			aaid = CertRecord.xorDecode("") + tokens.get(i).getAaid()
					+ CipherInfo.decipher("");

			try {
				ContentValues cv = new ContentValues();
				cv.put("asmtoken", tokens.get(i).getAsmToken());
				cv.put("uvtoken", tokens.get(i).getUvToken());
				if (writeDb.update("tokeninfotbl", cv, aaid, null) != 1) {
					setDbGuardFlag(true);
					return false;
				}
			} 
			catch (SQLException e) {
				e.printStackTrace();
				setDbGuardFlag(true);
				return false;
			}
			catch (Exception e) {
				e.printStackTrace();
				setDbGuardFlag(true);
				return false;
			}
		}

		setDbGuardFlag(true);
		return true;
	}

	/**
	 * Reads every authenticator row from writeDb ordered by aaid, without the allow-list filter of
	 * getAuthenticators; it is called from needsRebuild after writeDb has been opened.
	 */
	public AuthenticatorInfoRecord[] getAuthenticatorInfos() {
		Cursor csr = null;

		try {
			setDbGuardFlag(false);
			csr = writeDb.query("authenticatorinfotbl", null, null, null, null, null, "aaid");
			int count = csr.getCount();
			ArrayList<AuthenticatorInfoRecord> Authenticators;

			if (count > 0) {
				Authenticators = new ArrayList<AuthenticatorInfoRecord>();
				csr.moveToFirst();

				do {
					Authenticators.add(readAuthenticator(csr));
				} while (csr.moveToNext());

				// The array is sized from the cursor count, which equals the list size because
				// every row is added.
				AuthenticatorInfoRecord[] authenticators = Authenticators.toArray(new AuthenticatorInfoRecord[count]);
				setDbGuard(true);
				return authenticators;
			} 
			else {
				SecureLogger.error(TAG, CertRecord.xorDecode(""));
				setDbGuardFlag(true);
				return null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			setDbGuardFlag(true);
        }
		finally {
			if (csr != null)
				csr.close();
		}
		return null;
	}

	/**
	 * Succeeds only when exactly one row is changed; with zero or several matches it returns
	 * false, and a change to several rows stays applied.
	 */
	public boolean updateAuthenticatorIndex(String aaid, short authenticatorIndex) {
		try {
			ContentValues cv = new ContentValues();
			setDbGuard(false);
			String whereClause = CertRecord.xorDecode("") + aaid + CipherInfo.decipher("");

			cv.put("authenticatorindex", authenticatorIndex);

			if (readDb.update("authenticatorinfotbl", cv, whereClause, null) != 1) {
				setDbGuard(true);
				return false;
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			setDbGuard(true);
        	return false;
		}

		setDbGuard(true);
		return true;
	}
	
	public boolean updateConfigAuthIndex (short index) {
		try {
			ContentValues cv = new ContentValues();
			setDbGuard(false);

			cv.put("authindex", index);

			// With a null filter the update targets every row in configtbl, so success also
			// requires the table to hold exactly one row.
			if (readDb.update("configtbl", cv, null, null) != 1) {
				setDbGuard(true);
				return false;
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			setDbGuard(true);
        	return false;
		}

		setDbGuard(true);
		return true;
	}

	/**
	 * Replaces only the uv token of the token row for the aaid; success requires exactly one
	 * changed row.
	 */
	public boolean updateUvToken(String aaid, byte[] uvToken) {
		try {
			ContentValues cv = new ContentValues();
			setDbGuard(false);
			String whereClause = CertRecord.xorDecode("") + aaid + CipherInfo.decipher("");

			cv.put("uvtoken", uvToken);

			if (readDb.update("tokeninfotbl", cv, whereClause, null) != 1) {
				setDbGuard(true);
				return false;
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			setDbGuard(true);
        	return false;
		}

		setDbGuard(true);
		return true;
	}

	/**
	 * Filters on aaid alone, so an aaid with two registrations has both handles overwritten and
	 * the call still returns false.
	 */
	public boolean updateKeyHandle(String aaid, String keyHandle) {
		ContentValues cv = new ContentValues();
		setDbGuard(false);
		
		try {
			String whereClause = CipherInfo.decipher("") + aaid + CertRecord.xorDecode("");
			cv.put("keyhandle", keyHandle);
			if (readDb.update("registerinfotbl", cv, whereClause, null) != 1) {
				setDbGuard(true);
				return false;
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			setDbGuard(true);
        	return false;
		}

		setDbGuard(true);
		return true;
	}

	/**
	 * Removes every registration for the aaid; as with deleteRegisterInfo, true does not mean any
	 * row existed.
	 */
	public boolean deleteRegisterInfos(String aaid) {
		if (aaid == null) {
			SecureLogger.error(TAG, CertRecord.xorDecode(""));
			return false;
		}

		setDbGuard(false);

		try {
			String whereClause = CipherInfo.decipher("") + aaid + CertRecord.xorDecode("");
			readDb.delete("registerinfotbl", whereClause, null);
		} 
		catch (Exception e) {
			e.printStackTrace();
			setDbGuard(true);
        	return false;
		}
		setDbGuard(true);
		return true;
	}

	/**
	 * Like getKeyHandlesByAppId but across all apps registered under the aaid.
	 */
	public String[] getKeyHandles(String aaid) {
		Cursor csr = null;

		try {
			setDbGuard(false);
			String whereClause = CipherInfo.decipher("") + aaid + CertRecord.xorDecode("");
			csr = readDb.query("registerinfotbl", null, whereClause, null, null, null, null);

			if (!csr.moveToFirst()) {
				setDbGuard(true);
				return null;
			}

			String[] keyHandleList = new String[csr.getCount()];
			int i = 0;

			do {
				String key = RegisterInfoReader.readKeyHandle(csr);
				keyHandleList[i++] = key;
			} while (csr.moveToNext());
			
			setDbGuard(true);
			return keyHandleList;
		} 
		catch (Exception e) {
			e.printStackTrace();
			setDbGuard(true);
        } 
		finally {
			if (csr != null)
				csr.close();
			setDbGuard(true);
		}
		return null;
	}

	/**
	 * Marks the open transaction on readDb as successful so that endTransaction commits it;
	 * without an open transaction nothing happens.
	 */
	public void setTransactionSuccessful() {
		setDbGuard(false);

		SecureLogger.error(TAG, CipherInfo.decipher("") + readDb.inTransaction());
		if (readDb.inTransaction()) {
			readDb.setTransactionSuccessful();
		}

		setDbGuard(true);
	}
	
	/**
	 * Only the static references are cleared; the next getInstance call builds a new instance and
	 * reruns initDatabase.
	 */
	public void clearInstance(){
		instance = null;
		context = null;
	}

	/**
	 * Returns true when the stored hash equals the current asset hash. On a mismatch it stores the
	 * current hash and returns false, so a second call right after a mismatch reports a match.
	 */
	private boolean checkAssetHash() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		String assetHashPrev = prefs.getString(PREF_KEY, "");
		String assetHashCurrent = computeAssetHash();

		SecureLogger.info(TAG, CipherInfo.decipher("") + assetHashPrev);
		SecureLogger.info(TAG, CertRecord.xorDecode("") + assetHashCurrent);

		if(!assetHashPrev.equals(assetHashCurrent)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(PREF_KEY, assetHashCurrent);
			editor.commit();

			return false;
		}
		return true;
	}

	/**
	 * Recomputes the asset hash and commits it under PREF_KEY, overwriting whatever was stored.
	 */
	private void saveAssetHash() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		String assetHashCurrent = computeAssetHash();

		SecureLogger.info(TAG, CipherInfo.decipher("") + assetHashCurrent);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREF_KEY, assetHashCurrent);
		editor.commit();
	}

	/**
	 * Digests the asset in 4096-byte chunks with the decoded algorithm name and returns lowercase
	 * hex, or null if opening, reading or digesting throws.
	 */
	public String computeAssetHash() {
		byte[] hashBytes = null;

		try {
			InputStream is = context.getAssets().open("");
			byte[] buffer = new byte[4096];
			int length = 0;

			MessageDigest md = MessageDigest.getInstance(CertRecord.xorDecode(""));

			while (true) {
				length = is.read(buffer);
				if (length > 0)
					md.update(buffer, 0, length);
				if (length == -1)
					break;
			}

			is.close();

			hashBytes = md.digest();
		} catch(Exception e) {
		}


		if (hashBytes == null) {
			return null;
		}

		String retVal = "";
		for (int i=0; i < hashBytes.length; i++)
		{
			// Adding 0x100 forces three hex digits and substring(1) drops the leading 1, leaving
			// two zero-padded digits: byte 0x0a gives 266, "10a", then "0a", and byte -1 gives
			// 511, "1ff", then "ff".
			retVal += Integer.toString( ( hashBytes[i] & 0xff ) + 0x100, 16).substring( 1 );
		}

		return retVal;
	}
}
