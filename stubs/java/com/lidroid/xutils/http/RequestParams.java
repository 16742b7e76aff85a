// Replacement for xUtils 2 (com.lidroid.xutils), written for this project from the calls the app makes.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Parameters of a request. Query-string parameters go on the URL. The body is
 * application/x-www-form-urlencoded (UTF-8) while it holds only strings, and multipart/form-data
 * once a file or stream is added.
 */
public class RequestParams {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final List<NameValuePair> queryParams = new ArrayList<NameValuePair>();
    /** Each part: {name, value (String, File or InputStream), length in bytes (Long) or null for strings}. */
    private final List<Object[]> bodyParams = new ArrayList<Object[]>();
    private boolean multipart;

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[] {name, value, null});
    }

    public void addBodyParameter(String key, File file) {
        bodyParams.add(new Object[] {key, file, file.length()});
        multipart = true;
    }

    public void addBodyParameter(String key, InputStream stream, long length) {
        bodyParams.add(new Object[] {key, stream, length});
        multipart = true;
    }

    /** The query-string parameters, in the order they were added. */
    public List<NameValuePair> getQueryStringParams() {
        return queryParams;
    }

    /** The encoded query string, "" when there are no query parameters. */
    String getQueryString() {
        return URLEncodedUtils.format(queryParams, UTF8);
    }

    /** A new body on each call, or null when there are no body parameters. */
    public HttpEntity getEntity() {
        if (bodyParams.isEmpty()) {
            return null;
        }
        if (!multipart) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            for (Object[] p : bodyParams) {
                pairs.add(new BasicNameValuePair((String) p[0], (String) p[1]));
            }
            return new UrlEncodedFormEntity(pairs, UTF8);
        }
        return new MultipartEntity(bodyParams);
    }

    /** A multipart/form-data body, written out part by part (files and streams are not held in memory). */
    private static final class MultipartEntity extends AbstractHttpEntity {
        private final List<Object[]> parts;
        private final String boundary = "----FormBoundary" + Long.toHexString(System.nanoTime());

        MultipartEntity(List<Object[]> parts) {
            this.parts = parts;
            setContentType("multipart/form-data; boundary=" + boundary);
        }

        private byte[] header(Object[] part) {
            StringBuilder sb = new StringBuilder("--").append(boundary)
                    .append("\r\nContent-Disposition: form-data; name=\"").append(part[0]).append('"');
            if (part[2] == null) {
                sb.append("\r\nContent-Type: text/plain; charset=UTF-8");
            } else {
                String fileName = part[1] instanceof File ? ((File) part[1]).getName() : (String) part[0];
                sb.append("; filename=\"").append(fileName).append("\"\r\nContent-Type: application/octet-stream");
            }
            return sb.append("\r\n\r\n").toString().getBytes(UTF8);
        }

        private static byte[] text(Object[] part) {
            return part[1] == null ? new byte[0] : ((String) part[1]).getBytes(UTF8);
        }

        private byte[] end() {
            return ("--" + boundary + "--\r\n").getBytes(UTF8);
        }

        @Override
        public long getContentLength() {
            long length = end().length;
            for (Object[] part : parts) {
                long size = part[2] == null ? text(part).length : (Long) part[2];
                if (size < 0) {
                    return -1;
                }
                length += header(part).length + size + 2;
            }
            return length;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            byte[] buffer = new byte[8192];
            for (Object[] part : parts) {
                out.write(header(part));
                if (part[2] == null) {
                    out.write(text(part));
                } else {
                    InputStream in = part[1] instanceof File ? new FileInputStream((File) part[1]) : (InputStream) part[1];
                    try {
                        long left = (Long) part[2];
                        for (int n; left != 0 && (n = in.read(buffer, 0,
                                (int) (left < 0 ? buffer.length : Math.min(buffer.length, left)))) != -1; left -= n) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                }
                out.write(new byte[] {'\r', '\n'});
            }
            out.write(end());
            out.flush();
        }

        /** The body is only streamed out; reading it back is not offered. */
        @Override
        public InputStream getContent() {
            throw new UnsupportedOperationException("a multipart body can only be written out");
        }

        @Override
        public boolean isRepeatable() {
            return false;
        }

        @Override
        public boolean isStreaming() {
            return false;
        }
    }
}
