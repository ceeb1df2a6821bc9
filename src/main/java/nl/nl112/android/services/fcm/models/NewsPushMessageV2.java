/*
 * Holds one news push message as public fields with no validation. InitialMessageLoader receives
 * arrays of these from the push message cache web service and converts each one before storing it.
 * Because the fields use boxed types, any of them may be null.
 */
package nl.nl112.android.services.fcm.models;

public class NewsPushMessageV2 {

    public String cont;
    public String msg;
    public String sn;
    public Boolean me;
    public String sid;
    public String ld;
    public String lt;
    public String bd;
    public String ir;
    public String vu;
    public String url;
    public String hsh;
    public String reg;
    public String str;
    public String hnr;
    public String addr;
    public String ts;
    public Double lon;
    public Double lat;
    public String col;
    public String ai;
    public Integer ver;
    public Integer id;
    public Boolean el;
}
