/*
 * Builds one multipart/form-data POST by hand over HttpURLConnection. Every text field is written
 * first, then every file streamed through copy, then the closing boundary. Only after the request
 * body is closed does post read the status and the reply. A random UUID is the boundary, so it
 * must not occur inside a value or a file, since the body is never scanned for it. For status 400
 * and up the reply is read from the error stream, so a failing server's text is returned instead
 * of thrown.
 */
package com.galdaza.jlpharmacyps.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Sends fields and files in one multipart/form-data POST.
 */
public class UploadUtil {

    /**
     * Multipart framing separates header lines and parts with CRLF, not a bare newline.
     */
    private static final String LINE_END = "\r\n";

    /**
     * Posts params as text fields and files under their keys; returns the reply's text.
     */
    public static String post(String url, Map<String, String> params, Map<String, File> files) throws IOException {
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        // This boundary must match the one written before each part and in the closing line.
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Each field part is the delimiter line, its headers, a blank line, then the value;
            // UTF-8 keeps non-ASCII values intact.
            out.write(("--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE_END
                    + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                    + param.getValue() + LINE_END).getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            out.write(("--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\"" + file.getValue().getName() + "\"" + LINE_END
                    + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
            // try-with-resources closes each file even when copy throws; the IOException still
            // reaches the caller.
            try (InputStream in = new FileInputStream(file.getValue())) {
                copy(in, out);
            }
            // This CRLF ends the file part before the next delimiter.
            out.write(LINE_END.getBytes("UTF-8"));
        }
        // The closing delimiter carries two trailing dashes, which mark the end of the body.
        out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
        out.flush();
        out.close();
        int code = conn.getResponseCode();
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        // getErrorStream can be null when the server sent no body; the method then returns an
        // empty string.
        if (in != null) {
            copy(in, reply);
            in.close();
        }
        conn.disconnect();
        return reply.toString("UTF-8");
    }

    /**
     * Copies in 8 KB chunks until end of stream and closes neither stream.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
