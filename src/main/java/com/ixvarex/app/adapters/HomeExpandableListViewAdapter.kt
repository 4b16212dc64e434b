/*
 * Feeds an ExpandableListView from a list of group titles and a map from each title to its child
 * strings, taking order from the list and content from the map. Group rows show the title, set a
 * content description for the open or closed state and send a spoken announcement. An opened
 * group's title also gets a focus event. Child rows use one of two layouts, chosen by whether the
 * child is last in its group.
 */
package com.ixvarex.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import com.ixvarex.app.R

/**
 * Every title in expandableListTitle must be a key in expandableListItem; group order follows the
 * title list, not the map.
 */
class HomeExpandableListViewAdapter(
    private var context: Context,
    private var expandableListTitle: List<String>,
    private var expandableListItem: LinkedHashMap<String, List<String>>
) : BaseExpandableListAdapter() {

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val listTitle = getGroup(groupPosition)
        var view = convertView

        // A recycled group row is reused as it is; home_list_category is inflated only when
        // convertView is null.
        if (view == null) {
            val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = layoutInflater.inflate(R.layout.home_list_category, null)
        }

        // Find TextView control
        val listTitleTextView = view?.findViewById<TextView>(R.id.home_list_text_view)

        // Set the text for textview
        if (listTitleTextView != null) {
            listTitleTextView.text = listTitle
        }
        if (isExpanded) {
            if (listTitleTextView != null) {
                listTitleTextView.contentDescription =
                    context.getString(R.string.expandable_list_expanded).format(listTitle)
            }
            // Unlike the content description, the announced words here are fixed literals rather
            // than string resources.
            mAnnounceForAccessibility("expanded")
            listTitleTextView?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        } else {
            if (listTitleTextView != null) {
                listTitleTextView.contentDescription =
                    context.getString(R.string.expandable_list).format(listTitle)
            }
            mAnnounceForAccessibility("collapsed")
        }

        // Setting the state of the view
        listTitleTextView?.isSelected = isExpanded

        // view is either the non-null convertView or a fresh inflation, so this assertion does not
        // fail.
        return view!!
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?
    ): View {
        // Getting child text
        val expandedListText = getChild(groupPosition, childPosition)
        // convertView is never reused: every child gets a newly inflated row, so a row built from
        // the other layout is never recycled into the wrong position.
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater

        // In a group of three children, position 2 gets home_list_item_last, while positions 0 and
        // 1 get home_list_item.
        val view: View = if (isLastChild) {
            layoutInflater.inflate(R.layout.home_list_item_last, null)
        } else {
            layoutInflater.inflate(R.layout.home_list_item, null)
        }

        // Find TextView control
        val expandedListTextView = view.findViewById<TextView>(
            R.id.home_list_item_text_view
        )

        // Set the text for textview
        expandedListTextView.text = expandedListText
        return view
    }

    override fun getChild(groupPosition: Int, childPosition: Int): String? {
        // Returns null when the title has no entry in the map; the TextView then shows empty text.
        return expandableListItem[expandableListTitle[groupPosition]]?.get(childPosition)
    }

    override fun getGroupCount(): Int {
        return expandableListTitle.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Unlike getChild, this throws when a title is missing from the map, so the key rule on
        // the constructor has to hold.
        return expandableListItem[expandableListTitle[groupPosition]]!!.size
    }

    override fun getGroup(groupPosition: Int): String {
        return expandableListTitle[groupPosition]
    }

    private fun mAnnounceForAccessibility(string: String) {
        val accessibilityManager =
            context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (accessibilityManager.isEnabled) {
            val accessibilityEvent: AccessibilityEvent =
                AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
            accessibilityEvent.className = this.javaClass.name
            accessibilityEvent.packageName = context.packageName
            accessibilityEvent.text.add(string)
            accessibilityManager.sendAccessibilityEvent(accessibilityEvent)
        }
    }


    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
