/*
 * Wraps a dotted numeric version string, checked at construction, and orders versions part by part
 * as integers, so 1.10 ranks above 1.9. Equality and hashing follow the same ordering.
 */
package com.ixvarex.app.utils

class Version(version: String?) : Comparable<Version?> {
    private val version: String

    fun get(): String {
        return version
    }

    init {
        if (version == null)
            throw IllegalArgumentException("Version can not be null")
        // Only digits joined by single dots pass, such as "1.2.10"; "1.", ".1" and "" throw.
        if (!version.matches(("""[0-9]+(\.[0-9]+)*""").toRegex()))
            throw IllegalArgumentException("Invalid version format")
        this.version = version
    }

    override fun compareTo(that: Version?): Int {
        // Any version ranks above null.
        if (that == null) return 1

        val thisParts = this.get().split(".")
        val thatParts = that.get().split(".")

        val length = maxOf(thisParts.size, thatParts.size)

        for(i in 0 until length) {
            // Missing parts count as zero, so "1.0" and "1" compare equal.
            val thisPart = if(i < thisParts.size) thisParts[i].toInt() else 0
            val thatPart = if(i < thatParts.size) thatParts[i].toInt() else 0

            if(thisPart < thatPart) {
                return -1
            }
            if(thisPart > thatPart) {
                return 1
            }
        }
        return 0
    }

    override fun equals(that: Any?): Boolean {
        if(this === that) return true

        if(that == null) return false
        if(javaClass != that.javaClass) return false

        return this.compareTo(that as Version) == 0
    }

    // Equal versions hash alike: trailing zero parts are left out, as compareTo counts missing parts as zero.
    override fun hashCode(): Int = version.split(".").map { it.toInt() }.dropLastWhile { it == 0 }.hashCode()
}
