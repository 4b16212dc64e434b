/*
 * Feeds an ExpandableListView from two parallel lists of MapListModel groups: one holds the text
 * shown, the other holds English entries at the same group and child positions. Group rows show a
 * group's first field and describe their expanded or closed state for screen readers. Child rows
 * show an item's two fields, and tapping either field opens PlacesActivity with the English
 * counterpart as "place_type". Both lists need the same groups and child counts, because every
 * English lookup reuses the displayed positions.
 */
package com.ixvarex.app.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.ixvarex.app.R
import com.ixvarex.app.activities.PlacesActivity
import com.ixvarex.app.models.MapItemModel
import com.ixvarex.app.models.MapListModel

/**
 * mapListModels is what the user sees; englishMapListModel is only read through getEnglishValues.
 */
class ExpandableListViewAdapter(
    val context: Context,
    val mapListModels: ArrayList<MapListModel>,
    val englishMapListModel: ArrayList<MapListModel>
) : BaseExpandableListAdapter() {

    override fun getChild(groupPosition: Int, childPosition: Int): MapItemModel {

        // A null mapItemModels throws here, and getChildrenCount assumes the same, so every group
        // needs a non-null item list.
        return mapListModels[groupPosition].mapItemModels!![childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Ids are the child index alone, so children in different groups share ids; hasStableIds
        // returning false keeps the list from relying on them.
        return (childPosition).toLong()
    }

    @SuppressLint("InflateParams")
    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertViewCopy: View?,
        parent: ViewGroup?
    ): View {
        // The parameter is read-only, so it is copied into a var that is replaced by a fresh
        // inflation when there is no row to reuse.
        var convertView = convertViewCopy
        if (convertView == null) {
            val layoutInflater =
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = layoutInflater.inflate(R.layout.marg_nearby_item, null)
        }

        val valueView = convertView!!.findViewById<TextView>(R.id.tv1)
        val titleView = convertView.findViewById<TextView>(R.id.tv2)
        val cv1 = convertView.findViewById<CardView>(R.id.cv1)
        val cv2 = convertView.findViewById<CardView>(R.id.cv2)

        // Destructuring takes MapItemModel's first component as the title and its second as the
        // value, in declaration order.
        val (title, value) = getChild(groupPosition, childPosition)

        // Each listener below sends the English counterpart of the field its view shows.
        valueView.text = value
        titleView.text = title

        // Fetched on every bind, so each new listener captures the English strings of this
        // position and replaces any listener a reused row carried.
        val (englishTitle, englishValue) = getEnglishValues(groupPosition, childPosition)

        valueView.setOnClickListener {
            val intent = Intent(context, PlacesActivity::class.java)
            intent.putExtra("place_type", englishValue)
            context.startActivity(intent)
        }

        titleView.setOnClickListener {
            val intent = Intent(context, PlacesActivity::class.java)
            intent.putExtra("place_type", englishTitle)
            context.startActivity(intent)
        }

        return convertView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return mapListModels[groupPosition].mapItemModels!!.size
    }

    override fun getGroupCount(): Int = mapListModels.size

    override fun getGroup(groupPosition: Int): MapListModel {

        return mapListModels[groupPosition]
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    @SuppressLint("InflateParams")
    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {

        var convertViewVar: View
        if (convertView == null) {
            val layoutInflater =
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertViewVar = layoutInflater.inflate(R.layout.marg_nearby_category, null)
        } else {
            convertViewVar = convertView
        }
        // Only the first component of MapListModel is used, as the group heading.
        val (value: String) = getGroup(groupPosition)

        val itemTitle: TextView = convertViewVar.findViewById(R.id.map_cat_title)
        itemTitle.text = value

        // This runs each time the list asks for this group's view, so the announcement goes out
        // whenever the row is rebuilt in that state.
        if (isExpanded) {
            itemTitle.contentDescription =
                context.getString(R.string.expandable_list_expanded).format(value)
            mAnnounceForAccessibility(context.getString(R.string.expanded))
        } else {
            itemTitle.contentDescription =
                context.getString(R.string.expandable_list).format(value)
            mAnnounceForAccessibility(context.getString(R.string.closed))
        }

        itemTitle.isSelected = isExpanded
        return convertViewVar
    }

    /**
     * Builds a TYPE_ANNOUNCEMENT event carrying the given text and hands it to the accessibility
     * manager; when accessibility is off, no event is built.
     */
    private fun mAnnounceForAccessibility(string: String) {
        val accessibilityManager =
            context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (accessibilityManager.isEnabled) {
            val accessibilityEvent: AccessibilityEvent =
                AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
            accessibilityEvent.className = this.javaClass.name
            accessibilityEvent.packageName = context.packageName
            accessibilityEvent.text.add(string)
            accessibilityManager.sendAccessibilityEvent(accessibilityEvent);
        }
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * Mirrors getChild on the English list; a group or child index missing there throws
     * IndexOutOfBoundsException when that child row is drawn.
     */
    private fun getEnglishValues(groupPosition: Int, childPosition: Int): MapItemModel {
        return englishMapListModel[groupPosition].mapItemModels!![childPosition]
    }
}
