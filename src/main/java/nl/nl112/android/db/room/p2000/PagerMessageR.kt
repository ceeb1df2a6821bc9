package nl.nl112.android.db.room.p2000

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id left at 0 (push messages have none) is generated on insert. Paging sorts on id, the time
 * list on timeStampEpochSeconds, so both orders agree only if ids rise with time.
 */
@Entity(tableName = "PagerMessage")
data class PagerMessageR (
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id:Long = 0,
    @ColumnInfo(name = "pmeId")
    var pmeId:Int = 0,
    @ColumnInfo(name = "timeStampEpochSeconds")
    var timeStampEpochSeconds:Long = 0,
    @ColumnInfo(name = "message")
    var message:String = "",
    @ColumnInfo(name = "strippedMessage")
    var strippedMessage:String = "",
    @ColumnInfo(name = "straat")
    var straat: String?=null,
    @ColumnInfo(name = "houseNr")
    var houseNr: String?= null,
    @ColumnInfo(name = "zip")
    var zip: String?=null,
    @ColumnInfo(name = "region")
    var region: String?=null,
    @ColumnInfo(name = "regionId")
    var regionId: Int?=null,
    @ColumnInfo(name = "dienst")
    var dienst: String?=null,
    @ColumnInfo(name = "prio")
    var prio: String?=null,
    @ColumnInfo(name = "longitude")
    var longitude: Double?=null,
    @ColumnInfo(name = "latitude")
    var latitude: Double?=null,
    @ColumnInfo(name = "veiligheidsRegionId")
    var veiligheidsRegionId:Int?=null,
    @ColumnInfo(name = "capCodes")
    var capCodes:String?=null,
    @ColumnInfo(name = "isRead")
    var isRead:Int = 0,
    @ColumnInfo(name = "geoAccuracy")
    var geoAccuracy:String?=null,
    @ColumnInfo(name = "categoryId")
    var categoryId:Int? = null,
    @ColumnInfo(name = "prioLevel")
    var prioLevel:Int? = null
)
