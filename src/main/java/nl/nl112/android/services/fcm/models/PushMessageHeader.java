/*
 * Holds three push message values in public fields, all of them nullable.
 */
package nl.nl112.android.services.fcm.models;

public class PushMessageHeader {

    public String cont;
    public Integer ver;
    public String msg;
}
