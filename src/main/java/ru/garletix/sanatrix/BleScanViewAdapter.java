/*
 * RecyclerView adapter that lists Bluetooth scan results. Each row shows the device's saved or
 * default name from ApplicationSettings, its lowercased address, and a signal icon chosen from the
 * RSSI. A row click passes the row position to the callback given to setBleItemOnclick, which must
 * be set before any click, or the listener throws NullPointerException.
 */
package ru.garletix.sanatrix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.inuker.bluetooth.library.search.SearchResult;

import java.util.List;

class BleScanViewAdapter extends RecyclerView.Adapter<BleScanViewAdapter.NormalTextViewHolder> {

    private final Context m_context;
    /**
     * The caller's list is kept by reference and read directly at bind time.
     */
    private final List<SearchResult> m_itemData;
    private OnRecycleViewClickCallback m_bleCallback;
    private final LayoutInflater m_layoutInflater;
    private final ApplicationSettings m_settings;

    BleScanViewAdapter(final Context context, final List<SearchResult> itemData) {
        m_context = context;
        m_itemData = itemData;
        m_layoutInflater = LayoutInflater.from(context);
        m_settings = new ApplicationSettings(context);
    }

    @NonNull
    @Override
    public NormalTextViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        final View view = m_layoutInflater.inflate(R.layout.found_bracelet_item, parent, false);
        return new NormalTextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final NormalTextViewHolder holder, final int position) {
        // position indexes straight into m_itemData, so the list must not shrink out of step with
        // what the adapter was told.
        final SearchResult result = m_itemData.get(position);
        final String address = result.getAddress();
        holder.m_nameView.setText(m_settings.getDeviceName(address));
        // Lowercases the address for display only; the name lookup above uses the address as
        // reported.
        holder.m_macView.setText(address.toLowerCase());
        setImage(holder.m_rssiIcon, result.rssi);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return m_itemData == null ? 0 : m_itemData.size();
    }

    class NormalTextViewHolder extends RecyclerView.ViewHolder {
        TextView m_nameView;
        TextView m_macView;
        ImageView m_rssiIcon;

        NormalTextViewHolder(@NonNull View itemView) {
            super(itemView);
            m_nameView = itemView.findViewById(R.id.nameView);
            m_macView = itemView.findViewById(R.id.macView);
            m_rssiIcon = itemView.findViewById(R.id.rssiIcon);
            // getLayoutPosition gives the row's index at click time, and that index is what the
            // callback receives.
            itemView.setOnClickListener(v -> m_bleCallback.OnRecycleViewClick(getLayoutPosition()));
        }
    }

    void setBleItemOnclick(final OnRecycleViewClickCallback bleItemClick) {
        m_bleCallback = bleItemClick;
    }

    /**
     * Set device icon by RSSI
     * @param img  ImageView
     * @param rssi int
     */
    private void setImage(final ImageView img, final int rssi) {
        // RSSI is negative dBm. Thresholds are inclusive: -33 and above shows ic_ble_3, -66 to -34
        // shows ic_ble_2, and anything lower shows ic_ble_1.
        if (rssi >= -33) {
            img.setImageDrawable(ContextCompat.getDrawable(m_context, R.drawable.ic_ble_3));
        } else if (rssi >= -66) {
            img.setImageDrawable(ContextCompat.getDrawable(m_context, R.drawable.ic_ble_2));
        } else {
            img.setImageDrawable(ContextCompat.getDrawable(m_context, R.drawable.ic_ble_1));
        }
    }
}
