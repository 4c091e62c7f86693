package app.dialog;

import android.widget.SeekBar;
import android.widget.TextView;

import com.dalbevex.android.coranfrancais.AjustesActivity;

import app.prayer.AppConstants;
import app.prayer.AppUtils;

/**
 * Seek bar listener that previews and stores the text size.
 */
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
        final TextView sampleText = this.activity.sampleText;
        final int minSize = AppConstants.MIN_FONT_SIZE;
        // The bar begins at zero, so MIN_FONT_SIZE is added; progress 4 with a minimum of 12 gives
        // 16.
        sampleText.setTextSize((float)(progress + minSize));
        this.activity.sampleText2.setTextSize((float)(minSize + this.progress + AppConstants.ARABIC_FONT_OFFSET));
        final int current = this.progress;
        // The size is saved on every change, not only when tracking stops.
        AppUtils.setFontSize(current + minSize, this.activity);
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
