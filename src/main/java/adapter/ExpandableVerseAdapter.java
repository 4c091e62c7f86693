/*
 * Presents verses in a two-level list: each group is a ChapterInfo and its children are that
 * chapter's verses. Group headers reuse ChapterListAdapter.bindChapter with the row_group layout,
 * and children reuse VerseListAdapter.bindVerse, so both rows follow the same font and colour
 * rules as the flat lists. chapters and inflater start null, so any count or view call before they
 * are assigned throws NullPointerException.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.dalbevex.android.coranfrancais.R;

import java.util.ArrayList;

import data.ChapterInfo;
import data.Verse;

/**
 * Verses grouped by chapter: listType 0 favourites, 1 notes (rows also show the note), 2 verses of
 * a theme (3 is the search results, SearchResultsAdapter). The screen sets chapters and inflater right after construction.
 */
public class ExpandableVerseAdapter extends BaseExpandableListAdapter {
    public final int listType;
    public ArrayList<ChapterInfo> chapters;
    public LayoutInflater inflater;

    public ExpandableVerseAdapter(final int listType) {
        this.listType = listType;
    }

    @Override
    public int getGroupCount() {
        return chapters.size();
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        return chapters.get(groupPosition).verses.size();
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        return chapters.get(groupPosition).verses.get(childPosition);
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        // The id is the position within its group only, so the same id repeats across groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // False tells the list that these position-based ids do not follow items across data
        // changes.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView, final ViewGroup parent) {
        return ChapterListAdapter.bindChapter(inflater, R.layout.row_group, convertView, parent, chapters.get(groupPosition));
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
                             final View convertView, final ViewGroup parent) {
        final Verse verse = chapters.get(groupPosition).verses.get(childPosition);
        // The label is just the verse number, since the group header already names the chapter;
        // the note shows only for listType 1.
        return VerseListAdapter.bindVerse(inflater, convertView, parent, verse, Integer.toString(verse.verse), listType == 1);
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        // Every verse row can be selected and clicked.
        return true;
    }
}
