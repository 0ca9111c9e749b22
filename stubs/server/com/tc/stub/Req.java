/*
 * Part of the stand-in for the app's backend (https://sdk.example), used by the tests and the start
 * command: one parsed request. Parameters come from the query string, a url-encoded body (whatever
 * the Content-Type says) or a multipart/form-data body; file parts keep their bytes and filenames.
 */
package com.tc.stub;

import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {

    /** One file part of a multipart body. */
    public static class Part {
        public final String name, filename, contentType;
        public final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final String method, path;
    public final Headers headers;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final List<Part> files = new ArrayList<>();
    public final boolean multipart;

    Req(String method, String rawPath, String rawQuery, Headers headers, byte[] body) {
        this.method = method;
        // The app writes "https://sdk.example//products/..." for some calls.
        String p = rawPath.replaceAll("/+", "/");
        this.path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
        this.headers = headers;
        parseForm(rawQuery);
        String type = headers.getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        multipart = type != null && type.toLowerCase().startsWith("multipart/form-data") && m.find();
        if (multipart) {
            parseMultipart(body, m.group(1));
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** A parameter's value, or null when it was not sent. */
    public String param(String name) {
        return params.get(name);
    }

    /** A parameter's value, or null when it was not sent or is empty. */
    public String nonEmpty(String name) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    /** The file parts sent under one field name (e.g. "file[]" or "values[<item_uid>]"). */
    public List<Part> files(String name) {
        List<Part> out = new ArrayList<>();
        for (Part f : files) {
            if (f.name.equals(name)) out.add(f);
        }
        return out;
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // Parts are "--boundary CRLF headers CRLF CRLF content CRLF"; the last delimiter ends in "--".
    // The app writes text parts with DataOutputStream.writeBytes (one byte per char), hence ISO-8859-1.
    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            String name = attr(head, "name"), filename = attr(head, "filename");
            Matcher ct = Pattern.compile("(?im)^Content-Type:\\s*(.*)$").matcher(head);
            if (filename != null) {
                files.add(new Part(name, filename, ct.find() ? ct.group(1).trim() : null, content));
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.ISO_8859_1));
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
