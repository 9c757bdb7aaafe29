/*
 * Stores Serializable objects as one file per name in a "serialize" cache directory from FileUtil,
 * using Java object streams. saveObject replaces any existing file and writes the object.
 * loadObject reads it back and turns a missing file or any read error into null. The Async
 * variants run the same calls in an AsyncTask and pass the result to a callback from
 * onPostExecute, which AsyncTask runs on the main thread.
 */
package com.pribelio.usereasyhin.utils;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.common.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * 描述：序列化对象缓存
 */
public class SerializableFileCache {

    /**
     * Any existing file is deleted and then recreated empty before writing; exceptions from
     * directory lookup, file creation or writing reach the caller.
     */
    public static boolean saveObject(String fileName, Serializable data) throws Exception {
        File cacheFile = getCacheFile(fileName);
        if (cacheFile.exists())
            cacheFile.delete();
        cacheFile.createNewFile();
        return writeObject(cacheFile, data);
    }

    /**
     * The cast to T is unchecked, so a stored object of another type shows up as a
     * ClassCastException where the caller uses the result, not here. A missing file returns null
     * quietly, while read errors are logged with the file name and also return null.
     */
    public static <T> T loadObject(@NonNull String fileName){

        T object = null;
        try {
            File cacheFile = getCacheFile(fileName);
            if (cacheFile == null || !cacheFile.exists()) {
                return null;
            }
            object = (T) readObject(cacheFile);
            if (object != null) {
                return object;
            }
        } catch (Exception e) {
            com.apkfuns.logutils.LogUtils.e("fileName:" + fileName);
            e.printStackTrace();
        }

        return null;
    }

    public static File getCacheFile(String fileName) throws Exception {
        File cacheDir = getCacheDirectory();
        return new File(cacheDir, fileName);
    }

    private static File getCacheDirectory() throws Exception{
        return FileUtil.getEHCacheFile("serialize");
    }

    /**
     * Returns true only if writing finished without an exception; a failure propagates instead of
     * returning false, and the object stream is closed in finally.
     */
    public static boolean writeObject(File file, Serializable data) throws Exception{
        boolean isOk = false;
        ObjectOutputStream oos = null;
        try {
            OutputStream fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(data);
            fos.close();
            fos.flush();
            isOk = true;
        } finally {
            if (oos != null) {
                oos.close();
            }
        }
        return isOk;
    }

    /**
     * Synchronized on the class, so concurrent reads run one at a time. Closing the object stream
     * also closes the file stream beneath it; the file stream is closed on its own only when the
     * ObjectInputStream constructor failed, for example on a bad stream header.
     */
    public synchronized static Object readObject(File file) throws Exception {
        Object obj = null;
        ObjectInputStream objectIn = null;
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(file);
            objectIn = new ObjectInputStream(fileIn);
            obj = objectIn.readObject();
        } finally {
            if (objectIn != null) {
                objectIn.close();
            } else if (fileIn != null) {
                fileIn.close();
            }
        }

        return obj;
    }

    /**
     * The file name comes from the constructor and execute() gets no arguments, so
     * doInBackground's params are empty.
     */
    public static <F> void loadObjectAsync(String fileName,LoadCallback<F> callback) {
        new LoadTask<F>(fileName, callback).execute();
    }

    public static class LoadTask<F> extends AsyncTask<String, Integer, F>{

        private String fileName;
        private LoadCallback<F> callback;

        public LoadTask(String fileName, LoadCallback<F> callback){
            this.fileName = fileName;
            this.callback = callback;
        }

        @Override
        protected F doInBackground(String... params) {
            return loadFile();
        }

        /**
         * loadObject catches its own exceptions, so a missing or unreadable file reaches the
         * callback as null.
         */
        protected F loadFile(String... params){
            F object = null;
            try {
                object = (F)loadObject(fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return object;
        }

        @Override
        protected void onPostExecute(F object) {
            // With a null callback the loaded result is simply dropped.
            if(callback != null){
                callback.onResult(object);
            }
        }
    }


    public static void saveObjectAsync(String fileName, Serializable data, SaveCallback callback) {
        new SaveTask(fileName, data, callback).execute();
    }

    private static class SaveTask extends AsyncTask<String, Integer, Boolean>{

        private String fileName;
        private Serializable data;
        private SaveCallback callback;

        public SaveTask(String fileName, Serializable data, SaveCallback callback){
            this.fileName = fileName;
            this.data = data;
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return saveFile();
        }

        /**
         * Any exception from saveObject is caught here and reported to the callback as false.
         */
        protected Boolean saveFile(String... params){
            boolean saveOk = false;
            try {
                saveOk = saveObject(fileName, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return saveOk;
        }

        @Override
        protected void onPostExecute(Boolean saveOk) {
            notifyResult(saveOk);
        }

        protected void notifyResult(Boolean saveOk){
            if(callback != null){
                callback.onResult(saveOk);
            }
        }
    }



    public interface SaveCallback{
        void onResult(boolean saveOk);
    }

    public interface LoadCallback<F>{
        void onResult(F object);
    }
}
