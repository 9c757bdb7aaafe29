/*
 * Collects text fields and file parts in insertion order and sends them as one blocking
 * multipart/form-data POST. send writes every text part first, then every file part, each opened
 * by the fixed boundary. It closes the body with the final boundary and returns the whole response
 * body when the status is 200. Nothing is reset after sending, so a second send repeats the same
 * form.
 */
package com.pribelio.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A multipart/form-data POST of text fields and files.
 */
public class HttpUploadFileUtils {

    /**
     * The boundary is a fixed string, and no value or file is scanned for it.
     */
    private static final String BOUNDARY = "----PribelioUploadBoundary7d4a6d158c9";
    private static final String LINE_END = "\r\n";
    /**
     * In milliseconds, applied both to connecting and to each read.
     */
    private static final int TIMEOUT = 30 * 1000;

    /**
     * A file part: the bytes come from fileByteArray when set, else from filePath.
     */
    public static class UFile {
        /**
         * The fields are public and unchecked. fileName is written into the Content-Disposition
         * header as is. A part with neither bytes nor a path throws when send tries to open the
         * file.
         */
        public String filePath;
        public String fileName;
        public byte[] fileByteArray;
    }

    private final String url;
    private final Map<String, String> textParams = new LinkedHashMap<String, String>();
    private final Map<String, UFile> fileParams = new LinkedHashMap<String, UFile>();

    public HttpUploadFileUtils(String url) {
        this.url = url;
    }

    public void addTextParameter(String name, String value) {
        // A null value is sent as an empty field. Since the maps are keyed by name, a repeated
        // name replaces the earlier value but keeps its original position.
        textParams.put(name, value == null ? "" : value);
    }

    public void addFileParameter(String name, UFile file) {
        // A null file makes send throw a NullPointerException when its part is written.
        fileParams.put(name, file);
    }

    /**
     * Sends the form and returns the response body; a status other than 200 throws IOException.
     */
    public byte[] send() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

            // Opening the output stream starts the request, so every header above must be set
            // before this line.
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            for (Map.Entry<String, String> entry : textParams.entrySet()) {
                out.write(("--" + BOUNDARY + LINE_END).getBytes("UTF-8"));
                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END).getBytes("UTF-8"));
                out.write(("Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END).getBytes("UTF-8"));
                out.write(entry.getValue().getBytes("UTF-8"));
                out.write(LINE_END.getBytes("UTF-8"));
            }
            for (Map.Entry<String, UFile> entry : fileParams.entrySet()) {
                UFile file = entry.getValue();
                out.write(("--" + BOUNDARY + LINE_END).getBytes("UTF-8"));
                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                        + file.fileName + "\"" + LINE_END).getBytes("UTF-8"));
                out.write(("Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
                // Bytes held in memory take precedence over the path. A file is copied in 4 KB
                // chunks, so it is never loaded whole.
                if (file.fileByteArray != null) {
                    out.write(file.fileByteArray);
                } else {
                    InputStream in = new FileInputStream(file.filePath);
                    try {
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        in.close();
                    }
                }
                out.write(LINE_END.getBytes("UTF-8"));
            }
            // The closing boundary ends with "--", which tells the server that no part follows.
            out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();

            // getResponseCode blocks until the server answers. Any status other than 200 throws
            // before the response body is read, so an error body is never returned.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("upload failed, http status " + code);
            }
            InputStream in = conn.getInputStream();
            // The whole response is buffered in memory before it is returned.
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            in.close();
            return result.toByteArray();
        } finally {
            // Runs on every path, including a thrown IOException, so the connection is always
            // disconnected.
            conn.disconnect();
        }
    }
}
