package com.peltatec.commons.db

/**
 * A frequently visited user: one row of the `user` table (see UserDao_Impl).
 */
class User(
    var id: Int,
    var userId: String,
    var name: String,
    var profile: String,
    var url: String,
    var path: String,
    var host: String,
    var fullName: String?
)
