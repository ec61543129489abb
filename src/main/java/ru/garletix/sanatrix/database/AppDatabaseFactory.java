/*
 * Owns the one shared AppDatabase and its file in the app's files directory. getDatabase opens it
 * on first use; exportDatabaseFile copies the file into a document folder the user chose.
 * importDatabase closes the open instance and overwrites the file from a stream, so the next
 * getDatabase call opens the new data.
 */
package ru.garletix.sanatrix.database;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppDatabaseFactory
{
    private final static String databaseFile = "sanatrix.db";

    private static AppDatabase instance = null;

    public static synchronized AppDatabase getDatabase(Context context)
    {
        if (instance == null)
        {
            // Main-thread queries are allowed, so DAO calls may run on the UI thread; TRUNCATE
            // journal mode keeps committed data in the single file that export and import copy.
            instance = Room.databaseBuilder(context, AppDatabase.class,
                    getDatabasePath(context)).allowMainThreadQueries().
                    setJournalMode(RoomDatabase.JournalMode.TRUNCATE).build();
        }

        return instance;
    }

    /**
     * Returns the created file's name, or null if creating or copying the file fails. The
     * yyyy-MM-dd_HH_mm_ss stamp keeps exports made in different seconds from clashing.
     */
    public static String exportDatabaseFile(Context context, Uri destFolderUri)
    {
        Date date = new Date();
        String dateStr = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss",
                Locale.getDefault()).format(date);

        File inputFile = new File(getDatabasePath(context));
        DocumentFile outFile = DocumentFile.fromTreeUri(context, destFolderUri).createFile(
                "application/octet-stream", "sanatrix " + dateStr + ".db");
        if (outFile == null)
        {
            return null;
        }

        try (FileInputStream inputStream = new FileInputStream(inputFile);
             OutputStream outStream = context.getContentResolver().openOutputStream(outFile.getUri()))
        {
            byte[] buffer = new byte[1024];
            int length;

            // read returns -1 at the end of the stream, which ends the copy in chunks of up to
            // 1024 bytes.
            while((length = inputStream.read(buffer)) > 0)
            {
                outStream.write(buffer, 0, length);
            }

            return outFile.getName();
        }
        catch(IOException e)
        {
            return null;
        }
    }

    public static boolean importDatabase(Context context, InputStream sourceStream)
    {
        File outFile = new File(getDatabasePath(context));

        // Closing the instance first and clearing it makes the next getDatabase open the replaced
        // file instead of reusing the old connection.
        if (instance != null)
        {
            instance.close();
            instance = null;
        }

        // false truncates the file before writing. On an IOException the method returns false, and
        // the bytes copied so far stay in the file; sourceStream is not closed here.
        try (FileOutputStream outStream = new FileOutputStream(outFile, false))
        {
            byte[] buffer = new byte[1024];
            int length;

            while((length = sourceStream.read(buffer)) > 0)
            {
                outStream.write(buffer, 0, length);
            }

            return true;
        }
        catch(IOException e)
        {
            return false;
        }
    }

    /**
     * Result is the files directory path followed by a separator and sanatrix.db.
     */
    private static String getDatabasePath(Context context)
    {
        return context.getFilesDir() + File.separator + databaseFile;
    }
}
