/*
 * Holds seven page-address fields, each initialised to the same base address, so any field left
 * unassigned still resolves to that address.
 */
package com.tornevel.ddl.model;

public class HtmlURL {
    public String lotteryURL = "http://app.example/";
    public String trackIntroURL = "http://app.example/";
    public String artActivityURL = "http://app.example/";
    public String artClassURL = "http://app.example/";
    public String artIntroURL = "http://app.example/";
    public String artTeacherURL = "http://app.example/";
    public String shareURL = "http://app.example/";
}
