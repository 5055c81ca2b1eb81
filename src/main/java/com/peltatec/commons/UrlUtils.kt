package com.peltatec.commons

/*
* URL解析工具类
* */
class UrlUtils private constructor() {
    companion object {
        private val instance = UrlUtils()

        fun getInstance() = instance

        fun getPathSegment(url: String): String {
            val strings = url.split(*emptyArray<String>())
            val item = strings[strings.size - 2]
            return if ("" in item) {
                item
            } else {
                ""
            }
        }
    }

}
