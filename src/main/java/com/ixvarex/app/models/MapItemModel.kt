/*
 * Required right text and optional left text, defaulting to null.
 */
package com.ixvarex.app.models

data class MapItemModel(var text_right: String,
                        var text_left: String? = null)
