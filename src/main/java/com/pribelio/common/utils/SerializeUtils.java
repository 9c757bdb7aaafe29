/*
 * Stores Serializable objects in files named by the caller inside a "serialize" directory from
 * FileUtil.getEHCacheFile, and reads them back with Java object streams. Saving replaces the file
 * so it holds one object, appending adds another object stream at the end, and reading returns the
 * first object only. The async helpers run the same read or save in an AsyncTask and pass the
 * outcome to a listener when it finishes. Read errors become null and save errors become false.
 */
package com.pribelio.common.utils;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.apkfuns.logutils.LogUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializeUtils {

    private static final String SERIALIZE_DIR = "serialize";

    /**
     * 保存序列化数据到文件
     *
     * @param fileName    文件名
     * @param serializable 对象
     * @throws Exception
     */
    public static boolean saveSerializeDataToFile(String fileName, Serializable serializable) throws Exception {
        File file = getSerializeFile(fileName);
        if (file.exists()) {
            // Deleting and recreating means the file ends up holding only the object written next,
            // never earlier data.
            file.delete();
        }
        file.createNewFile();
        // Returns true or throws; false never comes back from this path.
        return saveSerializeToFile(file, serializable);
    }

    /**
     * 追加序列化数据到文件
     *
     * @param fileName
     * @param serializable
     * @throws Exception
     */
    public static boolean appendSerializeDataToFile(String fileName, Serializable serializable) throws Exception {
        File file = getSerializeFile(fileName);
        if (!file.exists()) {
            // A missing file is created empty, so the first append writes the first stream into
            // it.
            file.createNewFile();
        }
        return appendSerializeToFile(file, serializable);
    }

    /**
     * 删除序列化文件
     *
     * @param fileName
     * @throws Exception
     */
    public static void removeSerializeFile(String fileName) throws Exception {
        File file = getSerializeFile(fileName);
        // A missing file is not an error; nothing happens.
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 读取序列化文件数据
     *
     * @param fileName 文件名
     * @return 序列化对象
     */
    public static <T> T readSerializeFileToData(@NonNull String fileName) {
        try {
            File file = getSerializeFile(fileName);
            if (file != null && file.exists()) {
                // The File overload reads just the first object in the file; anything appended
                // after it is not returned.
                Object obj = readSerializeFileToData(file);
                if (obj != null) {
                    // The cast is unchecked, so a stored object of another type is not caught
                    // here; the ClassCastException surfaces where the caller assigns the result.
                    return (T) obj;
                }
            }
        } catch (Exception e) {
            LogUtils.e("fileName:" + fileName);
            e.printStackTrace();
        }

        // Null covers a missing file, any read or deserialization error, and a stored null.
        return null;
    }

    /**
     * 获取序列化File对象
     *
     * @param fileName
     * @throws Exception
     */
    public static File getSerializeFile(String fileName) throws Exception {
        File dir = getSerializeDir();
        // fileName is resolved against the directory as given, and the file need not exist yet.
        return new File(dir, fileName);
    }

    /**
     * 获取序列化文件夹
     *
     * @throws Exception
     */
    private static File getSerializeDir() throws Exception {
        return FileUtil.getEHCacheFile(SERIALIZE_DIR);
    }

    /**
     * 写入序列化文件
     *
     * @param file         文件
     * @param serializable Serializable 对象
     */
    public static boolean saveSerializeToFile(File file, Serializable serializable) throws Exception {
        ObjectOutputStream objectOutputStream = null;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            // Writes the whole object graph. A field that is not Serializable raises
            // NotSerializableException, which propagates to the caller.
            objectOutputStream.writeObject(serializable);
            fileOutputStream.close();
            fileOutputStream.flush();
        } finally {
            if (objectOutputStream != null) {
                // Closing the object stream also closes the file stream beneath it.
                objectOutputStream.close();
            }
        }
        return true;
    }



    private static boolean appendSerializeToFile(File file, Serializable serializable) throws Exception {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // The file is opened in append mode and each call starts a fresh ObjectOutputStream,
            // so every append adds a new stream header plus one object.
            fos = new FileOutputStream(file, true);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(serializable);
        } finally {
            closeStream(oos);
            closeStream(fos);
        }
        return true;
    }

    private static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取序列文件
     *
     * @param file 序列对象文件
     * @return 序列对象
     * @throws Exception
     */
    public synchronized static Object readSerializeFileToData(File file) throws Exception {
        // The method is static synchronized, so concurrent calls to it run one at a time on the
        // class lock.
        ObjectInputStream objectInputStream = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            objectInputStream = new ObjectInputStream(fileInputStream);
            return objectInputStream.readObject();
        } catch (Exception e) {
            // Errors are rethrown after the finally block has closed the streams.
            throw e;
        } finally {
            if (objectInputStream != null) {
                objectInputStream.close();
            } else {
                // Reached when the ObjectInputStream constructor failed, for example on an empty
                // or corrupt file, leaving only the file stream to close.
                closeStream(fileInputStream);
            }
        }
    }

    public static <F> void readSerializeFileToDataAsync(String fileName, OnReadSerializeFileListener<F> listener) {
        // execute() must be called on the main thread; the listener then runs there in
        // onPostExecute.
        new ReadSerializeFileTask<>(fileName, listener).execute();
    }

    public interface OnReadSerializeFileListener<F> {
        void onRead(F data);
    }

    public static class ReadSerializeFileTask<F> extends AsyncTask<String, Integer, F> {
        private OnReadSerializeFileListener<F> listener;
        private String mReadFileName;

        public ReadSerializeFileTask(String readFileName, OnReadSerializeFileListener<F> listener) {
            super();
            this.mReadFileName = readFileName;
            this.listener = listener;
        }

        @Override
        protected F doInBackground(String... params) {
            F data = null;
            try {
                // Uses the String overload, which already turns errors into null, so data is null
                // on any failure.
                data = readSerializeFileToData(mReadFileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(F f) {
            // With no listener the result is dropped.
            if (listener != null) {
                listener.onRead(f);
            }
        }
    }

    public static void saveSerializeFileAsync(String fileName, Serializable serializable, OnSaveSerializeFileListener listener) {
        new SaveSerializeTask(fileName, serializable, listener).execute();
    }

    public interface OnSaveSerializeFileListener {
        void onSave(boolean success);
    }

    private static class SaveSerializeTask extends AsyncTask<String, String, Boolean> {
        private String fileName;
        private Serializable serializable;
        private OnSaveSerializeFileListener listener;

        public SaveSerializeTask(String fileName, Serializable serializable, OnSaveSerializeFileListener listener) {
            super();
            this.fileName = fileName;
            this.serializable = serializable;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Stays false when saving throws.
            Boolean success = false;
            try {
                success = SerializeUtils.saveSerializeDataToFile(fileName, serializable);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            notifySaveResult(aBoolean);
        }

        protected void notifySaveResult(Boolean aBoolean) {
            if (listener != null) {
                listener.onSave(aBoolean);
            }
        }

    }
}
