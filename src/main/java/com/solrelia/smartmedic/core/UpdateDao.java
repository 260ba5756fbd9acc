/*
 * Manages a data file kept under the app's files directory: loading it as a map, restoring it with
 * a backup copy as fallback, and extracting it from an archive before loading. restoreFiles moves
 * the current file aside and asks Util.findFile for a replacement, then either drops the backup on
 * success or moves it back on failure. extractAndLoad finds an archive with Util.findFile,
 * extracts it into its own directory and deletes it. It then loads the map through Util.loadMap
 * and deletes an extracted file. File names are built from Constants.baseName, Util.getSuffix and
 * decoded strings.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.util.Log;

import com.dalleria.mvaccine.crypto.TlvBuilder;
import com.dalleria.mvaccine.crypto.Asn1Codec;
import com.solrelia.smartmedic.CompressionUtil;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.VLog;

import java.io.File;
import java.util.Map;
import java.util.Set;

public final class UpdateDao {
    public Map loadMap(Context context)
    {
        // Stays null when Util.loadMap throws NullPointerException.
        Map map = null;
        try
        {
            map = Util.loadMap(context, Asn1Codec.decode(""));
            for (String key : (Set<String>) map.keySet())
            {
                String value = (String) map.get(key);
            }
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        return map;
    }

    public boolean restoreFiles(Context context)
    {
        // Nothing is touched on disk while SmartMedic.active is false.
        if (!SmartMedic.active)
        {
            VLog.d(TlvBuilder.decode(""), Asn1Codec.decode(""));
            return false;
        }
        VLog.d(TlvBuilder.decode(""), new StringBuilder().append(Asn1Codec.decode("")).append(Constants.baseName).append(Util.getSuffix()).append(TlvBuilder.decode("")).toString());
        try
        {
            String currentPath = new StringBuilder().append(context.getFilesDir().getAbsolutePath()).append("").append(Util.getSuffix()).append(Asn1Codec.decode("")).toString();
            String backupPath = new StringBuilder().append(context.getFilesDir().getAbsolutePath()).append("").append(Util.getSuffix()).append(TlvBuilder.decode("")).toString();
            File currentFile = new File(currentPath);
            File backupFile = new File(backupPath);
            // Any older backup is removed first so the current file can be renamed onto its path.
            if (backupFile.exists())
            {
                VLog.d(Asn1Codec.decode(""), TlvBuilder.decode(""));
                backupFile.delete();
            }
            if (currentFile.exists())
            {
                VLog.d(Asn1Codec.decode(""), TlvBuilder.decode(""));
                currentFile.renameTo(backupFile);
            }
            // Success is judged only by Util.findFile returning a file that exists.
            File restored = Util.findFile(context, Constants.baseName, new StringBuilder().append(Util.getSuffix()).append(Asn1Codec.decode("")).toString(), new StringBuilder().append(Util.getSuffix()).append(TlvBuilder.decode("")).toString());
            if ((restored != null) && (restored.exists()))
            {
                VLog.d(Asn1Codec.decode(""), new StringBuilder().append(TlvBuilder.decode("")).append(Constants.baseName).append(Util.getSuffix()).append(Asn1Codec.decode("")).toString());
                // Once a replacement is found, the backup is no longer needed.
                if (backupFile.exists())
                    backupFile.delete();
                return true;
            }
            // restore failed: put the backup back in place
            if (currentFile.exists())
                currentFile.delete();
            if (backupFile.exists())
                backupFile.renameTo(currentFile);
            VLog.d(TlvBuilder.decode(""), new StringBuilder().append(Asn1Codec.decode("")).append(Constants.baseName).append(Util.getSuffix()).append(TlvBuilder.decode("")).toString());
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception, including one from renaming or deleting, reports a failed restore.
            return false;
        }
    }

    public Map extractAndLoad(Context context)
    {
        Map map = null;
        try
        {
            File found;
            try
            {
                // When baseName contains the decoded marker and Util.isValid rejects the decoded
                // value, nothing is extracted; the reason is logged only when Constants.debug is
                // set.
                if ((Constants.baseName.contains(Asn1Codec.decode(""))) && (!Util.isValid(TlvBuilder.decode(""))))
                {
                    if (!Constants.debug)
                        return null;
                    Log.d(Asn1Codec.decode(""), TlvBuilder.decode(""));
                    return null;
                }
                VLog.d(Asn1Codec.decode(""), new StringBuilder().append(TlvBuilder.decode("")).append(Constants.baseName).append(Util.getSuffix()).append(Asn1Codec.decode("")).toString());
                found = Util.findFile(context, Constants.baseName, new StringBuilder().append(Util.getSuffix()).append(TlvBuilder.decode("")).toString(), new StringBuilder().append(Util.getSuffix()).append(Asn1Codec.decode("")).toString());
                // No archive found means nothing to load, so null is returned.
                if (found == null)
                    return map;
            }
            catch (NullPointerException e)
            {
                return map;
            }
            try
            {
                File archive = new File(found.getAbsolutePath());
                try
                {
                    // Extraction goes into the archive's own directory; a failed extraction is
                    // only printed, and loading is still attempted.
                    CompressionUtil.extract(archive.getAbsolutePath(), archive.getParentFile().getAbsolutePath());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // The archive is deleted whether or not extraction succeeded.
                archive.delete();
                map = Util.loadMap(context, Util.getSuffix());
                // After loading, the file at the parent directory plus suffix and decoded name is
                // removed.
                String path = new StringBuilder().append(archive.getParentFile().getAbsolutePath()).append(File.separator).append(Util.getSuffix()).append(TlvBuilder.decode("")).toString();
                File extracted = new File(path);
                extracted.delete();
                return map;
            }
            catch (NullPointerException e)
            {
            }
            // A NullPointerException during extraction or loading returns whatever map was loaded
            // so far, possibly null.
            return map;
        }
        catch (IllegalStateException e)
        {
            // An IllegalStateException is printed and the map is returned the same way.
            e.printStackTrace();
            return map;
        }
    }
}
