package com.qualadex.android.mathml;

/**
 * One MathML expression as kept in the mathml_images table: the MD5 name of its markup, the
 * URL-encoded markup sent to the MathML image server, and the row id once stored.
 */
public class MathmlImage {

    public int id;

    public String name;

    public String url_content;
}
