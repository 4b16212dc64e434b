/*
 * One social group entry whose title, link and description may each be null.
 */
package com.ixvarex.app.models

data class SocialGroupsModel(
    val title: String?,
    val link: String?,
    val description: String?
)
