/*
 * Builds and shows a drop-down menu popup, for the screen that the mode number names, when the
 * attached button is clicked. onClick casts the stored activity to the class that mode selects,
 * inflates the popup layout and fills its list from itemsList through a SimpleAdapter. Item clicks
 * go to a MenuItemClickListener and raw touches go to a DismissOnTouchListener, each given the
 * popup and a mode number. The popup is then sized to the list's measured width and anchored under
 * button. Each click creates a new popup, adapter and pair of listeners, and the holder keeps only
 * the references given to its constructor.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.dalbevex.android.coranfrancais.AjizaActivity;
import com.dalbevex.android.coranfrancais.AudioManagerActivity;
import com.dalbevex.android.coranfrancais.BusquedaVersiculosActivity;
import com.dalbevex.android.coranfrancais.CapitulosCoranActivity;
import com.dalbevex.android.coranfrancais.CoranActivity;
import com.dalbevex.android.coranfrancais.FavoritosActivity;
import com.dalbevex.android.coranfrancais.NotasActivity;
import com.dalbevex.android.coranfrancais.R;
import com.dalbevex.android.coranfrancais.TemasActivity;
import com.dalbevex.android.coranfrancais.VersiculosCapituloActivity;
import com.dalbevex.android.coranfrancais.VersiculosJuzActivity;
import com.dalbevex.android.coranfrancais.VersiculosTemaActivity;

import java.util.ArrayList;

import app.prayer.AppConstants;

/**
 * Each instance is bound to one screen, so mode and activity must agree: onClick casts activity to
 * the class that mode selects, and a mismatch throws ClassCastException at click time. Modes 0 to
 * 9 each name one class, and any other value falls to the default branch.
 */
public final class ActivityHolder implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick. The same number is forwarded to the item and touch
     * listeners, except that the default branch forwards 10 whatever the stored value is.
     */
    public final int mode;
    /**
     * Screen the popup belongs to. Its runtime class must match mode, and it supplies the context
     * for inflation, for the adapter and for resources.
     */
    public final Activity activity;
    /**
     * Raw list used as SimpleAdapter data, with one entry per menu row, each expected to be a Map
     * whose keys include the names in menuItems. The field holds the list by reference, so entries
     * changed later show up in popups built after the change.
     */
    public final ArrayList itemsList;
    /**
     * Passed as SimpleAdapter's "to" argument: view ids inside the row layout elementopopup,
     * paired by index with menuItems.
     */
    public final int[] menuImages;
    /**
     * Passed as SimpleAdapter's "from" argument: map keys read from each itemsList entry, each
     * bound to the view id at the same index in menuImages. For example, keys {a, b} with ids {x,
     * y} put each row's a value in view x and its b value in view y.
     */
    public final String[] menuItems;
    /**
     * Anchor for showAsDropDown; the popup opens just below this view.
     */
    public final ImageButton button;
    /**
     * Stores the arguments as given, without validating or copying them, so null arrays or a
     * mismatched mode only fail later, inside onClick.
     */
    public ActivityHolder(
            final Activity context,
            final ArrayList itemsList,
            final String[] menuItems,
            final int[] menuImages,
            final ImageButton button,
            final int mode) {
        this.mode = mode;
        activity = context;
        this.itemsList = itemsList;
        this.menuItems = menuItems;
        this.menuImages = menuImages;
        this.button = button;
    }
    /**
     * The clicked view v is never read, so the popup is always anchored to button, whichever view
     * this listener is registered on.
     */
    @Override
    public void onClick(final View v) {
        // Each mode shows the same drop-down menu for a different activity.
        switch(mode) {
            // Mode 0 builds the menu for AjizaActivity, taking the inflater, adapter context and
            // resources from the activity's base context.
            case 0: {
                final AjizaActivity activity = (AjizaActivity) this.activity;
                // The inflater comes from the base context rather than from the activity itself;
                // only cases 1 and 8 use the activity directly.
                final LayoutInflater inflater = (LayoutInflater) activity.getBaseContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so the root's own layout attributes are not applied
                // and the popup's WRAP_CONTENT size governs instead.
                final View popupView = inflater.inflate(R.layout.emergente, null);
                // The final true makes the popup focusable, so key events go to the popup window
                // while it is shown.
                final PopupWindow popupWindow = new PopupWindow(
                        popupView,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        true);
                // listView1 must exist in emergente; otherwise findViewById returns null and
                // setAdapter throws.
                final ListView list = (ListView) popupView.findViewById(R.id.listView1);
                // Each row inflates elementopopup and copies the value stored under menuItems[i]
                // in that row's map into the view whose id is menuImages[i].
                final ListAdapter adapter = new SimpleAdapter(
                                activity.getBaseContext(),
                                itemsList,
                                R.layout.elementopopup,
                                menuItems,
                                menuImages);
                list.setAdapter(adapter);
                // The item listener receives this holder, the popup and this branch's mode number;
                // keep that number in step with the case label when adding or moving modes.
                list.setOnItemClickListener(new MenuItemClickListener(this, popupWindow, 0));
                // Outside-touchable makes the window watch for touches beyond its bounds, which
                // reach the touch interceptor as ACTION_OUTSIDE events.
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                // A background drawable, though transparent, is still set because older PopupWindow
                // releases only react to outside touches and the back key when one is present.
                popupWindow.setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                // The interceptor sees every touch before the popup's content does;
                // DismissOnTouchListener closes the popup on ACTION_OUTSIDE and lets every other
                // event through.
                popupWindow.setTouchInterceptor(new DismissOnTouchListener(popupWindow, 0));
                // A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so the list reports the
                // width it wants rather than one limited by a parent, and that width then replaces
                // the WRAP_CONTENT width given at construction. It runs after setAdapter because
                // the list measures its rows.
                list.measure(0, 0);
                popupWindow.setWidth(list.getMeasuredWidth());
                // getInteger returns the raw resource number, and showAsDropDown takes offsets in
                // pixels, so this offset is not scaled for screen density.
                final int y_offset = activity.getBaseContext().getResources()
                        .getInteger(R.integer.paddingpopout);

                // The popup is anchored below button, with AppConstants.POPUP_X_OFFSET as the x
                // offset and the resource value as the y offset.
                popupWindow.showAsDropDown(button, AppConstants.POPUP_X_OFFSET, y_offset);
                // Each case returns so that control never falls through into the next case's
                // popup.
                return;
            }
            // Mode 1 serves AudioManagerActivity with the same steps as mode 0, except that the
            // activity itself, not its base context, supplies the inflater, the adapter context
            // and the resources.
            case 1: {
                final AudioManagerActivity activity = (AudioManagerActivity) this.activity;
                final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View popupView = inflater.inflate(R.layout.emergente, null);
                final PopupWindow popupWindow = new PopupWindow(popupView,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, true);
                final ListView list = (ListView) popupView.findViewById(R.id.listView1);
                final ListAdapter adapter = new SimpleAdapter(activity, itemsList, R.layout.elementopopup, menuItems, menuImages);
                list.setAdapter(adapter);
                // Mode number 1 is forwarded to both listeners created in this branch.
                list.setOnItemClickListener(new MenuItemClickListener(this, popupWindow, 1));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setTouchInterceptor(new DismissOnTouchListener(popupWindow, 1));
                list.measure(0, 0);
                popupWindow.setWidth(list.getMeasuredWidth());
                final int y_offset = activity.getResources().getInteger(R.integer.paddingpopout);
                popupWindow.showAsDropDown(button, AppConstants.POPUP_X_OFFSET, y_offset);

                return;
            }
            // Mode 2 serves BusquedaVersiculosActivity and is built exactly like mode 0, with 2
            // forwarded to the listeners.
            case 2: {
                final BusquedaVersiculosActivity activity = (BusquedaVersiculosActivity) this.activity;
                final LayoutInflater inflater = (LayoutInflater) activity.getBaseContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View popupView = inflater.inflate(R.layout.emergente, null);
                final PopupWindow popupWindow = new PopupWindow(
                        popupView,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        true);
                final ListView list = (ListView) popupView.findViewById(R.id.listView1);
                final ListAdapter adapter = new SimpleAdapter(
                                activity.getBaseContext(),
                                itemsList,
                                R.layout.elementopopup,
                                menuItems,
                                menuImages);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new MenuItemClickListener(this, popupWindow, 2));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setTouchInterceptor(new DismissOnTouchListener(popupWindow, 2));
                list.measure(0, 0);
                popupWindow.setWidth(list.getMeasuredWidth());
                // The same paddingpopout resource gives the vertical offset in every branch.
                int y_offset = activity.getBaseContext().getResources().getInteger(R.integer.paddingpopout);

                popupWindow.showAsDropDown(button, AppConstants.POPUP_X_OFFSET, y_offset);
                return;
            }
            // Mode 3 serves CapitulosCoranActivity, with the same steps as mode 0 and 3 forwarded
            // to the listeners.
            case 3: {
                final CapitulosCoranActivity activity = (CapitulosCoranActivity) this.activity;
                final LayoutInflater inflater = (LayoutInflater) activity.getBaseContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View popupView = inflater.inflate(R.layout.emergente, null);
                final PopupWindow popupWindow = new PopupWindow(
                        popupView,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        true);
                final ListView list = (ListView) popupView.findViewById(R.id.listView1);
                final ListAdapter adapter = new SimpleAdapter(
                                activity.getBaseContext(),
                                itemsList,
                                R.layout.elementopopup,
                                menuItems,
                                menuImages);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new MenuItemClickListener(this, popupWindow, 3));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setTouchInterceptor(new DismissOnTouchListener(popupWindow, 3));
                list.measure(0, 0);
                popupWindow.setWidth(list.getMeasuredWidth());
                int y_offset = activity.getBaseContext().getResources().getInteger(R.integer.paddingpopout);

                popupWindow.showAsDropDown(button, AppConstants.POPUP_X_OFFSET, y_offset);
                return;
            }
            // Mode 4 serves CoranActivity, with the same steps as mode 0 and 4 forwarded to the
            // listeners.
            case 4: {
                final CoranActivity activity = (CoranActivity) this.activity;
                final LayoutInflater inflater = (LayoutInflater) activity.getBaseContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View popupView = inflater.inflate(R.layout.emergente, null);
                final PopupWindow popupWindow = new PopupWindow(
                        popupView,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        true);
                final ListView list = (ListView) popupView.findViewById(R.id.listView1);
                final ListAdapter adapter = new SimpleAdapter(
                                activity.getBaseContext(),
                                itemsList,
                                R.layout.elementopopup,
                                menuItems,
                                menuImages);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new MenuItemClickListener(this, popupWindow, 4));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setTouchInterceptor(new DismissOnTouchListener(popupWindow, 4));
                list.measure(0, 0);
                popupWindow.setWidth(list.getMeasuredWidth());
                int y_offset = activity.getBaseContext().getResources().getInteger(R.integer.paddingpopout);

                popupWindow.showAsDropDown(button, AppConstants.POPUP_X_OFFSET, y_offset);
                return;
            }
            // Mode 5 serves FavoritosActivity, with the same steps as mode 0 and 5 forwarded to
            // the listeners.
            case 5: {
                final FavoritosActivity activity = (FavoritosActivity) this.activity;
                final LayoutInflater inflater = (LayoutInflater) activity.getBaseContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View popupView = inflater.inflate(R.layout.emergente, null);
                final PopupWindow popupWindow = new PopupWindow(
                        popupView,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        true);
                final ListView list = (ListView) popupView.findViewById(R.id.listView1);
                final ListAdapter adapter = new SimpleAdapter(
                                activity.getBaseContext(),
                                itemsList,
                                R.layout.elementopopup,
                                menuItems,
                                menuImages);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new MenuItemClickListener(this, popupWindow, 5));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setTouchInterceptor(new DismissOnTouchListener(popupWindow, 5));
                list.measure(0, 0);
                popupWindow.setWidth(list.getMeasuredWidth());
                int y_offset = activity.getBaseContext().getResources().getInteger(R.integer.paddingpopout);

                popupWindow.showAsDropDown(button, AppConstants.POPUP_X_OFFSET, y_offset);
                return;
            }
            // Mode 6 serves NotasActivity, with the same steps as mode 0 and 6 forwarded to the
            // listeners.
            case 6: {
                final NotasActivity activity = (NotasActivity) this.activity;
                final LayoutInflater inflater = (LayoutInflater) activity.getBaseContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View popupView = inflater.inflate(R.layout.emergente, null);
                final PopupWindow popupWindow = new PopupWindow(
                        popupView,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        true);
                final ListView list = (ListView) popupView.findViewById(R.id.listView1);
                final ListAdapter adapter = new SimpleAdapter(
                                activity.getBaseContext(),
                                itemsList,
                                R.layout.elementopopup,
                                menuItems,
                                menuImages);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new MenuItemClickListener(this, popupWindow, 6));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setTouchInterceptor(new DismissOnTouchListener(popupWindow, 6));
                list.measure(0, 0);
                popupWindow.setWidth(list.getMeasuredWidth());
                int y_offset = activity.getBaseContext().getResources().getInteger(R.integer.paddingpopout);

                popupWindow.showAsDropDown(button, AppConstants.POPUP_X_OFFSET, y_offset);
                return;
            }
            // Mode 7 serves TemasActivity, with the same steps as mode 0 and 7 forwarded to the
            // listeners.
            case 7: {
                final TemasActivity activity = (TemasActivity) this.activity;
                final LayoutInflater inflater = (LayoutInflater) activity.getBaseContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View popupView = inflater.inflate(R.layout.emergente, null);
                final PopupWindow popupWindow = new PopupWindow(
                        popupView,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        true);
                final ListView list = (ListView) popupView.findViewById(R.id.listView1);
                final ListAdapter adapter = new SimpleAdapter(
                                activity.getBaseContext(),
                                itemsList,
                                R.layout.elementopopup,
                                menuItems,
                                menuImages);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new MenuItemClickListener(this, popupWindow, 7));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setTouchInterceptor(new DismissOnTouchListener(popupWindow, 7));
                list.measure(0, 0);
                popupWindow.setWidth(list.getMeasuredWidth());
                int y_offset = activity.getBaseContext().getResources().getInteger(R.integer.paddingpopout);

                popupWindow.showAsDropDown(button, AppConstants.POPUP_X_OFFSET, y_offset);
                return;
            }
            // Mode 8 serves VersiculosCapituloActivity; as in mode 1, the inflater, the adapter
            // context and the offset resource come from the activity itself.
            case 8: {
                final VersiculosCapituloActivity activity = (VersiculosCapituloActivity) this.activity;
                final LayoutInflater inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View popupView = inflater.inflate(R.layout.emergente, null);
                final PopupWindow popupWindow = new PopupWindow(
                        popupView,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        true);
                final ListView list = (ListView) popupView.findViewById(R.id.listView1);
                final ListAdapter adapter = new SimpleAdapter(
                                activity,
                                itemsList,
                                R.layout.elementopopup,
                                menuItems,
                                menuImages);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new MenuItemClickListener(this, popupWindow, 8));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setTouchInterceptor(new DismissOnTouchListener(popupWindow, 8));
                list.measure(0, 0);
                popupWindow.setWidth(list.getMeasuredWidth());
                int y_offset = activity.getResources().getInteger(R.integer.paddingpopout);

                popupWindow.showAsDropDown(button, AppConstants.POPUP_X_OFFSET, y_offset);
                return;
            }
            // Mode 9 serves VersiculosJuzActivity, with the same steps as mode 0 and 9 forwarded
            // to the listeners.
            case 9: {
                final VersiculosJuzActivity activity = (VersiculosJuzActivity) this.activity;
                final LayoutInflater inflater = (LayoutInflater) activity.getBaseContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View popupView = inflater.inflate(R.layout.emergente, null);
                final PopupWindow popupWindow = new PopupWindow(
                        popupView,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        true);
                final ListView list = (ListView) popupView.findViewById(R.id.listView1);
                final ListAdapter adapter = new SimpleAdapter(
                                activity.getBaseContext(),
                                itemsList,
                                R.layout.elementopopup,
                                menuItems,
                                menuImages);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new MenuItemClickListener(this, popupWindow, 9));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setTouchInterceptor(new DismissOnTouchListener(popupWindow, 9));
                list.measure(0, 0);
                popupWindow.setWidth(list.getMeasuredWidth());
                int y_offset = activity.getBaseContext().getResources().getInteger(R.integer.paddingpopout);

                popupWindow.showAsDropDown(button, AppConstants.POPUP_X_OFFSET, y_offset);
                return;
            }
            // Every mode value other than 0 to 9, negatives included, lands here and requires a
            // VersiculosTemaActivity; the listeners below always receive 10, not the stored mode.
            default: {
                final VersiculosTemaActivity activity = (VersiculosTemaActivity) this.activity;
                final LayoutInflater inflater = (LayoutInflater) activity.getBaseContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View popupView = inflater.inflate(R.layout.emergente, null);
                final PopupWindow popupWindow = new PopupWindow(
                        popupView,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        true);
                final ListView list = (ListView) popupView.findViewById(R.id.listView1);
                final ListAdapter adapter = new SimpleAdapter(
                                activity.getBaseContext(),
                                itemsList,
                                R.layout.elementopopup,
                                menuItems,
                                menuImages);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new MenuItemClickListener(this, popupWindow, 10));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setTouchInterceptor(new DismissOnTouchListener(popupWindow, 10));
                list.measure(0, 0);
                popupWindow.setWidth(list.getMeasuredWidth());
                int y_offset = activity.getBaseContext().getResources().getInteger(R.integer.paddingpopout);

                // As the last branch this needs no return, because the switch and the method end
                // right after it.
                popupWindow.showAsDropDown(button, AppConstants.POPUP_X_OFFSET, y_offset);
            }
        }
    }
}
