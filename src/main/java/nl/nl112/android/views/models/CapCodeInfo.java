/*
 * Holds one CapCode record in public fields and turns the numeric dienst, areaType and
 * veiligheidsRegio values into Dutch labels, with an empty string for any value not mapped.
 * toString joins the code, the name and those labels into one line.
 */
package nl.nl112.android.views.models;

/**
 * Class to hold information about a CapCode.
 */
public class CapCodeInfo {
    public String name;
    public long code;
    public String gemeente;

    /**
     * Values outside the six codes handled by getDienst, such as 0 or 600, give an empty label and
     * are left out of toString.
     */
    public int dienst; // UNDEFINED, AMBULANCE(100), BRANDWEER(200), POLITIE(300), OVERIGE_HULPDIENSTEN(400), KNRM(500), SPEC_TEAM_HULPVERLENING(700);
    public int areaType;

    public int veiligheidsRegio;

    /**
     * Get the AreaType (human readable).
     * @return Long description of AreaType.
     */
    public String getAreaType() {
        switch (areaType) {
            case 2: return "Gemeente";
            case 3: return "Regionaal";
            default: return "";
        }
    }

    /**
     * Get the Dienst (human readable).
     * @return Long description of Dienst.
     */
    public String getDienst() {
        switch (dienst) {
            case 100: return "Ambulance";
            case 200: return "Brandweer";
            case 300: return "Politie";
            case 400: return "Overige hulpd.";
            case 500: return "KNRM";
            case 700: return "Spec Team Hulpv.";
            default: return "";
        }
    }

    /**
     * Get the VeiligheidsRegio (human readable).
     * @return Long description of VeiligheidsRegio.
     */
    public String getVeiligheidsRegio() {
        // Only regions 1 to 25 and 100 are mapped; 0 or any other value returns an empty string,
        // which toString skips.
        switch (veiligheidsRegio) {
            case 1: return "Groningen";
            case 2: return "Friesland";
            case 3: return "Drenthe";
            case 4: return "IJsselland";
            case 5: return "Twente";
            case 6: return "Noord- en Oost-Gelderland";
            case 7: return "Gelderland Midden";
            case 8: return "Gelderland Zuid";
            case 9: return "Utrecht";
            case 10: return "Noord-Holland-Noord";
            case 11: return "Zaanstreek-Waterland";
            case 12: return "Kennemerland";
            case 13: return "Amsterdam-Amstelland";
            case 14: return "Gooi- en Vechtstreek";
            case 15: return "Haaglanden";
            case 16: return "Hollands Midden";
            case 17: return "Rotterdam-Rijnmond";
            case 18: return "Zuid-Holland-Zuid";
            case 19: return "Zeeland";
            case 20: return "Midden- en West-Brabant";
            case 21: return "Brabant Noord";
            case 22: return "Brabant Zuid-Oost";
            case 23: return "Limburg Noord";
            case 24: return "Zuid Limburg";
            case 25: return "Flevoland";
            case 100: return "KNRM-KWC";
            default: return "";
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("* " + code + " ");
        // Name must be non-null, and gemeente too when areaType is 2, because isEmpty and
        // toLowerCase are called on them directly.
        if (!name.isEmpty()) {
            sb.append(name + " ");
        }
        // The dienst label is skipped when the name already contains it, ignoring case, so
        // "Brandweer Assen" with dienst 200 gets no second "Brandweer".
        if (!getDienst().isEmpty() && !name.toLowerCase().contains(getDienst().toLowerCase())) {
            sb.append(getDienst() + " ");
        }
        // Example: code 1234, name "Post Noord", dienst 200, areaType 2, gemeente "Assen" gives "*
        // 1234 Post Noord Brandweer Assen ", with a trailing space.
        if (areaType == 2 && !gemeente.isEmpty()) {
            sb.append(gemeente + " ");
        }
        else {
            if (!getVeiligheidsRegio().isEmpty())
            sb.append(getVeiligheidsRegio() + " ");
        }
        return sb.toString();
    }

}
