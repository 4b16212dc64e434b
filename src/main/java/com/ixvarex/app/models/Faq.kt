/*
 * Holds one question with its answer as two plain strings.
 */
package com.ixvarex.app.models

data class Faq(
    val question: String,
    val answer: String
)
