/*
 * Each getter returns a Single through load, which runs on an I/O thread, syncs first when the
 * file is absent, parses with its callable and delivers on the main thread. sync is synchronized,
 * so the background check from init and any loads never talk to the server at the same time. sync
 * sends the local md5 of each file and downloads those the server flags. download writes to a
 * temporary file and renames it, so a read sees either the old file or the whole new one.
 */
package com.pribelio.usereasyhin.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribelio.common.entity.ConfigFile;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.entity.AreaCodeConfig;
import com.pribelio.usereasyhin.entity.CityEntity;
import com.pribelio.usereasyhin.entity.EmergencyConfig;
import com.pribelio.usereasyhin.entity.VIPConfig;
import com.pribelio.usereasyhin.request.ConfigFileListRequest;

import de.greenrobot.event.EventBus;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The JSON configuration files the server publishes (command 358 lists them with their md5 and
 * URL): the fast consult settings, the city list, the VIP switch, the roaming area codes and the
 * base data of the older screens (banners, columns, departments). Each
 * is kept in the app's files under config/; a file that changed on the server is fetched again.
 * The city list starts from the copy in the assets.
 */
public class ConfigFileManager {

    private static final String EMERGENCY_CONFIG = "emergency_config.json";
    private static final String CITY_LIST = "city_list.json";
    private static final String VIP_CONFIG = "vip_config.json";
    private static final String GLOBAL_ROAMING_AREAS = "global_roaming_areas.json";
    private static final String BASE_DATA = "base_data.json";
    /**
     * Both the list reported to the server and the names sync will write; a new config file needs
     * an entry here.
     */
    private static final String[] FILE_NAMES = {EMERGENCY_CONFIG, CITY_LIST, VIP_CONFIG, GLOBAL_ROAMING_AREAS, BASE_DATA};

    /** Checks the files against the server in the background. */
    public static void init(final Context context) {
        // fromCallable defers sync until subscribed, which the subscribe below does at once.
        Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return sync(context.getApplicationContext());
            }
        }).subscribeOn(Schedulers.io()).subscribe(new io.reactivex.functions.BiConsumer<Boolean, Throwable>() {
            @Override
            public void accept(Boolean updated, Throwable error) {
                // Failures such as a server error are only printed; the updated flag is ignored.
                if (error != null) {
                    error.printStackTrace();
                }
            }
        });
    }

    public static Single<EmergencyConfig> getEmergencyConfig() {
        return load(EMERGENCY_CONFIG, new Callable<EmergencyConfig>() {
            @Override
            public EmergencyConfig call() throws Exception {
                // Gson returns null for null text, which load then turns into an error.
                return new Gson().fromJson(read(EMERGENCY_CONFIG), EmergencyConfig.class);
            }
        });
    }

    public static Single<VIPConfig> getVipConfig() {
        return load(VIP_CONFIG, new Callable<VIPConfig>() {
            @Override
            public VIPConfig call() throws Exception {
                return new Gson().fromJson(read(VIP_CONFIG), VIPConfig.class);
            }
        });
    }

    public static Single<List<AreaCodeConfig>> getGlobalRoamingAreas() {
        return load(GLOBAL_ROAMING_AREAS, new Callable<List<AreaCodeConfig>>() {
            @Override
            public List<AreaCodeConfig> call() throws Exception {
                // The TypeToken keeps the element type, so Gson builds AreaCodeConfig items and
                // not maps.
                return new Gson().fromJson(read(GLOBAL_ROAMING_AREAS), new TypeToken<List<AreaCodeConfig>>() {
                }.getType());
            }
        });
    }

    /** The base data object as JSON text. */
    public static Single<String> getBaseData() {
        return load(BASE_DATA, new Callable<String>() {
            @Override
            public String call() throws Exception {
                return read(BASE_DATA);
            }
        });
    }

    /** Every city of the province list, in file order. */
    public static Single<List<CityEntity>> getCityList() {
        return load(CITY_LIST, new Callable<List<CityEntity>>() {
            @Override
            public List<CityEntity> call() throws Exception {
                // Expects {"province_list":[{"city_list":[{"city_id":…,"city_name":…}]}]}; getInt
                // throws on a missing city_id, while optString gives "" for a missing name.
                JSONArray provinces = new JSONObject(read(CITY_LIST)).getJSONArray("province_list");
                List<CityEntity> cities = new ArrayList<>();
                for (int i = 0; i < provinces.length(); i++) {
                    JSONArray cityArray = provinces.getJSONObject(i).getJSONArray("city_list");
                    for (int j = 0; j < cityArray.length(); j++) {
                        JSONObject city = cityArray.getJSONObject(j);
                        cities.add(new CityEntity(city.getInt("city_id"), city.optString("city_name")));
                    }
                }
                return cities;
            }
        });
    }

    /**
     * Reads a file on an I/O thread and delivers it on the main thread. A file not yet on the
     * device is fetched from the server first; a parse failure or a file still missing is an error.
     */
    private static <T> Single<T> load(final String fileName, final Callable<T> parser) {
        return Single.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                // The city list is never fetched here, because read falls back to the assets copy.
                if (!file(fileName).exists() && !CITY_LIST.equals(fileName)) {
                    sync(EHApp.getInstance());
                }
                T value = parser.call();
                // A file still absent after sync makes read return null, so the parser yields null
                // and this fails.
                if (value == null) {
                    throw new IOException("empty config file " + fileName);
                }
                return value;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Fetches every file the server marks as changed. Returns whether any file was replaced. */
    private static synchronized boolean sync(Context context) throws Request.ErrorResponse {
        // An absent file is reported with md5 "".
        List<ConfigFile> localFiles = new ArrayList<>();
        for (String name : FILE_NAMES) {
            ConfigFile configFile = new ConfigFile();
            configFile.setFileName(name);
            configFile.setFileMd5(md5(file(name)));
            localFiles.add(configFile);
        }
        ConfigFileListRequest request = new ConfigFileListRequest();
        request.setUserId(EHApp.getInstance().getLoginUserId());
        request.setConfigFiles(localFiles);
        // Blocks on the network; an ErrorResponse propagates to the caller's Single as an error.
        List<ConfigFile> remoteFiles = (List<ConfigFile>) request.syncSubmit();
        boolean updated = false;
        if (remoteFiles != null) {
            for (ConfigFile remote : remoteFiles) {
                // Only flagged files with a URL and a name in FILE_NAMES are downloaded.
                if (remote.getNeedUpdate() == 1 && remote.getFileUrl() != null && isKnown(remote.getFileName())) {
                    try {
                        download(remote.getFileUrl(), file(remote.getFileName()));
                        updated = true;
                        // Listeners of the "emergency_config" string can reload the fast consult
                        // settings.
                        if (EMERGENCY_CONFIG.equals(remote.getFileName())) {
                            EventBus.getDefault().post("emergency_config");
                        }
                    } catch (IOException e) {
                        // One failed download does not stop the others; that file keeps its old
                        // copy.
                        e.printStackTrace();
                    }
                }
            }
        }
        return updated;
    }

    private static boolean isKnown(String fileName) {
        for (String name : FILE_NAMES) {
            if (name.equals(fileName)) {
                return true;
            }
        }
        return false;
    }

    private static File file(String fileName) {
        // Every config file lives in the config directory under the app's internal files.
        return new File(new File(EHApp.getInstance().getFilesDir(), "config"), fileName);
    }

    /** The file's text; the city list falls back to the copy in the assets. */
    private static String read(String fileName) throws IOException {
        File file = file(fileName);
        InputStream in;
        // A downloaded file takes precedence over the assets copy.
        if (file.exists()) {
            in = new FileInputStream(file);
        } else if (CITY_LIST.equals(fileName)) {
            in = EHApp.getInstance().getAssets().open("json/pribelio_city.json");
        } else {
            return null;
        }
        try {
            // Files are decoded as UTF-8.
            return new String(readAll(in), "UTF-8");
        } finally {
            in.close();
        }
    }

    private static void download(String fileUrl, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(fileUrl).openConnection();
        try {
            // Any status other than 200 fails before the target is touched.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + fileUrl);
            }
            InputStream in = connection.getInputStream();
            byte[] data;
            try {
                data = readAll(in);
            } finally {
                in.close();
            }
            // Creates the config directory on the first download.
            target.getParentFile().mkdirs();
            // The data goes to a temporary file first, so a failed write leaves the previous file
            // in place.
            File temp = new File(target.getPath() + ".tmp");
            OutputStream out = new FileOutputStream(temp);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            // renameTo reports failure by returning false, which becomes an IOException here.
            if (!temp.renameTo(target)) {
                throw new IOException("cannot replace " + target);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // read returns -1 at end of stream and otherwise the number of bytes filled.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    /** Lower-case hex md5 of the file, or "" when there is no file. */
    private static String md5(File file) {
        if (!file.exists()) {
            return "";
        }
        try {
            InputStream in = new FileInputStream(file);
            byte[] digest;
            try {
                digest = MessageDigest.getInstance("MD5").digest(readAll(in));
            } finally {
                in.close();
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, e.g. -1 becomes "ff", giving 32 hex
                // characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            // A read or digest failure is reported the same as no file.
            return "";
        }
    }
}
