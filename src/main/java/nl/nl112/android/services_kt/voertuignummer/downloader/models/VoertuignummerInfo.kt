/*
 * Holds one vehicle record as parsed by Gson from the downloader's JSON reply; all fields are var,
 * so they can be changed after parsing.
 */
package nl.nl112.android.services_kt.voertuignummer.downloader.models

/**
 * Model class for voertuignummer info
 */
data class VoertuignummerInfo(var roepnummer: String,
                              var normalizedRoepnummer: String,
                              var clusterNumber: String,
                              var clusterName: String,
                              var postName: String,
                              var name: String,
                              var voertuigType: String,
                              var veiligheidsRegioId: Int) {

    companion object {

        /**
         * Get empty VoertuignummerInfo object
         */
        fun empty(): VoertuignummerInfo {
            // Gives a non-null placeholder with every text field blank and veiligheidsRegioId 0.
            return VoertuignummerInfo("", "", "", "", "", "", "", 0)
        }
    }
}
