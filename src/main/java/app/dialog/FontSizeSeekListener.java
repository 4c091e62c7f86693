/*
 * Seek bar listener that previews and saves the font size while the user drags. Each progress
 * change resizes both sample texts and stores the size through AppUtils.setFontSize, so releasing
 * the bar needs no extra save step.
 */
package app.dialog;

import android.widget.SeekBar;

import com.dalbevex.android.coranfrancais.AjustesActivity;

import app.prayer.AppConstants;
import app.prayer.AppUtils;

public final class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final AjustesActivity activity;
    public int progress;

    public FontSizeSeekListener(final AjustesActivity activity) {
        this.progress = 0;
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        this.progress = progress;
        // The bar begins at zero, so MIN_FONT_SIZE is added; progress 4 with a minimum of 12 gives
        // 16.
        this.activity.sampleText.setTextSize(progress + AppConstants.MIN_FONT_SIZE);
        // The second sample uses the same size plus ARABIC_FONT_OFFSET, so it stays a fixed step
        // apart from the first.
        this.activity.sampleText2.setTextSize(AppConstants.MIN_FONT_SIZE + this.progress + AppConstants.ARABIC_FONT_OFFSET);
        AppUtils.setFontSize(this.progress + AppConstants.MIN_FONT_SIZE, this.activity);
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
