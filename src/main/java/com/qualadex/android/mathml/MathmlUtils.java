/*
 * Finds MathML math elements in the string values of a content map and turns each into a
 * MathmlImage. Its name is the MD5 hex digest of the element's markup, and its url_content is the
 * URL-encoded markup with a color attribute. It also maps environment names to server base URLs
 * and swaps DEFAULT_COLOR for another color in content.
 */
package com.qualadex.android.mathml;

import com.qualadex.android.Utils;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MathmlUtils {

    public static HashMap<String, String> sMathmlUrlTypes = new HashMap<>();
    public static final     String        DEFAULT_COLOR   = "#000000";

	static {
        sMathmlUrlTypes.put("production", "https://mathml-cdn-one.example/");
        sMathmlUrlTypes.put("staging", "https://mathml-cdn-two.example/");
        sMathmlUrlTypes.put("development", "https://mathml-cdn-three.example/");
    }

    public static String getMahtmServerUrl(String environment) {
        // Returns null for an environment name other than "production", "staging" or
        // "development".
        return sMathmlUrlTypes.get(environment);
    }

    public static ArrayList<MathmlImage> processContentForMathmlImages(Map<String, Object> contentMap) throws IOException {
        ArrayList<MathmlImage> mathmlContent = new ArrayList<>();
        for (Map.Entry<String, Object> jsonElement: contentMap.entrySet()) {
            extractMathmIntoList(jsonElement, mathmlContent);
        }
        return mathmlContent;
    }

    public static void extractMathmIntoList(Map.Entry<String, Object> entry,
                                             ArrayList<MathmlImage> mathmlContent) throws IOException {
        Object value = entry.getValue();
        // Only String values are scanned; nested maps, lists and numbers are skipped without
        // recursion.
        if (value instanceof String) {
            Elements mathmls = getMathmlElements((String)value);
            if (mathmls != null && mathmls.size() > 0) {
                for (Element mathml: mathmls) {
                    // The hash is taken before the color attribute is set. The same math appearing
                    // twice gives two entries with one name.
                    String encodedMathml = getMD5Hash(mathml.toString());
                    // getMD5Hash returns null when MD5 is unavailable, which drops this element.
                    if (encodedMathml != null) {
                        MathmlImage mathmlImage = new MathmlImage();
                        mathmlImage.name = encodedMathml;
                        // attr sets color to DEFAULT_COLOR, overwriting any existing color, and
                        // returns the element, so the encoded markup always carries that color.
                        mathmlImage.url_content = URLEncoder.encode(mathml.attr("color", DEFAULT_COLOR).toString(), "UTF-8");
                        mathmlContent.add(mathmlImage);
                    }
                }
            }
        }
    }

    // Returns content with all instances of DEFAULT_COLOR replaced with the passed
    // in color.
    public static String getColoredImage(String content, String color) {
        if (content != null) {
            // For example, fill="#000000" with color "#ff0000" becomes fill="#ff0000"; a null
            // content is returned as null.
            return content.replaceAll(DEFAULT_COLOR, color);
        }
        return content;
    }

    public static Elements getMathmlElements(String content) {
        return content != null ? Utils.createJsoupDocument(content).getElementsByTag("math") : null;
    }

    public static final String getMD5Hash(final String entryContent) {
        String md5key = null;
        try {
            MessageDigest mdEnc = MessageDigest.getInstance("MD5");
            mdEnc.update(entryContent.getBytes());
            byte[] bytes = mdEnc.digest();
            StringBuilder sb = new StringBuilder();
            for(byte individualBytes : bytes)
                sb.append(String.format("%02x", individualBytes & 0xff));
            md5key = sb.toString();
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        return md5key;
    }
}
