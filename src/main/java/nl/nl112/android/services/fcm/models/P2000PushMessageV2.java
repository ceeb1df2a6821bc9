/*
 * Holds one P2000 push message in public fields. InitialMessageLoader fetches these in arrays and
 * converts each one into a pager message view model.
 */
package nl.nl112.android.services.fcm.models;

public class P2000PushMessageV2 {

    public String cont;
    public String msg;
    public String reg;
    public String strt;
    public String hnr;
    public String dnst;
    public String ts;
    public String prio;
    public String zip;
    public String acc;
    public Long[] cc;
    public Double lon;
    public Double lat;
    public Boolean ll;
    public Integer ver;
    public Integer id;
    public Integer priol;
    public String smsg;

}
