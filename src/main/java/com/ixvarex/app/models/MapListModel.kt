/*
 * Titled group of MapItemModel entries; the list may be null.
 */
package com.ixvarex.app.models

import java.util.ArrayList

data class MapListModel(var title: String,
                        var mapItemModels: ArrayList<MapItemModel>? = null)
