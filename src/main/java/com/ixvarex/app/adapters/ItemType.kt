/*
 * Two kinds of gallery entry; adapters compare stored type strings against these names.
 */
package com.ixvarex.app.adapters

enum class ItemType{
    FILE,
    FOLDER
}
