/*
 * Stages a set of data files and a version-named native library into the app's files directory,
 * then loads that library through SmartMedicJni. The main entry point is init. It either runs
 * initPreload, or it validates the staged files with checkFiles, repairs them through refresh and
 * loads them with loadLibrary. The repair paths copy from Util.getSourceDir when a target is
 * missing or a newer version number is found there. When no source copy exists, they fall back to
 * extractResource followed by installFiles, which unpacks the bundled archive. All state is static
 * and shared: strictMode and integrityEnabled choose paths, initialized and integrityChecked
 * record outcomes, and stateLock serialises the locking entry points. The version string from
 * createUpdater(context).getUpdateLog() is read again at each use and is part of the library file
 * name.
 */
package com.solrelia.smartmedic;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.dalleria.mvaccine.crypto.CipherEnvelope;
import com.dalleria.mvaccine.crypto.ParseState;
import com.solrelia.smartmedic.core.Constants;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;
import com.solrelia.smartmedic.core.SmartMedicUpdaterImpl;
import com.solrelia.smartmedic.core.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Static-only holder whose fields are shared by every caller in the process, so two threads
 * running a repair path at once act on the same files unless they go through one of the methods
 * that take stateLock.
 */
public final class SmartMedic {
   /**
    * Read by refresh to choose prepare (true) or migrateFiles (false), and passed through to every
    * versioned CheckIntegrity.verify call.
    */
   public static boolean strictMode = true;
   /**
    * When false, initPreload, loadLibrary and checkFiles skip CheckIntegrity.verify and treat
    * integrity as passed.
    */
   public static boolean integrityEnabled = true;
   /**
    * Appended directly to the files directory path by extractResource and extractAndLoad, so it
    * must carry its own separator when it is not empty.
    */
   static String subDirectory = "";
   /**
    * Prefix for the classpath resource that extractAndLoad copies out.
    */
   static String assetDir = "";
   static String resourceDir = "";
   /**
    * Taken by initPreload, init, verifyAndRepair, verifyIntegrity and checkIntegrity. Every
    * release is guarded by isHeldByCurrentThread, and reentrancy lets a thread that already holds
    * it call another locking method.
    */
   static ReentrantLock stateLock = new ReentrantLock();
   /**
    * Set true only after a full init or initPreload succeeds and reset on failure; init returns at
    * once while it is true.
    */
   public static boolean initialized;
   public static boolean forceReload;
   /**
    * Written by checkFiles and loadLibrary; once true, init no longer re-runs checkFiles.
    */
   public static boolean integrityChecked;
   public static boolean active;
   public static String placeholder = "";
   public static String libraryPath = "";

   /**
    * Non-strict staging path selected by refresh. It copies seven named files and the
    * version-named library from the source directory into the files directory. A target is deleted
    * first when force is set or the source version is newer. If a file has neither a target nor a
    * source, the method unpacks the bundled archive, and at the end it loads the library unless
    * SmartMedicJni is already loaded.
    */
   public static void migrateFiles(Context context, boolean force) {
      String abiSuffix = "";
      // The ABI test picks a suffix that is inserted into the sixth file name and into the library
      // source name, so each device copies the variant matching its reported CPU_ABI.
      if(Build.CPU_ABI.contains(CipherEnvelope.decode(""))) {
         abiSuffix = ParseState.decode("");
      }

      // The source and target arrays are paired by index and the loop walks the source array's
      // length, so both must keep the same length and order.
      String[] sourceNames = new String[]{
         CipherEnvelope.decode(""), 
         ParseState.decode(""), 
         CipherEnvelope.decode(""), 
         ParseState.decode(""), 
         CipherEnvelope.decode(""), 
         ParseState.decode("") + abiSuffix + CipherEnvelope.decode(""), 
         ParseState.decode("")
      };
      String[] targetNames = new String[]{
         CipherEnvelope.decode(""), 
         ParseState.decode(""), 
         CipherEnvelope.decode(""), 
         ParseState.decode(""), 
         CipherEnvelope.decode(""), 
         ParseState.decode("") + abiSuffix + CipherEnvelope.decode(""), 
         ParseState.decode("")
      };
      // Names are appended with no separator, so each decoded name supplies its own.
      String filesPath = context.getFilesDir().getAbsolutePath() + "";
      // The version comparison runs only when the first target is already installed; on a fresh
      // install every target is missing and gets copied anyway.
      if(new File(filesPath + targetNames[0]).exists()) {
         VLog.log("", CipherEnvelope.decode(""));
         String installedVersion = createUpdater(context).getUpdateLog();
         installedVersion = installedVersion.replaceAll(ParseState.decode(""), "");
         if(new File(Util.getSourceDir(context) + CipherEnvelope.decode("")).exists()) {
            try {
               String sourceVersion = Util.readText(context, Util.getSourceDir(context) + ParseState.decode(""), CipherEnvelope.decode(""));
               sourceVersion = sourceVersion.replaceAll(ParseState.decode(""), "");
               VLog.log("", CipherEnvelope.decode("") + sourceVersion + ParseState.decode("") + installedVersion);
               // Both sides are parsed as decimal integers after cleanup. For example, source "12"
               // against installed "11" sets force, so every target below is deleted and copied
               // again.
               if(Integer.parseInt(sourceVersion) > Integer.parseInt(installedVersion)) {
                  force = true;
               }
            } catch (RuntimeException e) {
               force = true;
            }
         }
      }

      File filesDir = new File(context.getFilesDir().getAbsolutePath());
      if(!filesDir.exists()) {
         filesDir.mkdirs();
      }

      boolean missing = false;

      for(int i = 0; i < sourceNames.length; ++i) {
         File source = new File(Util.getSourceDir(context) + sourceNames[i]);
         File target = new File(filesPath + targetNames[i]);
         // Deleting first is what makes the existence check below copy the file again.
         if(force) {
            target.delete();
         }

         // An existing target that is not forced is kept as is. Only a target with no source at
         // all marks the set as missing.
         if(!target.exists() && source.exists()) {
            FileInputStream in = null;
            FileOutputStream out = null;
            try {
               in = new FileInputStream(source);
               // Append mode starts from an empty file here, because the branch is only reached
               // when the target does not exist.
               out = new FileOutputStream(target, true);
            } catch (IOException e) {
            }

            try {
               // copyStream already flushes and closes both streams at end of input; the
               // closeStream calls in finally cover the case where copying throws part way.
               copyStream(in, out);
            } catch (IOException e) {
               e.printStackTrace();
            } finally {
               CompressionUtil.closeStream(in);
               CompressionUtil.closeStream(out);
            }
         } else if(!target.exists() && !source.exists()) {
            missing = true;
         }
      }

      File librarySource = new File(Util.getSourceDir(context) + CipherEnvelope.decode("") + abiSuffix + ParseState.decode(""));
      // The library target name contains the current version string, so a new version produces a
      // new file name rather than overwriting the old one.
      File libraryTarget = new File(filesPath + CipherEnvelope.decode("") + createUpdater(context).getUpdateLog() + ParseState.decode(""));
      if(force) {
         libraryTarget.delete();
      }

      if(!libraryTarget.exists() && librarySource.exists()) {
         FileInputStream in = null;
         FileOutputStream out = null;
         try {
            in = new FileInputStream(librarySource);
            out = new FileOutputStream(libraryTarget, false);
         } catch (IOException e) {
         }

         try {
            copyStream(in, out);
         } catch (IOException e) {
            e.printStackTrace();
         } finally {
            CompressionUtil.closeStream(in);
            CompressionUtil.closeStream(out);
         }
      } else if(!libraryTarget.exists() && !librarySource.exists()) {
         missing = true;
      }

      // The bundled archive is the fallback only when some file is absent from both places; a
      // partly staged set that has sources is completed by copying instead.
      if(missing) {
         extractResource(context, CipherEnvelope.decode(""));
         installFiles(context);
      }

      // Guards against loading twice in one process when SmartMedicJni already reports a loaded
      // library.
      if(!SmartMedicJni.loaded && libraryTarget.exists()) {
         SmartMedicJni.loadLibrary(libraryTarget.getAbsolutePath());
      }

   }

   /**
    * Copies the classpath resource resourceDir + name into the files directory plus subDirectory.
    * The copy is skipped when the target already exists and neither of its two numeric values is
    * behind the bundled resource's values. Failures are logged, not thrown, so callers go on and
    * rely on later existence or integrity checks.
    */
   public static void extractResource(Context context, String name) {
      VLog.log("", CipherEnvelope.decode("") + name);
      String directoryPath = context.getFilesDir().getAbsolutePath() + subDirectory;
      File directory = new File(directoryPath);
      if(!directory.exists()) {
         directory.mkdirs();
      }

      if(Constants.debug) {
         Log.d("", ParseState.decode("") + context.getFilesDir().getAbsolutePath() + subDirectory + CipherEnvelope.decode("") + directory.exists());
      }

      String targetPath = directoryPath + name;
      File target = new File(targetPath);
      Log.d("", name + ParseState.decode("") + target.exists());
      Log.d("", CipherEnvelope.decode("") + resourceDir + name);
      // The installed values are read from the target file with Util.readText, and the bundled
      // values from the resource with Util.readValue, each pair using the same decoded keys.
      boolean outdated;
      if(target.exists()) {
         try {
            String installedVersion = Util.readText(context, targetPath, ParseState.decode(""));
            installedVersion = installedVersion.replaceAll(CipherEnvelope.decode(""), "");
            String installedRevision = Util.readText(context, targetPath, ParseState.decode(""));
            installedRevision = installedRevision.replaceAll(CipherEnvelope.decode(""), "");
            String bundledVersion = Util.readValue(context, resourceDir + name, ParseState.decode(""));
            bundledVersion = bundledVersion.replaceAll(CipherEnvelope.decode(""), "");
            String bundledRevision = Util.readValue(context, resourceDir + name, ParseState.decode(""));
            bundledRevision = bundledRevision.replaceAll(CipherEnvelope.decode(""), "");
            // Either a higher bundled version or a higher bundled revision marks the file
            // outdated. For example, installed 5/3 against bundled 5/4 is outdated, and 5/4
            // against 5/4 is not.
            outdated = Integer.parseInt(bundledVersion) > Integer.parseInt(installedVersion);
            if(Integer.parseInt(bundledRevision) > Integer.parseInt(installedRevision)) {
               outdated = true;
            }
         } catch (RuntimeException e) {
            // Any unreadable or non-numeric value forces the copy rather than keeping a file that
            // cannot be compared.
            outdated = true;
         }
      } else {
         // A missing target is not "outdated", but the check below still copies it because the
         // target does not exist.
         outdated = false;
      }

      if(target.exists() && !outdated) {
         return;
      }

      // The lookup is relative to SmartMedicScannerImpl's class and loader. A null stream means
      // the resource is not bundled, and the method returns without creating the target.
      InputStream in = SmartMedicScannerImpl.class.getResourceAsStream(resourceDir + name);
      if(in == null) {
         Log.d("", ParseState.decode(""));
         VLog.log("", CipherEnvelope.decode("") + name);
         return;
      }

      FileOutputStream out = null;
      boolean copied = false;
      try {
         // Opening without append truncates an outdated target before it is rewritten.
         out = new FileOutputStream(target);
         byte[] buffer = new byte[4096];
         int read = in.read(buffer, 0, 4096);

         // read returns -1 at end of stream, which ends the loop.
         while(read > 0) {
            out.write(buffer, 0, read);
            read = in.read(buffer, 0, 4096);
         }

         out.flush();
         // Set only after the last write and the flush succeed. It is used only to choose the log
         // text, so a partial file can remain after a failure.
         copied = true;
      } catch (Exception e) {
         Log.d("", ParseState.decode(""));
         e.printStackTrace();
      } finally {
         try {
            if(in != null) {
               in.close();
            }

            if(out != null) {
               out.close();
            }

            Log.d("", name + (copied ? ParseState.decode("") : CipherEnvelope.decode("")) + target.exists());
            Log.d("", name + (copied ? CipherEnvelope.decode("") : ParseState.decode("")) + target.length());
         } catch (IOException e) {
            e.printStackTrace();
            Log.d("", copied ? ParseState.decode("") : CipherEnvelope.decode(""));
         }

         VLog.log("", (copied ? CipherEnvelope.decode("") : ParseState.decode("")) + name);
      }

   }

   /**
    * Strict-mode staging used by prepare when isDebuggable is true. It differs from migrateFiles
    * in these ways: the version check needs both the first target and the source version file; a
    * null installed version forces a reinstall; a parse failure hands over to restoreMissingFiles
    * instead of forcing; and copies go through Util.copyFile.
    */
   private static void setup(Context context, boolean force) {
      VLog.log("", CipherEnvelope.decode(""));
      String abiSuffix = "";
      if(Build.CPU_ABI.contains(ParseState.decode(""))) {
         abiSuffix = CipherEnvelope.decode("");
      }

      String[] sourceNames = new String[]{
         ParseState.decode(""), 
         CipherEnvelope.decode(""), 
         ParseState.decode(""), 
         CipherEnvelope.decode(""), 
         ParseState.decode(""), 
         CipherEnvelope.decode("") + abiSuffix + ParseState.decode(""), 
         CipherEnvelope.decode("")
      };
      String[] targetNames = new String[]{
         ParseState.decode(""), 
         CipherEnvelope.decode(""), 
         ParseState.decode(""), 
         CipherEnvelope.decode(""), 
         ParseState.decode(""), 
         CipherEnvelope.decode("") + abiSuffix + ParseState.decode(""), 
         CipherEnvelope.decode("")
      };
      String filesPath = context.getFilesDir().getAbsolutePath() + "";
      File firstTarget = new File(filesPath + targetNames[0]);
      File versionSource = new File(Util.getSourceDir(context) + ParseState.decode(""));
      // Without a version file in the source directory there is nothing to compare, so existing
      // targets are kept unless they are missing.
      if(firstTarget.exists() && versionSource.exists()) {
         VLog.log("", CipherEnvelope.decode(""));
         String installedVersion = createUpdater(context).getUpdateLog();
         if(installedVersion != null) {
            installedVersion = installedVersion.replaceAll(ParseState.decode(""), "");

            try {
               String sourceVersion = Util.readText(context, Util.getSourceDir(context) + CipherEnvelope.decode(""), ParseState.decode(""));
               sourceVersion = sourceVersion.replaceAll(CipherEnvelope.decode(""), "");
               VLog.log("", ParseState.decode("") + sourceVersion + CipherEnvelope.decode("") + installedVersion);
               // Equal or older source versions keep the installed files. For example, source 7
               // against installed 7 logs and leaves force unchanged.
               if(Integer.parseInt(sourceVersion) <= Integer.parseInt(installedVersion)) {
                  VLog.log("", CipherEnvelope.decode(""));
               } else {
                  VLog.log("", ParseState.decode(""));
                  force = true;
               }
            } catch (RuntimeException e) {
               // On an unparsable version, restoreMissingFiles decides on its own whether to clean
               // up and reinstall from the bundled archive; force stays as the caller passed it.
               restoreMissingFiles(context);
            }
         } else {
            force = true;
         }
      }

      File filesDir = new File(context.getFilesDir().getAbsolutePath());
      if(!filesDir.exists()) {
         filesDir.mkdirs();
      }

      boolean missing = false;

      for(int i = 0; i < sourceNames.length; ++i) {
         File source = new File(Util.getSourceDir(context) + sourceNames[i]);
         File target = new File(filesPath + targetNames[i]);
         if(force) {
            target.delete();
         }

         if(!target.exists() && source.exists()) {
            // The logged index is one-based, so file 1 is sourceNames[0].
            VLog.log("", ParseState.decode("") + (i + 1));
            Util.copyFile(source, target);
         } else if(!target.exists() && !source.exists()) {
            VLog.log("", CipherEnvelope.decode("") + (i + 1) + ParseState.decode(""));
            missing = true;
         }
      }

      File librarySource = new File(Util.getSourceDir(context) + CipherEnvelope.decode("") + abiSuffix + ParseState.decode(""));
      // The version is fetched again here, after the copy loop may have replaced installed files.
      File libraryTarget = new File(filesPath + CipherEnvelope.decode("") + createUpdater(context).getUpdateLog() + ParseState.decode(""));
      VLog.log("", filesPath + CipherEnvelope.decode("") + createUpdater(context).getUpdateLog() + ParseState.decode("") + libraryTarget.exists());
      if(force) {
         libraryTarget.delete();
      }

      if(!libraryTarget.exists() && librarySource.exists()) {
         Util.copyFile(librarySource, libraryTarget);
      } else if(!libraryTarget.exists() && !librarySource.exists()) {
         VLog.log("", CipherEnvelope.decode(""));
         missing = true;
      }

      // Any file absent from both the files directory and the source directory triggers extraction
      // of the bundled archive and installFiles.
      if(missing) {
         extractResource(context, ParseState.decode(""));
         installFiles(context);
      }

      VLog.log("", CipherEnvelope.decode(""));
   }

   /**
    * Replaces targetPath with a copy of sourcePath. IOExceptions are printed and swallowed, so
    * callers cannot tell whether the copy happened and must check the result themselves.
    */
   public static void copyFile(String sourcePath, String targetPath) {
      File source = new File(sourcePath);
      File target = new File(targetPath);
      FileInputStream in = null;
      FileOutputStream out = null;

      try {
         // The target is deleted before opening, so a failed open or copy leaves no old file
         // behind.
         target.delete();
         in = new FileInputStream(source);
         out = new FileOutputStream(target, false);
         copyStream(in, out);
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         CompressionUtil.closeStream(in);
         CompressionUtil.closeStream(out);
      }

   }

   /**
    * Decides whether to rebuild the staged files from the bundled archive. It reinstalls when
    * needsUpdate reports a newer bundle, or when any of eight expected files, including the
    * version-named library, is missing. A reinstall runs Util.cleanup before extracting and
    * installing.
    */
   private static void restoreMissingFiles(Context context) {
      VLog.log("", ParseState.decode(""));
      boolean reinstall = false;
      // needsUpdate itself calls extractResource first, so the bundled resource is refreshed even
      // when no reinstall follows.
      if(needsUpdate(context)) {
         VLog.log("", CipherEnvelope.decode(""));
         reinstall = true;
      }

      String abiSuffix = "";
      if(Build.CPU_ABI.contains(ParseState.decode(""))) {
         abiSuffix = CipherEnvelope.decode("");
      }

      // Includes the current version string, so a library staged under an older version counts as
      // missing.
      String libraryName = ParseState.decode("") + createUpdater(context).getUpdateLog() + CipherEnvelope.decode("");
      String[] names = new String[]{
         ParseState.decode(""), 
         CipherEnvelope.decode(""), 
         ParseState.decode(""), 
         CipherEnvelope.decode(""), 
         ParseState.decode(""), 
         CipherEnvelope.decode("") + abiSuffix + ParseState.decode(""), 
         CipherEnvelope.decode(""), 
         libraryName
      };

      for(int i = 0; i < names.length; ++i) {
         String name = names[i];
         // Unlike migrateFiles, this path joins directory and name with File.separator.
         if(!new File(context.getFilesDir().getAbsolutePath() + File.separator + name).exists()) {
            VLog.log("", name + ParseState.decode(""));
            reinstall = true;
         }
      }

      VLog.log("", CipherEnvelope.decode("") + reinstall);
      if(reinstall) {
         // Cleanup runs first so that the extraction and unpacking below start from the state
         // Util.cleanup leaves.
         Util.cleanup(context);
         extractResource(context, ParseState.decode(""));
         installFiles(context);
      }

   }

   /**
    * Copies in 40960-byte chunks until read returns -1, then flushes and closes both streams.
    * Callers do not need to close them on success. If read or write throws, nothing is closed
    * here, and the caller's finally must close them.
    */
   public static void copyStream(InputStream in, OutputStream out) throws IOException {
      byte[] buffer = new byte[40960];

      while(true) {
         int read = in.read(buffer);
         if(read == -1) {
            out.flush();
            out.close();
            in.close();
            return;
         }

         out.write(buffer, 0, read);
      }
   }

   /**
    * Unpacks the archive named by a decoded file name in the files directory into that same
    * directory, then deletes the archive. It then copies the ABI-specific library file to the
    * version-named library path. On devices where needsLegacyLayout holds and CPU_ABI lacks a
    * decoded token, it also copies a second file to a fixed name.
    */
   public static void installFiles(Context context) {
      VLog.log("", ParseState.decode(""));
      String filesPath = context.getFilesDir().getAbsolutePath() + "";
      String abiSuffix = "";
      if(Build.CPU_ABI.contains(CipherEnvelope.decode(""))) {
         abiSuffix = ParseState.decode("");
      }

      // needsLegacyLayout overrides the suffix chosen from CPU_ABI, so the library variant copied
      // below follows the layout decision.
      if(needsLegacyLayout(context)) {
         abiSuffix = CipherEnvelope.decode("");
      }

      File archive = new File(filesPath + ParseState.decode(""));
      if(Constants.debug) {
         Log.d("", CipherEnvelope.decode("") + filesPath + ParseState.decode(""));
      }

      if(Constants.debug) {
         Log.d("", CipherEnvelope.decode("") + archive.exists());
      }

      VLog.log("", ParseState.decode("") + archive.exists());
      File filesDir = new File(context.getFilesDir().getAbsolutePath());
      new CompressionUtil();
      FileInputStream archiveStream = null;

      try {
         // The stream is only opened and closed. It makes a missing archive surface as
         // FileNotFoundException, which is printed, and decompress is skipped because it comes
         // after the open.
         archiveStream = new FileInputStream(archive);
         CompressionUtil.decompress(archive.getAbsolutePath(), filesDir.getAbsolutePath());
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      } finally {
         Util.closeQuietly(archiveStream);
      }

      // The archive is deleted whether or not unpacking succeeded, so a failed unpack cannot be
      // retried without extracting it again.
      archive.delete();
      createUpdater(context).getUpdateLog();
      File librarySource = new File(filesPath + CipherEnvelope.decode("") + abiSuffix + ParseState.decode(""));
      File libraryTarget = new File(filesPath + CipherEnvelope.decode("") + createUpdater(context).getUpdateLog() + ParseState.decode(""));
      // The existing versioned library is always removed, so the copy below runs whenever the
      // unpacked source is present and the library is refreshed on every install.
      if(libraryTarget.exists()) {
         libraryTarget.delete();
      }

      if(!libraryTarget.exists() && librarySource.exists()) {
         FileInputStream in = null;
         FileOutputStream out;
         try {
            in = new FileInputStream(librarySource);
            out = new FileOutputStream(libraryTarget, false);
         } catch (IOException e) {
            out = null;
         }

         try {
            copyStream(in, out);
         } catch (IOException e) {
            e.printStackTrace();
         } finally {
            CompressionUtil.closeStream(in);
            CompressionUtil.closeStream(out);
         }

         if(Constants.debug) {
            Log.d("", CipherEnvelope.decode("") + filesPath + ParseState.decode("") + abiSuffix + CipherEnvelope.decode("") + librarySource.exists());
         }
      }

      File legacySource = new File(filesPath + ParseState.decode("") + abiSuffix + CipherEnvelope.decode(""));
      // The second copy happens only when CPU_ABI lacks the decoded token and needsLegacyLayout is
      // true; otherwise nothing further is done.
      if(!Build.CPU_ABI.contains(ParseState.decode("")) && needsLegacyLayout(context)) {
         File legacyTarget = new File(filesPath + CipherEnvelope.decode(""));
         if(Constants.debug) {
            Log.d("", ParseState.decode("") + filesPath + CipherEnvelope.decode("") + legacyTarget.exists());
         }

         // The target is deleted first so that the existence check below always copies when the
         // source exists.
         if(legacyTarget.exists()) {
            legacyTarget.delete();
         }

         if(Constants.debug) {
            Log.d("", ParseState.decode("") + filesPath + CipherEnvelope.decode("") + legacyTarget.exists());
         }

         if(Constants.debug) {
            Log.d("", ParseState.decode("") + filesPath + CipherEnvelope.decode("") + legacySource.exists());
         }

         if(!legacyTarget.exists() && legacySource.exists()) {
            FileInputStream in = null;
            FileOutputStream out = null;
            try {
               in = new FileInputStream(legacySource);
               out = new FileOutputStream(legacyTarget, false);
            } catch (IOException e) {
            }

            try {
               copyStream(in, out);
            } catch (IOException e) {
               e.printStackTrace();
            } finally {
               CompressionUtil.closeStream(in);
               CompressionUtil.closeStream(out);
            }

            if(Constants.debug) {
               Log.d("", ParseState.decode("") + filesPath + CipherEnvelope.decode("") + createUpdater(context).getUpdateLog() + ParseState.decode("") + legacyTarget.exists());
            }
         }

         VLog.log("", CipherEnvelope.decode(""));
      }

   }

   /**
    * Returns true for API levels below 23 without any lookup. On 23 and above it returns true when
    * bit 28 (0x10000000) of the package's applicationInfo.flags is set. A failed package lookup
    * also returns true, so false comes only from a successful lookup with that bit clear.
    */
   public static boolean isDebuggable(Context context) {
      VLog.log("", ParseState.decode(""));
      if(Build.VERSION.SDK_INT < 23) {
         VLog.log("", CipherEnvelope.decode(""));
         return true;
      } else {
         try {
            if((context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.flags & 268435456) != 0) {
               VLog.log("", ParseState.decode(""));
               return true;
            }

            VLog.log("", CipherEnvelope.decode(""));
            return false;
         } catch (Exception e) {
            e.printStackTrace();
            return true;
         }
      }
   }

   /**
    * Builds a library path from the files directory, subDirectory, the given name and the current
    * version string. If that file does not exist yet, it fills it from the classpath resource
    * assetDir + name. The library at that path is then always loaded, whether it existed before or
    * not. Copy failures are printed and rethrown to the caller.
    */
   public static void extractAndLoad(Context context, String name) throws Exception {
      String directoryPath = context.getFilesDir().getAbsolutePath() + subDirectory;
      String libraryPath = directoryPath + name + ParseState.decode("") + createUpdater(context).getUpdateLog() + CipherEnvelope.decode("");
      File library = new File(libraryPath);
      if(!library.exists()) {
         InputStream in = null;
         FileOutputStream out = null;

         try {
            in = SmartMedicScannerImpl.class.getResourceAsStream(assetDir + name);
            out = new FileOutputStream(library);
            byte[] buffer = new byte[4096];
            int read = in.read(buffer, 0, 4096);

            while(read > 0) {
               out.write(buffer, 0, read);
               read = in.read(buffer, 0, 4096);
            }

            out.flush();
         } catch (Exception e) {
            e.printStackTrace(System.out);
            throw e;
         } finally {
            try {
               if(in != null) {
                  in.close();
               }

               if(out != null) {
                  out.close();
               }
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }

      if(Constants.debug) {
         System.out.println(ParseState.decode("") + library.exists());
      }

      // Runs on every call, even when the file was already present, so a stale file with the same
      // versioned name is loaded as is.
      SmartMedicJni.loadLibrary(library.getAbsolutePath());
   }

   /**
    * When isDebuggable is false, the answer depends only on the lowercased CPU_ABI containing a
    * decoded token. When it is true, a marker file in the source directory forces true, and
    * without the marker the same ABI test applies.
    */
   public static boolean needsLegacyLayout(Context context) {
      if(!isDebuggable(context)) {
         return Build.CPU_ABI.toLowerCase().contains(CipherEnvelope.decode(""));
      } else {
         File marker = new File(Util.getSourceDir(context) + ParseState.decode(""));
         // In the marker-present branch the second exists() call returns true, so a present marker
         // always yields true.
         return !marker.exists()?Build.CPU_ABI.toLowerCase().contains(CipherEnvelope.decode("")):marker.exists();
      }
   }

   /**
    * When isDebuggable is true, runs setup with the force flag. Otherwise runs
    * restoreMissingFiles, which ignores force. Either way it loads the version-named library if it
    * exists afterwards.
    */
   public static void prepare(Context context, boolean force) {
      if(isDebuggable(context)) {
         setup(context, force);
      } else {
         restoreMissingFiles(context);
      }

      File library = new File(context.getFilesDir().getAbsolutePath() + File.separator + ParseState.decode("") + createUpdater(context).getUpdateLog() + CipherEnvelope.decode(""));
      if(library.exists()) {
         SmartMedicJni.loadLibrary(library.getAbsolutePath());
      }

   }

   /**
    * Preload initialisation under stateLock. It first reinstalls when needsUpdate reports newer
    * bundled files. It then verifies integrity (unless disabled) and loads the versioned library.
    * If verification fails or the library is not loaded, it reinstalls once more, re-verifies and
    * throws when that second attempt still fails. A final loadLibrary call with a fixed decoded
    * name follows.
    */
   public static void initPreload(Context context) throws Exception {
      stateLock.lock();

      try {
         if(Constants.debug) {
            Log.d("", ParseState.decode("") + strictMode);
         }

         // needsUpdate returns true when its files are missing or unparsable, so a first run
         // always extracts and installs before verification.
         if(needsUpdate(context)) {
            if(Constants.debug) {
               Log.d("", CipherEnvelope.decode(""));
            }

            extractResource(context, ParseState.decode(""));
            installFiles(context);
         }

         boolean valid;
         if(integrityEnabled) {
            if(Constants.debug) {
               Log.d("", CipherEnvelope.decode(""));
            }

            valid = CheckIntegrity.verify(context, createUpdater(context).getUpdateLog(), strictMode);
            if(Constants.debug) {
               Log.d("", ParseState.decode(""));
            }
         } else {
            valid = true;
         }

         File library = new File(context.getFilesDir().getAbsolutePath() + File.separator + CipherEnvelope.decode("") + createUpdater(context).getUpdateLog() + ParseState.decode(""));
         if(library.exists()) {
            SmartMedicJni.loadLibrary(library.getAbsolutePath());
         }

         // One retry is allowed: a failed check or a failed load triggers a full reinstall before
         // giving up.
         if(!valid || !SmartMedicJni.loaded) {
            if(Constants.debug) {
               Log.d("", CipherEnvelope.decode(""));
            }

            extractResource(context, ParseState.decode(""));
            installFiles(context);
            // With integrity disabled, valid was set true above, so only the enabled branch, which
            // re-verifies after the reinstall, can throw here.
            if(!integrityEnabled) {
               if(!valid) {
                  throw new Exception(CipherEnvelope.decode(""));
               }
            } else if(!CheckIntegrity.verify(context, createUpdater(context).getUpdateLog(), strictMode)) {
               throw new Exception(CipherEnvelope.decode(""));
            }
         }

         if(Constants.debug) {
            Log.d("", ParseState.decode(""));
         }

         // Set before the final load call; if anything in the try throws, the catch resets it to
         // false and rethrows.
         initialized = true;
         String abiSuffix = "";
         if(Build.CPU_ABI.contains(CipherEnvelope.decode(""))) {
            abiSuffix = ParseState.decode("");
         }

         // This call passes a name built from decoded parts and the ABI suffix rather than an
         // absolute files-directory path.
         SmartMedicJni.loadLibrary(CipherEnvelope.decode("") + abiSuffix + ParseState.decode(""));
      } catch (Exception e) {
         initialized = false;
         e.printStackTrace();
         throw e;
      } finally {
         if(stateLock.isHeldByCurrentThread()) {
            stateLock.unlock();
         }
      }

   }

   /**
    * Reports whether the staged files need replacing. It first refreshes the bundled resource
    * through extractResource. It returns true when either of two files is missing, when a value
    * cannot be parsed, or when the bundled version or revision is higher than the updater's log or
    * message value.
    */
   static boolean needsUpdate(Context context) {
      extractResource(context, ParseState.decode(""));
      String filesPath = context.getFilesDir().getAbsolutePath() + "";
      // Either file missing falls through to the final return true.
      if(new File(filesPath + CipherEnvelope.decode("")).exists()) {
         VLog.log("", ParseState.decode(""));
         if(new File(filesPath + CipherEnvelope.decode("")).exists()) {
            String installedVersion = createUpdater(context).getUpdateLog();
            installedVersion = installedVersion.replaceAll(ParseState.decode(""), "");
            String installedRevision = createUpdater(context).getUpdateMessage();
            installedRevision = installedRevision.replaceAll(CipherEnvelope.decode(""), "");

            int bundled;
            int installed;
            try {
               String bundledVersion = Util.readText(context, filesPath + ParseState.decode(""), CipherEnvelope.decode(""));
               String bundledRevision = Util.readText(context, filesPath + ParseState.decode(""), CipherEnvelope.decode(""));
               bundledVersion = bundledVersion.replaceAll(ParseState.decode(""), "");
               bundledRevision = bundledRevision.replaceAll(CipherEnvelope.decode(""), "");
               VLog.log("", ParseState.decode("") + bundledVersion + CipherEnvelope.decode("") + installedVersion);
               VLog.log("", ParseState.decode("") + bundledRevision + CipherEnvelope.decode("") + installedRevision);
               // Version is compared first and revision only on a tie. For example, bundled 3/9
               // against installed 3/8 returns true, and 3/8 against 3/8 returns false.
               if(Integer.parseInt(bundledVersion) > Integer.parseInt(installedVersion)) {
                  return true;
               }

               bundled = Integer.parseInt(bundledRevision);
               installed = Integer.parseInt(installedRevision);
            } catch (RuntimeException e) {
               // Null or non-numeric values count as needing an update.
               return true;
            }

            if(bundled > installed) {
               return true;
            }

            return false;
         }
      }

      return true;
   }

   /**
    * Returns true without locking when enabled is false. Otherwise it verifies under stateLock. On
    * failure it re-extracts the bundled resource and rebuilds two files through clearCache, then
    * returns a second verification. Any exception yields false.
    */
   public static boolean verifyAndRepair(Context context, boolean enabled) {
      if(!enabled) {
         return true;
      } else {
         stateLock.lock();

         try {
            boolean valid = CheckIntegrity.verify(context, enabled);
            VLog.log(ParseState.decode(""), CipherEnvelope.decode("") + valid);
            if(valid) {
               return valid;
            }

            VLog.log(ParseState.decode(""), CipherEnvelope.decode(""));
            String filesPath = context.getFilesDir().getAbsolutePath() + "";
            File archive = new File(filesPath + ParseState.decode(""));
            if(archive.exists() && !archive.canWrite()) {
               // Restores owner-only write permission so that a later step that rewrites or
               // deletes the archive is not blocked by a read-only copy.
               archive.setWritable(true, true);
            }

            extractResource(context, CipherEnvelope.decode(""));
            clearCache(context);
            boolean repaired = CheckIntegrity.verify(context, enabled);
            VLog.log(ParseState.decode(""), CipherEnvelope.decode("") + repaired);
            return repaired;
         } catch (Exception e) {
            return false;
         } finally {
            if(stateLock.isHeldByCurrentThread()) {
               stateLock.unlock();
            }

         }
      }
   }

   /**
    * Does nothing once initialized is true. In preload builds it delegates to initPreload, which
    * takes the lock itself. Otherwise, under stateLock, it repairs the files when the check fails
    * and then loads the library. A non-zero loadLibrary result becomes an exception, and any
    * exception resets initialized and is rethrown.
    */
   public static void init(Context context) throws Exception {
      if(!initialized) {
         if(Constants.IS_PRELOAD) {
            initPreload(context);
         } else {
            try {
               stateLock.lock();
               if(Constants.debug) {
                  Log.d("", CipherEnvelope.decode("") + strictMode + ParseState.decode(""));
               }

               // Short-circuit evaluation skips checkFiles after an earlier successful integrity
               // check. refresh runs with force false, so only missing or outdated files are
               // replaced.
               if(!integrityChecked && !checkFiles(context).booleanValue()) {
                  refresh(context, Boolean.valueOf(false));
               }

               // loadLibrary returns 0 only on success; 1 and 2 both abort initialisation here.
               if(!SmartMedicJni.loaded && loadLibrary(context) != 0) {
                  throw new Exception(CipherEnvelope.decode(""));
               }

               if(Constants.debug) {
                  Log.d("", ParseState.decode(""));
               }

               initialized = true;
            } catch (Exception e) {
               initialized = false;
               e.printStackTrace();
               throw e;
            } finally {
               if(stateLock.isHeldByCurrentThread()) {
                  stateLock.unlock();
               }

            }

            // Reached only on success, because the catch above rethrows.
            Log.d("", CipherEnvelope.decode(""));
         }
      }
   }

   /**
    * Unpacks the archive into a temporary subdirectory of the files directory and copies two named
    * entries from it into the files directory. It then deletes the temporary files, the temporary
    * directory and the archive. An absent archive is printed and skipped, and the archive delete
    * still runs.
    */
   public static void clearCache(Context context) {
      String filesPath = context.getFilesDir().getAbsolutePath() + "";
      File archive = new File(filesPath + ParseState.decode(""));
      VLog.log("", CipherEnvelope.decode("") + filesPath + ParseState.decode(""));
      VLog.log("", CipherEnvelope.decode("") + archive.exists());
      String tempPath = context.getFilesDir().getAbsolutePath() + File.separator + ParseState.decode("");
      File tempDir = new File(tempPath);
      if(!tempDir.exists()) {
         // mkdir creates a single level, which is enough because the parent is the files
         // directory.
         tempDir.mkdir();
      }

      new CompressionUtil();
      FileInputStream archiveStream = null;

      try {
         archiveStream = new FileInputStream(archive);
         CompressionUtil.decompress(archive.getAbsolutePath(), tempDir.getAbsolutePath());
         // copyFile deletes and overwrites each destination and swallows its own IOExceptions, so
         // a missing entry leaves that destination deleted.
         copyFile(tempPath + File.separator + CipherEnvelope.decode(""), context.getFilesDir().getAbsolutePath() + File.separator + ParseState.decode(""));
         copyFile(tempPath + File.separator + CipherEnvelope.decode(""), context.getFilesDir().getAbsolutePath() + File.separator + ParseState.decode(""));

         File[] files = tempDir.listFiles();
         for(File file : files) {
            file.delete();
         }

         tempDir.delete();
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         Util.closeQuietly(archiveStream);
      }

      // The archive is removed whatever the outcome, so another run needs extractResource to
      // supply it again.
      archive.delete();
      VLog.log("", CipherEnvelope.decode("") + (new File(filesPath + ParseState.decode(""))).exists());
      VLog.log("", CipherEnvelope.decode("") + (new File(filesPath + ParseState.decode(""))).exists());
   }

   /**
    * Returns 0 when the library is already loaded, or when loading succeeds with integrity
    * passing. The first attempt loads the existing versioned file. On failure it runs refresh and
    * re-verifies, and tries loading again only if verification passed. If integrity or loading
    * still fails, it reinstalls from the bundled archive and re-verifies, and a final integrity
    * failure throws into the catch. The final integrity outcome is stored in integrityChecked.
    */
   public static int loadLibrary(Context context) throws Exception {
      int result;
      boolean integrityOk = true;
      boolean libraryLoaded = true;
      if(Constants.debug) {
         Log.d("", ParseState.decode(""));
      }

      try {
         if(!SmartMedicJni.loaded) {
            libraryLoaded = checkFilesLoaded(context);
            if(!libraryLoaded) {
               // integrityOk is still true at this point, so refresh runs with force set and
               // replaces every staged file.
               refresh(context, integrityOk);
               if(integrityEnabled) {
                  integrityOk = CheckIntegrity.verify(context, createUpdater(context).getUpdateLog(), strictMode);
               }

               // Loading is retried only after a passed verification, so a library that failed
               // verification is not loaded here.
               if(integrityOk) {
                  libraryLoaded = checkFilesLoaded(context);
               }
            }

            if(!integrityOk || !libraryLoaded) {
               VLog.log("", CipherEnvelope.decode(""));
               VLog.log("", ParseState.decode(""));
               extractResource(context, CipherEnvelope.decode(""));
               installFiles(context);
               if(integrityEnabled) {
                  integrityOk = CheckIntegrity.verify(context, createUpdater(context).getUpdateLog(), strictMode);
               }

               // The load result is recomputed even if integrity failed, so that the catch can
               // report 1 or 2 from the latest attempt.
               libraryLoaded = checkFilesLoaded(context);
               if(!integrityOk) {
                  throw new Exception(ParseState.decode(""));
               }
            }
         }

         // Zero also covers the case where SmartMedicJni was already loaded and nothing was
         // checked.
         result = 0;
      } catch (Exception e) {
         // 1 when the library is loaded, 2 when it is not
         result = libraryLoaded ? 1 : 2;
      }

      // Stays true when no verification ran, for example when the first load succeeded or
      // integrity is disabled. For example, a failed load with a failed verify, followed by a
      // reinstall that verifies and loads, returns 0 and stores true.
      integrityChecked = integrityOk;
      return result;
   }

   /**
    * Returns true without locking when enabled is false. Otherwise it verifies under stateLock,
    * and on failure reinstalls from the bundled archive through extractResource and installFiles
    * and verifies again. Unlike verifyAndRepair, exceptions are not caught; the lock is still
    * released in finally.
    */
   public static boolean verifyIntegrity(Context context, boolean enabled) {
      if(!enabled) {
         return true;
      } else {
         stateLock.lock();

         boolean valid;
         try {
            valid = CheckIntegrity.verify(context, createUpdater(context).getUpdateLog(), strictMode);
            VLog.log(CipherEnvelope.decode(""), ParseState.decode("") + valid);
            if(!valid) {
               VLog.log(CipherEnvelope.decode(""), ParseState.decode(""));
               extractResource(context, CipherEnvelope.decode(""));
               installFiles(context);
               valid = CheckIntegrity.verify(context, createUpdater(context).getUpdateLog(), strictMode);
               VLog.log(ParseState.decode(""), CipherEnvelope.decode("") + valid);
            }
         } finally {
            if(stateLock.isHeldByCurrentThread()) {
               stateLock.unlock();
            }

         }

         return valid;
      }
   }

   /**
    * Loads the version-named library from the files directory and returns the loader's result, or
    * false when the file is absent. The decoded prefix is appended without File.separator, so it
    * supplies its own.
    */
   public static boolean checkFilesLoaded(Context context) throws Exception {
      boolean loaded = false;
      File library = new File(context.getFilesDir().getAbsolutePath() + ParseState.decode("") + createUpdater(context).getUpdateLog() + CipherEnvelope.decode(""));
      if(library.exists()) {
         loaded = SmartMedicJni.loadLibrary(library.getAbsolutePath());
      }

      return loaded;
   }

   /**
    * Runs the four-argument CheckIntegrity.verify under stateLock and maps any exception to false.
    */
   public static boolean checkIntegrity(Context context, String name, String value, boolean strict) {
      stateLock.lock();

      boolean valid;
      try {
         valid = CheckIntegrity.verify(context, name, value, strict);
      } catch (Exception e) {
         valid = false;
      } finally {
         if(stateLock.isHeldByCurrentThread()) {
            stateLock.unlock();
         }

      }

      return valid;
   }

   /**
    * force must not be null: unboxing it throws NullPointerException before either path runs.
    */
   public static void refresh(Context context, Boolean force) throws Exception {
      if(strictMode) {
         prepare(context, force.booleanValue());
      } else {
         migrateFiles(context, force.booleanValue());
      }
   }

   /**
    * Returns a new scanner instance on every call; nothing is cached here.
    */
   public static SmartMedicScanner createScanner(Context context) {
      return new SmartMedicScannerImpl(context);
   }

   /**
    * Returns true only when the files directory exists, all seven staged files exist and the
    * version-named library exists. Unlike checkFiles, it does no version comparison and leaves
    * integrityChecked untouched.
    */
   public static Boolean checkFilesPresent(Context context) throws Exception {
      boolean present = true;
      String abiSuffix = "";
      if(Build.CPU_ABI.contains(CipherEnvelope.decode(""))) {
         abiSuffix = ParseState.decode("");
      }

      String[] names = new String[]{
         CipherEnvelope.decode(""), 
         ParseState.decode(""), 
         CipherEnvelope.decode(""), 
         ParseState.decode(""), 
         CipherEnvelope.decode(""), 
         ParseState.decode("") + abiSuffix + CipherEnvelope.decode(""), 
         ParseState.decode("")
      };
      String filesPath = context.getFilesDir().getAbsolutePath() + "";
      File filesDir = new File(context.getFilesDir().getAbsolutePath());
      if(!filesDir.exists()) {
         present = false;
      }

      if(present) {
         // The literal bound 7 equals the name array's length; changing the array requires
         // changing this bound.
         for(int i = 0; i < 7; ++i) {
            if(!(new File(filesPath + names[i])).exists()) {
               present = false;
               break;
            }
         }

         // filesDir is concatenated through File.toString, which gives its path, so this matches
         // the string form used elsewhere.
         File library = new File(filesDir + CipherEnvelope.decode("") + createUpdater(context).getUpdateLog() + ParseState.decode(""));
         if(!library.exists()) {
            present = false;
         }
      }

      return Boolean.valueOf(present);
   }

   /**
    * Each call builds a new SmartMedicUpdaterImpl, so every getUpdateLog call in this class goes
    * through a fresh instance.
    */
   public static SmartMedicUpdater createUpdater(Context context) {
      return new SmartMedicUpdaterImpl(context);
   }

   /**
    * Same presence checks as checkFilesPresent, plus a check that the source directory does not
    * hold a newer version. It also sets integrityChecked: the verification result when the files
    * are present and integrity is enabled, true when integrity is disabled, and false when
    * anything is missing or outdated.
    */
   public static Boolean checkFiles(Context context) throws Exception {
      boolean present = true;
      String abiSuffix = "";
      if(Build.CPU_ABI.contains(CipherEnvelope.decode(""))) {
         abiSuffix = ParseState.decode("");
      }

      String[] names = new String[]{
         CipherEnvelope.decode(""), 
         ParseState.decode(""), 
         CipherEnvelope.decode(""), 
         ParseState.decode(""), 
         CipherEnvelope.decode(""), 
         ParseState.decode("") + abiSuffix + CipherEnvelope.decode(""), 
         ParseState.decode("")
      };
      String filesPath = context.getFilesDir().getAbsolutePath() + "";
      File filesDir = new File(context.getFilesDir().getAbsolutePath());
      if(!filesDir.exists()) {
         present = false;
      }

      if(present) {
         for(int i = 0; i < 7; ++i) {
            if(!(new File(filesPath + names[i])).exists()) {
               present = false;
               break;
            }
         }

         if(present) {
            File library = new File(filesDir + CipherEnvelope.decode("") + createUpdater(context).getUpdateLog() + ParseState.decode(""));
            if(!library.exists()) {
               present = false;
            }
         }

         // The version comparison runs only when everything is present and the source directory
         // has a version file. A non-numeric value throws NumberFormatException out of this
         // method, and init's catch then resets initialized.
         if(present) {
            File versionSource = new File(Util.getSourceDir(context) + CipherEnvelope.decode(""));
            if(versionSource.exists()) {
               String installedVersion = createUpdater(context).getUpdateLog();
               String sourceVersion = Util.readText(context, Util.getSourceDir(context) + ParseState.decode(""), CipherEnvelope.decode(""));
               installedVersion = installedVersion.replaceAll(ParseState.decode(""), "");
               sourceVersion = sourceVersion.replaceAll(CipherEnvelope.decode(""), "");
               // For example, source 4 against installed 3 reports the files as not present, which
               // makes init run refresh.
               if(Integer.parseInt(sourceVersion) > Integer.parseInt(installedVersion)) {
                  present = false;
               }
            }
         }
      }

      if(present) {
         if(integrityEnabled) {
            integrityChecked = CheckIntegrity.verify(context, createUpdater(context).getUpdateLog(), strictMode);
         } else {
            integrityChecked = true;
         }
      } else {
         // Absent or outdated files always clear integrityChecked, so the next init repeats the
         // check.
         integrityChecked = false;
      }

      return Boolean.valueOf(present);
   }
}
