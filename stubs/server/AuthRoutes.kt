// Stub backend (a replacement server for the app's backend), sign-in area: the token endpoint
// (password and refresh grants) from the stored users, the role check from each user's roles, and
// the password reset by e-mail.
package stubs.server

import com.google.gson.JsonObject

private fun Backend.users(): List<JsonObject> = table("users").map { it.asJsonObject }

fun Backend.authRoutes() {
    post("oauth/token", open = true) {
        when (form("grant_type")) {
            "password" -> {
                val user = users().firstOrNull {
                    it.get("username").asString == form("username") && it.get("password").asString == form("password")
                }
                if (user == null) errorReply(400, "invalid_grant", "Bad credentials") else json(issueToken(user))
            }
            "refresh_token" -> {
                val refreshToken = form("refresh_token").orEmpty()
                val user = userOfRefreshToken(refreshToken)
                if (user == null) errorReply(400, "invalid_grant", "Invalid refresh token")
                else json(issueToken(user, refreshToken))
            }
            else -> errorReply(400, "unsupported_grant_type", "Unsupported grant type")
        }
    }

    // A bare JSON boolean: does the named user of this company hold the role?
    get("api/roles/check") {
        val user = users().firstOrNull { it.get("username").asString == query("username") }
        json(user != null && user.get("companyProfileSeq").asInt == companyProfileSeq &&
                user.getAsJsonArray("roles").any { it.asString == query("role") })
    }

    // A known e-mail starts a reset (kept in passwordResets); an unknown one is a 404.
    post("api/password-reset", open = true) {
        val email = form("email").orEmpty()
        val user = users().firstOrNull { it.get("email").asString.equals(email, ignoreCase = true) }
        if (user == null) {
            errorReply(404, "not_found", "No user with this e-mail")
        } else {
            table("passwordResets").add(JsonObject().apply {
                addProperty("username", user.get("username").asString)
                addProperty("email", email)
            })
            json(JsonObject().apply { addProperty("present", true) })
        }
    }
}
