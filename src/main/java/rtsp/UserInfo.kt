package rtsp

import http.RtspUrl

class UserInfo(
  val user: String,
  val password: String,
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is UserInfo) return false

    if (user != other.user) return false
    if (password != other.password) return false

    return true
  }

  override fun hashCode(): Int {
    var result = user.hashCode()
    result = 31 * result + password.hashCode()
    return result
  }

  override fun toString(): String {
    return "UserInfo(user=$user, password=$password)"
  }

  companion object {
    internal fun fromUri(uri: RtspUrl): UserInfo? {
      // Only the first colon splits, so "a:b:c" gives user "a" and password "b:c". Without a colon,
      // the password is empty.
      return uri.userInfo?.split(":", limit = 2)?.let {
        UserInfo(it[0], it.getOrElse(1) { "" })
      }
    }
  }
}
