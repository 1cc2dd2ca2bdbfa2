/*
 * Shows a list of strings in an Android list view, one row per string. Each row is inflated from
 * blue_lv_item, and its text view is kept in a holder stored as the row's tag, so reused rows skip
 * the lookup.
 */
package taltavel.doppler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvetra.system.app.activity.R;

import java.util.ArrayList;

public class BluetoothsListAdapter extends BaseAdapter {

    private ArrayList<String> bluetoothsList = new ArrayList<String>();

    public LayoutInflater inflater = null;
    public BluetoothsListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * The given list is stored by reference, not copied, so changes to it appear the next time the
     * list view redraws; a null list would make getCount throw.
     */
    public BluetoothsListAdapter(Context context, ArrayList<String> list) {
        this(context);
        bluetoothsList = list;
    }

    @Override
    public int getCount() {
        return bluetoothsList.size();
    }

    @Override
    public Object getItem(int position) {
        return bluetoothsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        private TextView bluetoothListTv;
    }

    @Override
    public View getView(int position, View listView, ViewGroup group) {
        ViewHolder holder;
        // A null listView means no recycled row is available. Passing false to inflate lets the
        // parent's layout params apply while leaving attachment to the list view.
        if (listView == null) {
            holder = new ViewHolder();
            listView = inflater.inflate(R.layout.blue_lv_item, group, false);
            holder.bluetoothListTv = (TextView) listView.findViewById(R.id.bluetooth_list_text);
            listView.setTag(holder);
        } else {
            holder = (ViewHolder) listView.getTag();
        }
        // position must lie in 0..size()-1, or get throws.
        holder.bluetoothListTv.setText(bluetoothsList.get(position));
        return listView;
    }
}
