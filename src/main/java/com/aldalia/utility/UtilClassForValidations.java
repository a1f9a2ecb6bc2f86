package com.aldalia.utility;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the body of an ASMX web-service answer.
 */
public class UtilClassForValidations {

    /** An ASMX answer wrapped as XML: <string xmlns="...">text</string>. */
    private static final Pattern ASMX_STRING = Pattern.compile("<string(?:\\s[^>]*)?>(.*)</string>\\s*$", Pattern.DOTALL);
    private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|lt|gt|amp|quot|apos);");

    /**
     * The whole stream as UTF-8 text. When the body is an ASMX <string> wrapper, the text inside
     * it is returned with its XML escapes undone; a body without the wrapper is returned as it is.
     * A null stream (the request failed) gives "".
     */
    public static String convertStringFromInputStream(InputStream inputStream) {
        if (inputStream == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String body = new String(out.toByteArray(), StandardCharsets.UTF_8);
        String trimmed = body.trim();
        if (trimmed.startsWith("<")) {
            int start = trimmed.indexOf("<string");
            if (start >= 0) {
                Matcher matcher = ASMX_STRING.matcher(trimmed.substring(start));
                if (matcher.find()) {
                    return unescapeXml(matcher.group(1));
                }
            }
        }
        return body;
    }

    private static String unescapeXml(String text) {
        Matcher matcher = ENTITY.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String entity = matcher.group(1);
            String replacement;
            if (entity.equals("lt")) {
                replacement = "<";
            } else if (entity.equals("gt")) {
                replacement = ">";
            } else if (entity.equals("amp")) {
                replacement = "&";
            } else if (entity.equals("quot")) {
                replacement = "\"";
            } else if (entity.equals("apos")) {
                replacement = "'";
            } else if (entity.startsWith("#x") || entity.startsWith("#X")) {
                replacement = new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
            } else {
                replacement = new String(Character.toChars(Integer.parseInt(entity.substring(1))));
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
