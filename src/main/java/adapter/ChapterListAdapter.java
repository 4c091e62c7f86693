/*
 * Builds the rows of a single-level list from an untyped ArrayList, casting each item by the type
 * code fixed at construction, and every row uses the row_chapter layout. getView picks a binder
 * per type. bindRow and bindChapter are static, so ExpandableVerseAdapter reuses them with its own
 * layout for group headers. Font size and colour are read again on each bind, so a changed setting
 * shows on the next redraw.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbevex.android.coranfrancais.R;

import java.util.ArrayList;

import app.prayer.AppConstants;
import app.prayer.AppUtils;
import data.ChapterInfo;
import data.JuzInfo;
import data.Theme;
import util.ColorResolver;

/**
 * One-row-per-item list: type 0 chapters (ChapterInfo), 1 juz (JuzInfo), 2 themes (Theme).
 */
public class ChapterListAdapter extends BaseAdapter {
    /**
     * Raw list held by reference, not copied; each element must be the class matching type, or
     * getView throws ClassCastException.
     */
    public final ArrayList items;
    public final int type;
    public final LayoutInflater inflater;

    public ChapterListAdapter(final Activity activity, final ArrayList items, final int type) {
        this.items = items;
        this.type = type;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is the position itself, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Any type other than 0 or 1 falls into the theme branch.
        switch (type) {
            case 0:
                return bindChapter(inflater, R.layout.row_chapter, convertView, parent, (ChapterInfo) items.get(position));
            case 1: {
                final JuzInfo juz = (JuzInfo) items.get(position);
                // The juz label takes the number slot, so juz rows keep the number column visible.
                return bindRow(inflater, R.layout.row_chapter, convertView, parent, juz.getLabel(), juz.title, juz.subtitle);
            }
            default: {
                final Theme theme = (Theme) items.get(position);
                // A null number hides the number view, so theme rows show only name and cursive
                // text.
                final View row = bindRow(inflater, R.layout.row_chapter, convertView, parent, null, theme.name, theme.cursive);
                ((TextView) row.findViewById(R.id.row_subtitle)).setTypeface(null, Typeface.ITALIC);
                return row;
            }
        }
    }

    /** Chapter row: number, French name, and the Arabic name in the Arabic font. */
    static View bindChapter(final LayoutInflater inflater, final int layout, final View convertView,
                            final ViewGroup parent, final ChapterInfo chapter) {
        // The chapter number is turned into text and placed in the number slot.
        final View row = bindRow(inflater, layout, convertView, parent, Integer.toString(chapter.number), chapter.name, chapter.arabicName);
        final TextView subtitle = (TextView) row.findViewById(R.id.row_subtitle);
        // This overrides the size bindRow just gave the subtitle, making the Arabic name larger by
        // the fixed offset.
        subtitle.setTextSize(AppUtils.getFontSize(inflater.getContext()) + AppConstants.ARABIC_FONT_OFFSET);
        AppUtils.applyArabicFont(inflater.getContext(), subtitle);
        return row;
    }

    /** Fills a row with three lines at the font size; a null number hides its view. */
    static View bindRow(final LayoutInflater inflater, final int layout, View row, final ViewGroup parent,
                        final String number, final String title, final String subtitle) {
        // A recycled row is refilled in place; a new one is inflated with the parent for layout
        // params but not attached, since the list attaches it.
        if (row == null) {
            row = inflater.inflate(layout, parent, false);
        }
        final Context context = inflater.getContext();
        final int size = AppUtils.getFontSize(context);
        final int color = ColorResolver.getColor(context, R.color.color_versiculos);
        // ids and texts are paired by index: number, title, subtitle.
        final int[] ids = {R.id.row_number, R.id.row_title, R.id.row_subtitle};
        final String[] texts = {number, title, subtitle};
        for (int i = 0; i < ids.length; i++) {
            final TextView view = (TextView) row.findViewById(ids[i]);
            view.setText(texts[i]);
            view.setTextSize(size);
            view.setTextColor(color);
        }
        // Visibility is set both ways because a recycled row may arrive with the number hidden.
        row.findViewById(R.id.row_number).setVisibility(number == null ? View.GONE : View.VISIBLE);
        return row;
    }
}
