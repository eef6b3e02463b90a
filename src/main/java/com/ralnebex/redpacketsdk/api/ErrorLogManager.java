/*
 * Buffers error log entries as serialized objects in one file, "log.txt", in the cache directory,
 * and uploads them as a JSON array. appendLog writes each entry and keeps the entry count and the
 * file creation time in PreferenceStore. flushIfNeeded reads those two values and hands the
 * decoded entries to ScanPresenterImpl.sendLogs. clearLogs resets both values and deletes the
 * file. init must run before getInstance, and PreferenceStore must be initialized before any
 * method that touches the count or time.
 */
package com.ralnebex.redpacketsdk.api;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ralnebex.redpacketsdk.bean.ErrorLogBean;
import com.ralnebex.redpacketsdk.presenter.impl.ScanPresenterImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorLogManager {
    /**
     * The context from the first init call; later init calls do not replace it.
     */
    private Context context;

    private static volatile ErrorLogManager errorLogManager;

    private ErrorLogManager(Context context) {
        this.context = context;
    }

    /**
     * Counts minutes from the file's creation time up to now, which the caller passes in.
     * With no file time stored, it counts from now. Example: a file time 1,800,000 ms before now
     * gives 30.
     */
    private long fileAgeMinutes(long now) {
        return (now - PreferenceStore.getInstance().getFileTime()) / (1000 * 60);
    }

    /**
     * Returns null on a JSONException, and uploadLogs leaves such entries out.
     */
    private JSONObject toJson(ErrorLogBean errorLogBean) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", errorLogBean.getName());
            jsonObject.put("url", errorLogBean.getUrl());
            jsonObject.put("timestamp", errorLogBean.getTimestamp());
            jsonObject.put("errorMsg", errorLogBean.getErrorMsg());
            jsonObject.put("request-id", errorLogBean.getRequestId());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns an empty string when external storage is not mounted, and callers treat empty as no
     * log file. When it is mounted, it returns the app's cache directory.
     */
    private String getCacheDirPath() {
        String path = "";
        if (isExternalStorageMounted()) {
            File dir = context.getCacheDir();
            path = dir.toString();
        }
        return path;
    }

    private boolean hasLogFile() {
        if (!TextUtils.isEmpty(getCacheDirPath())) {
            return new File(getCacheDirPath(), "log.txt").exists();
        }
        return false;
    }

    /**
     * Reads objects back from one ObjectInputStream until the file stream reports no bytes left,
     * which relies on appendLog keeping the file a single stream. Any failure stops reading and
     * returns the entries read so far.
     */
    private ArrayList<ErrorLogBean> readLogs() {
        ArrayList<ErrorLogBean> objects = new ArrayList<>();
        if (TextUtils.isEmpty(getCacheDirPath())) {
            return objects;
        }
        File file = new File(getCacheDirPath(), "log.txt");
        if (file.exists()) {
            FileInputStream in = null;
            ObjectInputStream in_obj = null;
            try {
                in = new FileInputStream(file);
                in_obj = new ObjectInputStream(in);
                while (in.available() > 0) {
                    ErrorLogBean detailBean = (ErrorLogBean) in_obj.readObject();
                    objects.add(detailBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in_obj != null) {
                        in_obj.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return objects;
    }

    /**
     * Does nothing when the file is empty, missing or unreadable. Otherwise it sends the list's
     * text form, a JSON array such as [{"name":...},{...}].
     */
    private void uploadLogs() {
        ArrayList<ErrorLogBean> errorLogBeans = readLogs();
        if (errorLogBeans.size() == 0) {
            return;
        }
        ArrayList<JSONObject> jsonObjects = new ArrayList<>();
        for (int i = 0; i < errorLogBeans.size(); i++) {
            JSONObject jsonObject = toJson(errorLogBeans.get(i));
            if (jsonObject != null) {
                jsonObjects.add(jsonObject);
            }
        }
        // The file and the stored count are left as they are after sending; only clearLogs resets
        // them.
        new ScanPresenterImpl().sendLogs(jsonObjects.toString());
    }

    private int getLogCount() {
        // The count comes from preferences, 0 when none is stored, rather than from reading the
        // file.
        return PreferenceStore.getInstance().getFileLength();
    }

    /**
     * The first call creates the instance; later calls keep it unchanged.
     */
    public static synchronized void init(Context context) {
        if (errorLogManager == null) {
            errorLogManager = new ErrorLogManager(context);
        }
    }

    public static synchronized ErrorLogManager getInstance() {
        if (errorLogManager == null) {
            throw new RuntimeException("please init first!");
        }
        return errorLogManager;
    }

    /**
     * Resets the count and the file time before deleting. It returns false when no file existed or
     * deletion failed. The stored time of 0 is replaced when appendLog next creates the file.
     */
    public boolean clearLogs() {
        PreferenceStore.getInstance().setFileLength(0);
        PreferenceStore.getInstance().setFileTime(0);
        File file = new File(getCacheDirPath(), "log.txt");
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    public boolean flushIfNeeded(long now) {
        // Uploads when the file exists and either holds 10 or more entries or is 30 or more
        // minutes old measured against now. The file is not cleared here.
        if (hasLogFile() && (getLogCount() >= 10 || fileAgeMinutes(now) >= 30)) {
            uploadLogs();
            return true;
        }
        return false;
    }

    public boolean appendLog(Object object) {
        // Also returns false for a null object. The object must be Serializable, or writeObject
        // throws and the catch returns false.
        if (!isExternalStorageMounted() || TextUtils.isEmpty(getCacheDirPath())) {
            return false;
        }
        if (object == null) {
            return false;
        }
        File file = new File(getCacheDirPath(), "log.txt");
        FileOutputStream out = null;
        ObjectOutputStream objectOutput = null;
        try {
            int logCount = PreferenceStore.getInstance().getFileLength();
            if (file.exists()) {
                out = new FileOutputStream(file, true);
                objectOutput = new ObjectOutputStream(out);
                // drop the 4-byte stream header just written, so the file stays one object stream
                long pos = out.getChannel().position() - 4;
                out.getChannel().truncate(pos);
                objectOutput.writeObject(object);
                objectOutput.flush();
                // The stored count goes up only after the object was written and flushed.
                PreferenceStore.getInstance().setFileLength(logCount + 1);
                return true;
            } else {
                if (file.createNewFile()) {
                    // The time is set only when the file is created, so its age counts from the
                    // first entry it holds.
                    PreferenceStore.getInstance().setFileTime(System.currentTimeMillis());
                    out = new FileOutputStream(file);
                    objectOutput = new ObjectOutputStream(out);
                    objectOutput.writeObject(object);
                    objectOutput.flush();
                    PreferenceStore.getInstance().setFileLength(logCount + 1);
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (objectOutput != null) {
                    objectOutput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached when createNewFile returns false.
        return false;
    }

    /**
     * Only builds the bean; callers pass it to appendLog to store it. A null or empty errorMsg
     * becomes the fixed text "token expired or illegal".
     */
    public ErrorLogBean createEntry(String name, String url, String timestamp, String errorMsg, String requestId) {
        ErrorLogBean errorLogBean = new ErrorLogBean();
        errorLogBean.setName(name);
        errorLogBean.setUrl(url);
        errorLogBean.setTimestamp(timestamp);
        if (TextUtils.isEmpty(errorMsg)) {
            errorLogBean.setErrorMsg("token expired or illegal");
        } else {
            errorLogBean.setErrorMsg(errorMsg);
        }
        errorLogBean.setRequestId(requestId);
        return errorLogBean;
    }
}
