/*
 * Pairs a name and description with an Int icon.
 */
package com.ixvarex.app.models

data class MoreRecyclerViewItem(
        val name: String,
        val icon: Int,
        val desc: String) {
}
