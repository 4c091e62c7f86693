package com.dalbevex.android.coranfrancais;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import app.dialog.ActivityHolder;
import app.dialog.AudioDeleteClickListener;
import app.dialog.AudioDeleteTask;
import app.dialog.AudioManagerClickListener;
import app.dialog.CancelClickListener;
import app.dialog.VerseLoadTask;

import app.prayer.AppUtils;

import data.ChapterInfo;
import data.VerseLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Recitation manager: the chapters, each checked when its recitation is downloaded, with its size.
 * A tap on a chapter offers to download its recitation, or to delete it when it is there. A tap
 * checks or unchecks the row at once; updateUi puts every row back to what is on disk.
 */
public class AudioManagerActivity extends Activity implements AdapterView.OnItemClickListener {

    /** Chapter of the row tapped last, 1-based. */
    public int chapter;
    /**
     * Each task is paired with the progress dialog shown while it runs.
     */
    public VerseLoadTask downloadTask;
    public ProgressDialog downloadDialog;
    public AudioDeleteTask deleteTask;
    public ProgressDialog deleteDialog;
    public ListView listView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_manager);
        listView = (ListView) findViewById(R.id.listViewAudio);
        ArrayList<String> rows = new ArrayList<String>();
        for (ChapterInfo info : VerseLoader.initDatabase(getApplicationContext())) {
            // Sizes are indexed by chapter number minus one, so a number outside 1 to the array's
            // length throws.
            rows.add(info.number + ". " + info.name + " (" + AppUtils.DOWNLOAD_SIZES_MB[info.number - 1] + " MB)");
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        listView.setOnItemClickListener(this);
        // Positions 0 and 1 open buildLimitDialog and 2 buildDeleteAllDialog
        // (MenuItemClickListener, mode 1).
        String[] labels = {getString(R.string.descargartodas), getString(R.string.menuComprarPro), getString(R.string.eliminartodasrecitaciones)};
        int[] icons = {android.R.drawable.stat_sys_download, R.drawable.emergentepro, R.drawable.borraremergente};
        ArrayList menuItems = new ArrayList();
        // 3 is the length of labels and icons, and the arrays must change together.
        for (int i = 0; i < 3; i++) {
            HashMap menuItem = new HashMap();
            menuItem.put("texto1", labels[i]);
            menuItem.put("ign", "");
            menuItem.put("icono1", Integer.toString(icons[i]));
            menuItems.add(menuItem);
        }
        ImageButton menuButton = (ImageButton) findViewById(R.id.botonPuntosAudio);
        menuButton.setOnClickListener(new ActivityHolder(this, menuItems, new String[]{"icono1", "texto1"}, new int[]{R.id.icono1, R.id.texto1}, menuButton, 1));
        AppUtils.applyThemeColor(this, findViewById(android.R.id.content));
        // Run after the adapter is set, so the first checks already match the disk.
        updateUi();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows follow capitulos in ascending order, so position 0 is chapter 1.
        chapter = position + 1;
        // Decided from the disk, not from the row's check, which the tap has already toggled.
        if (AppUtils.isRecitationDownloaded(chapter, getApplicationContext())) {
            buildDeleteDialog().show();
        } else {
            buildDownloadDialog().show();
        }
    }

    /** Checks each chapter's row when its recitation is on disk. */
    public final void updateUi() {
        for (int i = 0; i < listView.getCount(); i++) {
            // Row i is chapter i + 1.
            listView.setItemChecked(i, AppUtils.isRecitationDownloaded(i + 1, getApplicationContext()));
        }
    }

    /** Download of chapter's recitation; only its buttons close it, and both end in updateUi. */
    public final AlertDialog buildDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.confirmacion));
        // Same minus-one index as the row sizes.
        builder.setMessage(getString(R.string.senecesitan) + " (" + AppUtils.DOWNLOAD_SIZES_MB[chapter - 1] + " MB)");
        builder.setPositiveButton(getString(R.string.continuar), new AudioManagerClickListener(this, 1));
        builder.setNegativeButton(getString(R.string.cancelar), new AudioManagerClickListener(this, 2));
        // Without this, a back press or an outside touch would close the dialog without updateUi.
        // The row would then keep the check the tap toggled.
        builder.setCancelable(false);
        return builder.create();
    }

    /** Deletion of chapter's recitation; only its buttons close it, and both end in updateUi. */
    public final AlertDialog buildDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.menuBorrarRecitacion));
        builder.setMessage(getString(R.string.deseaeliminarrecitacion));
        builder.setPositiveButton(getString(R.string.eliminar), new AudioDeleteClickListener(this, chapter));
        builder.setNegativeButton(getString(R.string.cancelar), new AudioManagerClickListener(this, 3));
        builder.setCancelable(false);
        return builder.create();
    }

    /** Deletion of every chapter's recitation. */
    public final AlertDialog buildDeleteAllDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.eliminartodasrecitaciones));
        builder.setMessage(getString(R.string.deseaeliminartodasrecitaciones));
        // 0 stands for every chapter, where the single delete passes its chapter.
        builder.setPositiveButton(getString(R.string.eliminar), new AudioDeleteClickListener(this, 0));
        builder.setNegativeButton(getString(R.string.cancelar), new AudioManagerClickListener(this, 3));
        // Cancelable, unlike the per-chapter dialogs: this one comes from the menu, so no row
        // check needs undoing.
        return builder.create();
    }

    /** The free version's limit; "comprar" leads to buildProDialog. */
    public final AlertDialog buildLimitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.limitacion));
        builder.setMessage(getString(R.string.limitaciondescargas));
        builder.setPositiveButton(getString(R.string.comprar), new AudioManagerClickListener(this, 0));
        builder.setNegativeButton(getString(R.string.cancelar), new CancelClickListener(5));
        return builder.create();
    }

    /** Google Play's page of the Pro version. */
    public final AlertDialog buildProDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.googleplay));
        builder.setMessage(getString(R.string.vaaserpro));
        builder.setPositiveButton(getString(R.string.continuar), new AudioManagerClickListener(this, 4));
        builder.setNegativeButton(getString(R.string.cancelar), new CancelClickListener(4));
        return builder.create();
    }
}
