package ch.elvinex.ui.elements;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ch.elvinex.util.Utils;

import java.util.ArrayList;

/**
 * A context menu that utilizes text and icons.
 */
public class IconContextMenu implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    /**
     * Minimum row height in dp. It is converted with Utils.dpToPx, which scales by the display
     * density, as toPixel does.
     */
    private static final int LIST_PREFERED_HEIGHT = 60;

    private IconMenuAdapter menuAdapter = null;
    private IconContextMenuOnClickListener clickHandler = null;
    /**
     * Used both to build the dialog and to resolve the resources in getView.
     */
    private Activity parentActivity;

    public IconContextMenu(Activity activty) {
        parentActivity = activty;
        menuAdapter = new IconMenuAdapter(parentActivity);
    }

    /**
     * Add a menu item to this context menu.
     *
     * @param res      Resources object to fetch strings from.
     * @param textResId String resource id.
     * @param imageId  Image resource id. Pass -1 for no image.
     * @param actionTag    tag of this action, if the menu has been selected, call 'onClick' with that tag. If a tag is not unique, the first occurance of that tag will
     *                 be called.
     */
    public void addItem(Resources res, int textResId, int imageId, int actionTag) {
        // Items keep insertion order, so the dialog position of an item is its index among addItem
        // calls.
        menuAdapter.addItem(new IconContextMenuItem(res, textResId, imageId, actionTag));
    }

    /**
     * The 'onClick' action will be called when a user selects a particular menu item.
     *
     * @param menuItemClickListener the listener that will receive the selected action tag.
     */
    public void setOnClickListener(IconContextMenuOnClickListener menuItemClickListener) {
        clickHandler = menuItemClickListener;
    }

    /**
     * Create the menu Dialog.
     *
     * @param menuName the title of the menu.
     * @return the icon context menu dialog
     */
    public Dialog createMenu(String menuName) {
        Dialog menuDialog = null;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(parentActivity);

        alertDialogBuilder.setTitle(menuName);
        // The dialog passes the row position, so the clicked row's own tag is reported even when
        // several items share a tag.
        alertDialogBuilder.setAdapter(menuAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int index) {
                IconContextMenuItem item = (IconContextMenuItem) menuAdapter.getItem(index);
                // The handler is read at click time, so a listener set after createMenu still
                // receives clicks.
                if (clickHandler != null)
                    clickHandler.onClick(item.actionTag);
            }
        });

        // Force the context menu into the inverse color scheme
        alertDialogBuilder.setInverseBackgroundForced(true);

        // Each call builds a new dialog around the same adapter and items.
        menuDialog = alertDialogBuilder.create();
        menuDialog.setOnCancelListener(this);
        menuDialog.setOnDismissListener(this);
        return menuDialog;
    }

    /**
     * Cancelling leads to a dismiss, which also triggers onDismiss.
     */
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }

    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * Adapter that shows each menu item as a text with its icon on the left.
     */
    protected class IconMenuAdapter extends BaseAdapter {

        private Context context = null;
        private ArrayList<IconContextMenuItem> mItems = new ArrayList<>();

        public IconMenuAdapter(Context context) {
            this.context = context;
        }

        public void addItem(IconContextMenuItem item) {
            mItems.add(item);
        }

        public int getCount() {
            return mItems.size();
        }

        public Object getItem(int position) {
            return mItems.get(position);
        }

        /**
         * The action tag doubles as the row id.
         */
        public long getItemId(int position) {
            return ((IconContextMenuItem) getItem(position)).actionTag;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            IconContextMenuItem item = (IconContextMenuItem) getItem(position);
            Resources res = parentActivity.getResources();

            TextView itemView;
            // A recycled view keeps the layout settings made here, so only the per-item fields
            // below are set on every call.
            if (convertView == null) {
                // Create the item view only once and reuse it afterwards.
                itemView = new TextView(context);
                itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                itemView.setPadding((int) toPixel(res, 15), (int) toPixel(res, 10), (int) toPixel(res, 15), (int) toPixel(res, 10));
                itemView.setGravity(Gravity.CENTER_VERTICAL);
                // For example, with density 2 this gives 60 * 2 = 120 px.
                itemView.setMinHeight(Utils.dpToPx(context.getResources(), LIST_PREFERED_HEIGHT));
                itemView.setCompoundDrawablePadding((int) toPixel(res, 14));
                itemView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                itemView = (TextView) convertView;
            }
            // Set all the properties for this icon menu.
            itemView.setTag(item);
            itemView.setText(item.text);
            // setCompoundDrawables draws using the drawable's current bounds, so they are set to a
            // 40 dp square. This mutates the item's shared Drawable.
            if (item.image != null) {
                item.image.setBounds(0, 0, Utils.dpToPx(context.getResources(), 40), Utils.dpToPx(context.getResources(), 40));
            }
            // A null image is passed deliberately, to clear the icon left by a recycled row.
            itemView.setCompoundDrawables(item.image, null, null, null);
            return itemView;
        }

        /**
         * Scales by display density, so with density 2.0 a value of 15 becomes 30 px.
         */
        private float toPixel(Resources res, int dip) {
            DisplayMetrics metrics = res.getDisplayMetrics();
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics);
        }
    }

    /**
     * A single menu item in the IconMenu dialog.
     */
    protected class IconContextMenuItem {

        public final CharSequence text;
        public final Drawable image;
        public final int actionTag;

        public IconContextMenuItem(Resources res, int textResId, int imageResId, int actionTag) {
            text = res.getString(textResId);
            // -1 means no icon.
            if (imageResId != -1)
                image = res.getDrawable(imageResId);
            else
                image = null;
            this.actionTag = actionTag;
        }

        /**
         * Same as above, but takes the text directly instead of a string resource id.
         */
        public IconContextMenuItem(Resources res, CharSequence text, int imageResId, int actionTag) {
            this.text = text;
            if (imageResId != -1)
                image = res.getDrawable(imageResId);
            else
                image = null;
            this.actionTag = actionTag;
        }
    }

    /**
     * Listens to menu clicks. Provides the 'actionTag' that was specified in :
     * {@link #addItem(android.content.res.Resources, int, int, int)}
     */
    public interface IconContextMenuOnClickListener {
        void onClick(int actionTag);
    }

}
