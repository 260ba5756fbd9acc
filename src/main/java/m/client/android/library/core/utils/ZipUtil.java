/*
 * Builds and extracts zip archives on the device file system. The zip overloads either walk files
 * and folders through the recursive zipEntry helper into a ZipOutputStreamM, or hand paths to
 * zip4j's ZipFile when a password may be set. The unZip overloads either stream entries one by one
 * through ZipInputStreamM or let zip4j extract everything. Every extraction path checks entries
 * with isInsideDirectory against the destination before writing. The streaming unZip also sets a
 * flag on the shared CommonLibHandler instance and removes the plain or .enc twin of each
 * extracted script or page.
 */
package m.client.android.library.core.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.zip.mzip.ZipEntry;
import m.client.android.library.core.zip.mzip.ZipInputStreamM;
import m.client.android.library.core.zip.mzip.ZipOutputStreamM;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.json.JSONArray;

public class ZipUtil {
	/**
	 * Size of the copy buffer used both when reading a file into an entry and when writing an
	 * entry out to a file.
	 */
	private static final int BUFFER_SIZE = 4096;
	/**
	 * Deflate level for the single-path zip; the list overload takes its level from the caller
	 * instead.
	 */
	private static final int COMPRESSION_LEVEL = 8;
		

	/**
	 * 입력된 경로(파일 또는 디랙터리)를 압축하여 출력 파일을 생성한다.
	 * @param input 압축할 입력 경로 - 파일 또는 디렉터리
	 * @param output 출력 파일(압축 파일)
	 */
	public static void zip(String input, String output, Context context) throws Exception {
		// The source must exist as a file or folder, and the output name must end in ".zip"
		// exactly (case-sensitive). Otherwise the method throws a localized resource message
		// before anything is created.
		File source = new File(input);
		if (!(source.isFile() || source.isDirectory()))
			throw new Exception(CommonLibUtil.getResourceString(context,"mp_cannot_found_zip_file"));
		
		// file check
		if (!output.endsWith(".zip")) 
		{
			throw new Exception(CommonLibUtil.getResourceString(context,"mp_check_zip_file_extension"));
		}
				
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		ZipOutputStreamM out = null;
		
		try {
			fos = new FileOutputStream(output);
			bos = new BufferedOutputStream(fos);
			out = new ZipOutputStreamM(bos);
			out.setLevel(COMPRESSION_LEVEL);
			// Entries keep only the file's own name, so "dir/sub/a.txt" is stored as "a.txt" and
			// the folder layout is not reproduced inside the archive.
			zipEntry(source, input, out);				
			// finish completes the archive before the finally block closes the streams.
			out.finish();	
		}
		finally {
			if (out != null) out.close();
			if (bos != null) bos.close();
			if (fos != null) fos.close();
		}
	}
	
	/**
	 * 입력된 파일 목록을 압축하여 출력 파일을 생성한다.
	 * @param files 압축할 파일 목록
	 * @param output 출력 파일(압축 파일)
	 */
	public static void zip(JSONArray files, String output, String root, int level, Context context) 	throws Exception {
		// file check
		if (!output.endsWith(".zip")) 
		{
			throw new Exception(CommonLibUtil.getResourceString(context,"mp_check_zip_file_extension"));
		}
				
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		ZipOutputStreamM out = null;
		
		try {
			//　기존 파일이 존재 하는지 체크 하자 - 에러
			File dupCheckfile = new File(root + output);
			if (dupCheckfile.exists()) {
			   	dupCheckfile.delete();
				Logger.i(dupCheckfile.getName() + "  deleted");
			}
            
			fos = new FileOutputStream(root + output);
			bos = new BufferedOutputStream(fos);
			out = new ZipOutputStreamM(bos);
			out.setLevel(level);
			
			for (int i = 0; i < files.length(); i++) {
				String path = files.getString(i);
				// Empty entries, and paths that are neither file nor folder, are skipped without
				// error. A list of only missing paths therefore still yields an archive with no
				// entries.
				if(path == null || path.length() <= 0) continue;
				File source = new File(root + path);
				if (source.isFile() || source.isDirectory()) zipEntry(source, root + path, out);
			}

			out.finish();	
		}
		finally {
			if (out != null) out.close();
			if (bos != null) bos.close();
			if (fos != null) fos.close();
		}
	}
	
//	 파일 압축
	public static void zip(JSONArray userlist, String output, String root, int level , String passwd, Context context)
			throws Exception {
		// Each element of userlist is a JSON object whose "path" field, relative to root, names a
		// file or folder. zip4j's addFolder keeps the folder itself in the archive, unlike the
		// flattening zipEntry helper.
		Log.d("jggu", "ZipUtil zip");
		// 압축파일 확장자명체크
		if (!output.endsWith(".zip")) {
			throw new Exception(CommonLibUtil.getResourceString(context,"mp_check_zip_file_extension"));
		}
		Log.d("jggu", "ZipUtil zip rootPath : " + root);
		Log.d("jggu", "ZipUtil zip output : " + output);

		// 기존 파일이 존재 하는지 체크 하자 - 에러
		File dupCheckfile = new File(root + output);
		if (dupCheckfile.exists()) {
			dupCheckfile.delete();
			Logger.i(dupCheckfile.getName() + "  deleted");
		}

		try {
			ZipFile zipfile = new ZipFile(root + output);
			ZipParameters param = new ZipParameters();
			param.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
			param.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
			
			// 압축하려는 파일에 패스워드가 있으면 처리해주자
			if(passwd != null && !passwd.trim().equals("")){
				param.setEncryptFiles(true);
				param.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
				param.setPassword(passwd);
			}

			// 입력 받은 유저목록만큼 리스트 for문을 값이 있을 경우 추가
			for (int i = 0; i < userlist.length(); i++) {
				String path = userlist.getJSONObject(i).getString("path");
				if (path == null || path.length() <= 0)
					continue;
				File sourceFile = new File(root + path);
				Log.d("jggu", "ZipUtil sourceFile : " + sourceFile);
				
				// add file to the zip
				if(sourceFile.isDirectory()){
					Log.d("jggu", "ZipUtil sourceFile 디렉토리");
					zipfile.addFolder(sourceFile, param); 
				}else{
					Log.d("jggu", "ZipUtil sourceFile 디렉토리 아님");
					zipfile.addFile(sourceFile, param); 
				}
			}
			
		} catch (ZipException e) {
			// A ZipException is logged and rethrown unchanged. JSON errors, such as a missing
			// "path" field, propagate as they are.
			Log.d("jggu", "ZipUtil e : "+e.getMessage());
			PLog.printTrace(e);
			throw e;
		}

	}

	
	/**
	 * Recurses depth-first. Directories contribute only their children and never an entry of their
	 * own, so empty folders vanish. Any folder named ".metadata", in any letter case, is skipped
	 * with its whole subtree.
	 */
	private static void zipEntry(File source, String base, ZipOutputStreamM out) throws IOException {
		if (source.isDirectory()) {
			// 제외 Path 아래는 .metadata/ 는 subfolder 를 exclude 하도록 해야 함
			if(source.getName().equalsIgnoreCase(".metadata")) return;
			File[] files = source.listFiles();
			for (int i = 0; i < files.length; i++)
				zipEntry(files[i], base, out);
			return;
		}
		
		BufferedInputStream bis = null;
		try {
			String sRelativePath = source.getPath();
			// startsAt is the index where the final name begins. For "/a/b/c.txt" (length 10) and
			// "c.txt" (length 5) it is 5, leaving "c.txt".
			int startsAt = sRelativePath.length() - source.getName().length();						
			sRelativePath = sRelativePath.substring(startsAt, sRelativePath.length());
			
			bis = new BufferedInputStream(new FileInputStream(source));
			ZipEntry entry = new ZipEntry(sRelativePath);

			// The entry keeps the file's modification time.
			entry.setTime(source.lastModified());						
			out.putNextEntry(entry);
	
			byte[] data = new byte[BUFFER_SIZE];
			int cnt;
			while ((cnt = bis.read(data, 0, BUFFER_SIZE)) != -1) 
				out.write(data, 0, cnt);
			out.closeEntry();
		}
		finally {
			if (bis != null) bis.close();			
		}
	}
	
	public static boolean unZip(File fileToUnzip, File destinationDirectory) throws IOException {
		return unZip(new FileInputStream(fileToUnzip), destinationDirectory);
	}
	
	/**
	 * Uses zip4j, and the password is applied only when the archive reports encryption. Every
	 * header is checked before extractAll runs, so one entry such as "../x" resolving outside
	 * sDestPath makes the call return false with nothing extracted. A ZipException also yields
	 * false, while other IOExceptions propagate.
	 */
	public static boolean unZip(String sFile, String sDestPath, String strPassword)	throws IOException {
		try {
			ZipFile zipFile = new ZipFile(sFile);
	
			if (zipFile.isEncrypted()) {
				zipFile.setPassword(strPassword);
			}
			File destDir = new File(sDestPath);
			for (Object header : zipFile.getFileHeaders()) {
				String entryName = ((FileHeader) header).getFileName();
				if (!isInsideDirectory(destDir, new File(destDir, entryName))) {
					PLog.i("UpdateResource RES", "invalid entry => [ " + entryName + " ]");
					return false;
				}
			}
			zipFile.extractAll(sDestPath);
		} catch (ZipException e) {
			PLog.printTrace(e);
			return false;
		}
		return true;
	}

	/**
	 * Entries are written in archive order as they are read. When an entry fails the containment
	 * check or its copy throws, the loop stops and returns false, but files already extracted stay
	 * on disk. The ZipInputStreamM is closed in the finally block on every path.
	 */
	public static boolean unZip(InputStream fileToUnzip, File destinationDirectory) throws IOException {
		boolean rtnFlag = true;
		String fileNameToUnzip;
												
		ZipInputStreamM zipFile = new ZipInputStreamM(fileToUnzip);
		ZipEntry zipEntry;
		try {
		while ((zipEntry = zipFile.getNextEntry()) != null) {
			fileNameToUnzip = zipEntry.getName();
			PLog.i("UpdateResource RES","fileNameToUnzip => [ " + fileNameToUnzip + " ]");
			// Marks the shared CommonLibHandler when an entry's name equals the start page name
			// exactly, including any folder prefix in the entry name.
			if (fileNameToUnzip.equals(CommonLibHandler.getInstance().g_strStartPageName)) 	CommonLibHandler.getInstance().startPageUpdateFlag=true;;
			File toUnzip = new File(destinationDirectory, fileNameToUnzip);
			if (!isInsideDirectory(destinationDirectory, toUnzip)) {
				PLog.i("UpdateResource RES","invalid entry => [ " + fileNameToUnzip + " ]");
				rtnFlag = false;
				break;
			}
												
			// A directory entry creates just one level, while a file entry builds all of its
			// missing parent folders itself.
			if (zipEntry.isDirectory()) {
				toUnzip.mkdir();
			}
			else {
				File parentDir = new File(toUnzip.getParent());
				if (!parentDir.exists()) parentDir.mkdirs();
				
				try {
					toUnzip = unzipEntry(zipFile, toUnzip);
					
					// .js / .html 파일의 .enc 버전(또는 원본)이 해당 Directory에 존재하면 삭제 처리
					if(fileNameToUnzip.contains(".js") || fileNameToUnzip.contains(".html")){
						if(fileNameToUnzip.contains(".enc")){
							File dupCheckFile = new File(destinationDirectory, fileNameToUnzip.replace(".enc", ""));
							if (isInsideDirectory(destinationDirectory, dupCheckFile) && dupCheckFile.exists()) {
								dupCheckFile.delete();
								Logger.i(dupCheckFile.getName() + "  deleted"); 
							}
						}else{
							File dupCheckFile = new File(destinationDirectory, fileNameToUnzip + ".enc");
							if (dupCheckFile.exists()) {
								dupCheckFile.delete();
								Logger.i(dupCheckFile.getName() + "  deleted"); 
							}
						};
					};
				} catch(Exception e) {
					rtnFlag = false;
					PLog.printTrace(e);
					break;
				}
			}													
		}
		} finally {
			zipFile.close();
		}
		return rtnFlag;
	}
	
	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. The separator suffix stops
	 * a sibling such as "/data/www2" from counting as inside "/data/www", and the directory itself
	 * counts as inside.
	 */
	private static boolean isInsideDirectory(File directory, File target) throws IOException {
		String base = directory.getCanonicalPath();
		String path = target.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	/**
	 * I/O exceptions while opening or copying are logged and passed on to the caller, as is a
	 * failure in close. The zip stream is left open for the next getNextEntry.
	 */
	protected static File unzipEntry(ZipInputStreamM zipfile, File target) throws IOException {
		FileOutputStream fos = null;
		byte[] buf = new byte[BUFFER_SIZE];						
		
		try {								
			int cnt = 0;
			// The target is created or truncated, then filled until read returns -1.
			fos = new FileOutputStream(target);
			while ((cnt = zipfile.read(buf)) != -1) fos.write(buf, 0, cnt);
		}
		catch (IOException e) {
			PLog.printTrace(e);
			throw e;
		}
		finally {
			if (fos != null) fos.close();
		}				
	
		return target;
	}
}
