package com.norrovel.dating.lib.mustache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LocationHelper {
    public static final String DB_FILE_NAME = "msgeonames.sqlite";
    private Context mContext;
    private static boolean isInitDB = false;

    public LocationHelper(Context context) {
        this.mContext = context;
    }

    private SQLiteDatabase openDatabase(String databasePath) {
        SQLiteDatabase db = null;
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            // The flag is static, so the copy check runs once per process for all instances; the
            // second check inside the lock stops two threads from both copying.
            if (!isInitDB) {
                synchronized (LocationHelper.class) {
                    if (!isInitDB) {
                        // Copy the bundled database from raw resources on first use
                        File file = new File(databasePath);
                        // An existing file is never overwritten, so a changed raw resource does
                        // not replace a copy already on the device. The copy is written beside it
                        // and renamed when whole, so a copy cut short is never taken for it.
                        if (!file.exists()) {
                            is = mContext.getResources().openRawResource(R.raw.msgeonames);
                            File part = new File(databasePath + ".part");
                            fos = new FileOutputStream(part);
                            // Copies in 1 MB chunks (1024 * 1024 bytes).
                            byte[] buffer = new byte[1024 * 1024 * 1];
                            int count = 0;
                            while ((count = is.read(buffer)) > 0) {
                                fos.write(buffer, 0, count);
                            }
                            fos.close();
                            if (!part.renameTo(file)) {
                                throw new IOException("could not rename " + part);
                            }
                        }
                        // Set even when the file already existed, so later calls go straight to
                        // opening it.
                        isInitDB = true;
                    }
                }
            }
            // Any exception is printed and this method returns null on failure, so callers must
            // handle null.
            db = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return db;
    }

    private String getDBPath() {
        return App.getInstance().getApplicationContext().getFilesDir().getAbsolutePath();
    }

    public SQLiteDatabase getReadableDatabase() {
        String path = getDBPath() + "/" + DB_FILE_NAME;
        return openDatabase(path);
    }
}
