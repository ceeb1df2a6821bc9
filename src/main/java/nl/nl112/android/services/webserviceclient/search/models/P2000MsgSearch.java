package nl.nl112.android.services.webserviceclient.search.models;

/**
 * A P2000 message as the search web service returns it (short JSON names).
 */
public class P2000MsgSearch {
    /** id */
    public long i;
    /** street */
    public String st;
    /** message */
    public String m;
    /** capcodes */
    public Long[] c = new Long[0];
    /** stripped message */
    public String sm;
    /** service (dienst) */
    public String d;
    /** category id */
    public int ct;
    /** geo accuracy */
    public String g;
    /** latitude in micro degrees */
    public int la;
    /** longitude in micro degrees */
    public int ln;
    /** priority */
    public String p;
    /** priority level */
    public Integer pl;
    /** region */
    public String r;
    /** time stamp, epoch seconds */
    public long t;
    /** zip code */
    public String z;
}
