package model

/** The server's config: image time, category version, each env's image version and flags. */
data class ConfigResponse(
    val imageTime: Long,
    val categoryVersion: Int,
    val values: HashMap<String, Int>,
    val adsLimitTime: Long,
    val showVoteDialog: Boolean,
    val showAdsFirst: Boolean,
    val realtimeUpdated: Boolean
)
