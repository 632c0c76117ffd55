package cu.chuoi.huhusdk.server

/**
 * A promoted app of the cross-apps server: its title, package name and icon URL. A value missing
 * from the cache reads as an empty string.
 */
class AppEntity(title: String?, pkgName: String?, iconUrl: String?) {
    val appName: String = title ?: ""
    val pkgName: String = pkgName ?: ""
    val appIconUrl: String = iconUrl ?: ""
}
