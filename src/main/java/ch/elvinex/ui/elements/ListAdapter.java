/*
 * Binds a list of string maps to rows of the two_line_list_item layout: each row's checkbox is
 * tagged with the item's "id" and its icon is looked up by name from the item's "type", then
 * SimpleAdapter fills the from/to fields into the same view.
 */
package ch.elvinex.ui.elements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import ch.elvinex.R;

import java.util.List;
import java.util.Map;

public class ListAdapter extends SimpleAdapter {

    private List<Map<String, String>> data;
    private LayoutInflater mInflater;
    private Context context;

    public ListAdapter(Context context, List<Map<String, String>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.context = context;
        this.data = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.two_line_list_item, parent, false);
        }

        // Bind the row to the current item, also when the view is recycled
        CheckBox checkBox = convertView.findViewById(R.id.history_item_checkbox);
        checkBox.setTag(data.get(position).get("id"));

        // The drawable is found by name at run time, so a type "x" needs a drawable named
        // ic_type_x.
        int resourceId = context.getResources().getIdentifier("ic_type_" + data.get(position).get("type"), "drawable", context.getPackageName());
        ImageView twoline_type = convertView.findViewById(R.id.twoline_type);
        twoline_type.setImageResource(resourceId);

        // Passing the prepared view lets SimpleAdapter reuse it instead of inflating its own
        // resource.
        return super.getView(position, convertView, parent);
    }
}
