/*
 * Encrypts and decrypts files stored as a 58-byte header followed by CBC ciphertext, where the
 * header carries a per-file salt and a SHA-256 digest of the plain data for an integrity check.
 * Both directions derive two values from the same seed bytes: an iterated hash passed as the first
 * cipher-init argument, and a PBKDF2 result over the header salt passed as the second. decrypt
 * handles a whole file at once, while decryptByLine_Init, repeated decryptByLine_Update calls and
 * decryptByLine_Final stream it chunk by chunk with a running native hash. All operations share
 * the singleton's cipher, stream fields, header and finished flag, so one must complete before
 * another starts.
 */
package com.dalleria.ksw;

import android.content.Context;

import com.dalleria.crypto.KSDerType;
import com.dalleria.crypto.KSNative;
import com.dalleria.crypto.KSPkcs5;
import com.dalleria.crypto.KSSeed;
import com.dalleria.crypto.KSSha2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public final class RSKSWFileManager {
	
	/**
	 * Created only by getInstance, and only after the library state check succeeds.
	 */
	private static RSKSWFileManager instance                  = null;
	private static final int        headerSize                = 58;
	/**
	 * Serves as the read chunk size for every stream and also as the PBKDF2 iteration count in
	 * deriveKey.
	 */
	private static final int        bufferSize                = 1024;
	
	/**
	 * Copied into the first six header bytes by encrypt and compared against those bytes before
	 * any decryption.
	 */
	private final byte []           magic                     = KSDerType.decodeString("MATTZ#").getBytes();
	
	// header layout: magic(6) | salt(20) | SHA-256 digest of the plain file(32)
	byte []            	            header                    = new byte[headerSize];
	/**
	 * Cleared when an operation opens its streams and set when it completes; once set,
	 * decryptByLine_Update returns null.
	 */
	private boolean                 finished                  = false;
	private BufferedInputStream     inputStream               = null;
	private BufferedOutputStream    outputStream              = null;
	private KSSeed                  cipher                    = new KSSeed();
	/**
	 * Stays null until setSeed is called or getKeyBytes first caches the unique-id bytes here.
	 */
	private byte []            		seed                      = null;
	
	private byte[] fileDigest(String filepath) throws RSKSWException {
		File    file  = new File(filepath);
		// The whole file is held in memory and filled by a single read call, and the length is
		// cast to int.
		byte [] input = new byte[(int) file.length()];
		
		try {
			// Reassigns the shared inputStream field, so this must not run while a line-by-line
			// decryption is using it.
			inputStream = new BufferedInputStream(new FileInputStream(file));
			inputStream.read(input);
			
			KSSha2 sha2Cipher = new KSSha2();
			byte[] digest = sha2Cipher.digest(input);
			
			inputStream.close();
			return digest;
			
			} catch (FileNotFoundException e) {
				throw new RSKSWException(-8862);
			} catch (IOException e) {
				throw new RSKSWException(-8861);
			}
	}
	
	// key = first 16 bytes of SHA-256 applied 1024 times to unique
	private byte[] digestKey(byte [] unique) throws RSKSWException {
		
		byte[] output = new byte[16];
		KSSha2 sha2 = new KSSha2();
		byte[] digest = sha2.digest(unique);
		
		for (int i = 0; i < 1023; i++)
			digest = sha2.digest(digest);
		
		System.arraycopy(digest, 0, output, 0, 16);
		return output;
	}
	
	
	public int encrypt(String inFile, String outFile) throws RSKSWException {
		
		byte[] input  = new byte[bufferSize];
		byte[] output = new byte[bufferSize];
		byte[] header = new byte[headerSize];
		
		byte[] salt          = RSKSWUtils.getSecRandom(20);
		byte[] derivedKey    = null;
		byte[] pcyper        = null;
		// Runs before the existence check, so a missing input makes fileDigest throw
		// RSKSWException with -8862 rather than this method returning -8862.
		byte[] digest        = fileDigest(inFile);
		
		File       file_in     = new File(inFile);
		File       file_out    = new File(outFile);
		
		int bufferLength = 0;
		int result = 0;
		
		if(!file_in.exists()) {
			return -8862;
		}
		if (file_in.length() == 0) {
			return -8869;
		}
		
		try {
			inputStream  = new BufferedInputStream(new FileInputStream(file_in),  bufferSize);
			outputStream = new BufferedOutputStream(new FileOutputStream(file_out), bufferSize);
			finished = false;
			
			System.arraycopy(magic, 0, header, 0, 6);
			System.arraycopy(salt, 0, header, 6, 20);
			System.arraycopy(digest, 0, header, 26, 32);
			
			// The salt makes this value differ per file, while pcyper depends only on the seed and
			// is the same for every file.
			derivedKey = deriveKey(salt);
			pcyper     = digestKey(getKeyBytes());
		
			// The header is written unencrypted ahead of the ciphertext, so decryption can read
			// the salt and digest before it initialises the cipher.
			outputStream.write(header, 0, headerSize);
			result = cipher.CBCEncryptInit(pcyper, derivedKey);
			if(result < 0) {
				inputStream.close();
				outputStream.close();
				return -8866;
			}
			
			// Each update returns how many bytes it placed in output, and exactly that many are
			// written; a negative count ends the loop and the method still calls final.
			while ((bufferLength = inputStream.read(input)) != -1) {
				result = cipher.CBCEncryptUpdate(output, input, bufferLength);
				
				if(result < 0) {
					break;
				}
				outputStream.write(output, 0, result);
			}
			
			// Final emits the bytes the cipher still holds after the last update; a negative
			// length aborts with -8866 after closing both streams.
			int finalLength = cipher.CBCEncryptFinal(output);
			if(finalLength < 0) {
				inputStream.close();
				outputStream.close();
				return -8866;
			}
			
			outputStream.write(output, 0, finalLength);
			inputStream.close();
			outputStream.close();
			
			finished = true;
		} 
		catch (FileNotFoundException e) {
			RSKSWLog.printStackTrace(e);
			throw new RSKSWException(-8862,e.getMessage());
		} 
		catch (IOException e) {
			RSKSWLog.printStackTrace(e);
			throw new RSKSWException(-8868,e.getMessage());
		}
		// Returns the count from the last update call, not the total number of bytes written.
		return result;
	}
	
	private byte[] deriveKey(byte [] salt) throws RSKSWException {
		KSPkcs5 pkcs = new KSPkcs5();
		// Yields 16 bytes from the seed and salt using 1024 iterations.
		byte[] output = pkcs.PBKDF2(getKeyBytes(),salt,bufferSize,16);
		
		return output;
	}
	
	private byte[] getKeyBytes() {
		if(seed == null) {
			seed = getUniqueId().getBytes();
		}
		return seed;
	}
	
	@SuppressWarnings("unused")
	private RSKSWFileManager(Context context) { };
	
	/**
	 * 라이브러리 상태를 가져옵니다.
	 * 
	 * @context : 관련 정보를 가져오기 위한 {@link Context}를 설정
	 * return int : 라이브러리 상태값
	 */
	public static int getLibraryState(Context context) {
		// Makes sure the library is initialised before its state is read.
		RSKSWLibrary.getInstance(context);
		return RSKSWLibrary.getLibraryState(RSKSWLibrary.libraryId);
	}
	
	/**
	 * RSKSWFileManager.class와 관련된 instance정보를 가져옵니다. 
	 */

	public static synchronized RSKSWFileManager getInstance(@SuppressWarnings("unused")Context context) {
		try {
			if (instance == null) {
				RSKSWLibrary.getInstance(context);
				int result = RSKSWLibrary.getLibraryState(RSKSWLibrary.libraryId);
				// A negative state is thrown and caught below, so the caller receives null, and
				// the next call retries because instance remains null.
				if(	result < 0) {
					throw new RSKSWException(result);
				}
				instance = new RSKSWFileManager(context);
			}
		} catch (RSKSWException e) {
			instance = null;
			RSKSWLog.printStackTrace(e);
		}

		return instance;
	}
	
	/**
	 * Replaces the key material for both derivations, so a file decrypts only under the seed it
	 * was encrypted with; passing null makes getKeyBytes fall back to the unique id.
	 */
	public void setSeed(byte [] seed) {
		this.seed = seed;
	}
	
	/**
	 * 고유값(unique key)을 이용하여 해당 파일을 복호화합니다.
	 * 
	 * @param inFile  : 처리될 파일 정보를 설정
	 * @param outFile : 처리된 파일 정보를 설정
	 * 
	 */
	public int decrypt(String inFile, String outFile) throws RSKSWException {
		byte[] input  = new byte[bufferSize];
		byte[] output = new byte[bufferSize];
		byte[] header = new byte[headerSize];
		
		byte[] derivedKey    = null;
		byte[] pcyper        = null;
		
		File       file_in     = new File(inFile);
		File       file_out    = new File(outFile);
		
		int bufferLength = 0;
		int result = 0;
		
		if(!file_in.exists()) {
			return -8862;
		}
		if (file_in.length() == 0)
			return -8869;
		
		try {
			inputStream  = new BufferedInputStream(new FileInputStream(file_in),  bufferSize);
			outputStream = new BufferedOutputStream(new FileOutputStream(file_out), bufferSize);
			finished = false;
		
			inputStream.read(header);
			
			if (!Arrays.equals(Arrays.copyOfRange(header, 0, 6), magic)) {
				inputStream.close();
				outputStream.close();
				return -8864;
			}
			
			pcyper     = digestKey(getKeyBytes());
			// Bytes 6 to 26 are the salt written by encrypt, so this reproduces the same second
			// init value.
			derivedKey = deriveKey(Arrays.copyOfRange(header, 6, 26));
			
			result = cipher.CBCDecryptInit(pcyper, derivedKey);
			if(result < 0) {
				inputStream.close();
				outputStream.close();
				return -8867;
			}
			
			// The loop holds back one decrypted chunk: each pass writes the previous chunk's
			// output before decrypting the next, so after the loop output still holds the last
			// chunk for padding removal.
			int pending = 0;
			while((bufferLength = inputStream.read(input)) != -1) {
				outputStream.write(output, 0, pending);
				result = cipher.CBCDecryptUpdate(output, input, bufferLength);
				pending = result;
				
				if(result < 0) {
					inputStream.close();
					outputStream.close();
					return result;
				}
			}
			
			int padLength = cipher.CBCDecryptFinal();
			if(padLength < 0) {
				inputStream.close();
				outputStream.close();
				return padLength;
			} 
			// For example, if the last update returned 1024 and final reports 8 padding bytes,
			// only 1016 bytes are written.
			outputStream.write(output, 0, result - padLength);
			
			inputStream.close();
			outputStream.close();
			
			finished = true;
		} 
		catch (FileNotFoundException e) {
			RSKSWLog.printStackTrace(e);
			throw new RSKSWException(-8862,e.getMessage());
		}
		catch (IOException e) {
			RSKSWLog.printStackTrace(e);
			throw new RSKSWException(-8868,e.getMessage());
		}

		// The written file is re-read and hashed, and the result is compared with header bytes 26
		// to 58; on a mismatch the output is deleted and -8865 is returned.
		byte[] fileHash = fileDigest(outFile);
		byte[] digest   = Arrays.copyOfRange(header, 26, 58);

		if (Arrays.equals(digest, fileHash)) {
			return result;
		} 
		else {
			File error_file = new File(outFile);
			error_file.delete();
			return -8865;
		}
	}
	
	/**
	 * 고유값(unique key)을 이용하여 해당 파일을 각각의 단락(라인)별로 복호화하기 위해 준비합니다.
	 * 고유값과 파일 헤더의 salt를 이용하여 초기화 Vector을 생성하기 때문에 내부적으로 처리될 파일의 상태를 가집니다(Stateful).
	 * 각각의 단락별 복호화를 완료하려면 반드시 {@link #decryptByLine_Final()} 함수를 호출합니다.
	 * 
	 * @see #decryptByLine_Update()
	 * @see #decryptByLine_Final() 
	 * @param inFile  : 처리될 파일 정보를 설정
	 * @return int : 준비 과정의 결과 값, 실패시에는 음수 에러 코드를 반환
	 */
	public int decryptByLine_Init(String inFile) throws RSKSWException {
		File  file;
		
		try {
			file  = new File(inFile);
			if(!file.exists()) {
				return -8862;
			}
			if(file.length() == 0) {
				return -8869;
			}
			inputStream = new BufferedInputStream(new FileInputStream(file), bufferSize);
			finished = false;
		} catch (FileNotFoundException e1) {
			return -8862;
		}
		
		int length = 0;
		try {
			// Reads into the instance header rather than a local, so decryptByLine_Update can
			// later compare against its digest.
			length = inputStream.read(header);
		} catch (IOException e) {
			RSKSWLog.printStackTrace(e);
			closeInput();
			throw new RSKSWException(-8861,e.getMessage());
		}

		// A file shorter than the 58-byte header is rejected with -8863 and its stream is closed.
		if(length != headerSize) {
			closeInput();
			return -8863;
		}

		int result = 0;
		if (Arrays.equals(Arrays.copyOfRange(header, 0, 6), magic)) {
			byte[] pcyper     = null;
			byte[] derivedKey = null;
				
			pcyper     = digestKey(getKeyBytes());
			derivedKey = deriveKey(Arrays.copyOfRange(header, 6, 26));           
			result     = cipher.CBCDecryptInit(pcyper, derivedKey);              
		} 
		else {
			result = -8867;
		}

		if(result < 0) {
			closeInput();
			return result;
		}
		// hash over the decrypted data, checked against the header digest at the end
		return KSNative.getInstance().hash_init(3);
	}
	
	/**
	 * 복호화 작업을 진행시킵니다.
	 * 이 과정은 내부적으로 읽은 블록 길이를 확인한 다음 실질적인 복호화 작업을 수행하여 리턴합니다.
	 * 그리고 복호화가 완료되었을 때 무결성 검증이 실패한다면 복호화된 데이터를 지우고 예외를 던집니다.
	 * 
	 * @see #decryptByLine_Init 
	 * @see #decryptByLine_Final 
	 * @return byte[]  :  복호화된 데이터, 복호화가 끝난 뒤에는 null
	 */
	public byte[] decryptByLine_Update() throws RSKSWException  {
		
		byte[] buffer = new byte[bufferSize];
		byte[] digest = new byte[32];
		int    result = 0;
		
		byte[] buf = null;
		if(!isFinished())
		{
			buf = new byte[bufferSize];
			
			// This local shadows the static chunk size, which is why the static one is qualified
			// with the class name below.
			int bufferSize = 0;
			boolean last = false;
			try {
				bufferSize = inputStream.read(buffer);
				// Peeks one byte with mark and reset to learn whether this chunk is the last, even
				// when it fills all 1024 bytes.
				inputStream.mark(1);
				last = inputStream.read() == -1;
				inputStream.reset();
			} catch (IOException e) {
				RSKSWLog.printStackTrace(e);
				closeInput();
				throw new RSKSWException(-8861,e.getMessage());
			}

			// A full chunk with more data after it needs no padding removal, and the whole
			// 1024-byte buffer is returned.
			if(bufferSize == RSKSWFileManager.bufferSize && !last) {
				result = cipher.CBCDecryptUpdate(buf, buffer, bufferSize);
				if(result < 0) {
					closeInput();
					throw new RSKSWException(-8867);
				}
				result = KSNative.getInstance().hash_update(buf, result);
				if(result < 0) {
					closeInput();
					throw new RSKSWException(result);
				}                         
			} 
			else if(bufferSize <= RSKSWFileManager.bufferSize){
				byte[] tempbuf = new byte[RSKSWFileManager.bufferSize]; 
				
				result = cipher.CBCDecryptUpdate(tempbuf, buffer, bufferSize); 
				if(result < 0) {
					closeInput();
					throw new RSKSWException(result);
				}
				
				// decryptByLine_Final returns the padding length and also marks the work finished
				// and closes the input. For example, a final update of 1024 bytes with 16 bytes of
				// padding leaves 1008.
				bufferSize = result - decryptByLine_Final();
				buf = new byte[bufferSize];
				
				// 패딩 길이만큼 제거
				System.arraycopy(tempbuf, 0, buf, 0, bufferSize);
				
				result = KSNative.getInstance().hash_update(buf, bufferSize);
				if(result < 0) {
					throw new RSKSWException(result);
				}

				result = KSNative.getInstance().hash_final(digest);
				if(result < 0) {
					throw new RSKSWException(result);
				}                                       
				
				// Uses the digest that decryptByLine_Init stored in the header field.
				byte[] expected = Arrays.copyOfRange(header, 26, 58);
				if (Arrays.equals(expected, digest) == false) {
					// Wipes the decrypted bytes before throwing, so data that failed verification
					// is not handed back.
					RSKSWUtils.removeBytes(buf);
					throw new RSKSWException(-8865);
				}
			}
		}
		// Returns null when called after the last chunk has been processed.
		return buf;
	}
	
	private void markFinished() {
		this.finished = true;
	}
	
	private boolean isFinished() {
		return this.finished;
	}
	
	/**
	 * Logs a close failure instead of throwing it, so error paths can call this and then throw
	 * their own code.
	 */
	private void closeInput() {
		try {
			if(inputStream != null) {
				inputStream.close();
			}
		} catch (IOException e) {
			RSKSWLog.printStackTrace(e);
		}
	}

	/**
	 * 파일을 복호화하는 작업을 마무리하는 기능입니다.
	 * 
	 * @see #decryptByLine_Init
	 * @see #decryptByLine_Update
	 * @return int : 패딩 길이를 반환
	 */
	public int decryptByLine_Final() throws RSKSWException {
		
		// Returns the padding length, or a negative code from the cipher; the input is closed and
		// the work marked finished in either case.
		int result = cipher.CBCDecryptFinal();
		markFinished();
		closeInput();
		return result;
	} 
	
	/*
	 * 	고유값을 가져옵니다.
	 *
	 * @return String : 고유값을 반환
	 */
	public String getUniqueId() {
		// Provides the default seed source used by getKeyBytes when no seed has been set.
		return RSKSWUtils.getUniqueId();
	}
}
