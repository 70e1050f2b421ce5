/*
 * Shows DataBilling records as rows of the adapter_billing layout, filling the date, description,
 * currency-formatted price and invoice text views from each item. Rows are recycled by caching
 * their views in a ViewHolder stored as the row's tag.
 */
package org.lanvobex.kasirpintar.billing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.billing.model.DataBilling;
import org.lanvobex.kasirpintar.config.CurrencyFormater;

public class BillingAdapter extends ArrayAdapter<DataBilling> {

    public Context context;
    public BillingAdapter.callback callback_variable;
    public BillingAdapter(Context context, int resource, List<DataBilling> items) {
        super(context, resource, items);
        this.context = context;
    }

    public static class ViewHolder {
        public TextView date,description,price,invoice;

        private ViewHolder() {}
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DataBilling rowItem = getItem(position);

        ViewHolder holder;

        // A null convertView means no recycled row is available. The layout is inflated with
        // attachToRoot false because the list attaches the row itself, and the four views are
        // looked up once.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater vi = LayoutInflater.from(getContext());
            convertView = vi.inflate(R.layout.adapter_billing, parent, false);
            holder.date = convertView.findViewById(R.id.tanggal);
            holder.description = convertView.findViewById(R.id.deskripsi);
            holder.price = convertView.findViewById(R.id.harga);
            holder.invoice = convertView.findViewById(R.id.invoice);

            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder that was set when it was created, which is what
            // makes this cast hold.
            holder = (ViewHolder) convertView.getTag();
        }

        String tanggal = String.valueOf(rowItem.getWaktu_akhir());

        holder.date.setText(tanggal);
        holder.description.setText(String.valueOf(rowItem.getDetail()));
        // The price passes through string concatenation and parseDouble, so the string form of
        // getHarga must be numeric. For example, 15000 becomes 15000.0 before formatting, while a
        // non-numeric or null value throws NumberFormatException.
        holder.price.setText(CurrencyFormater.cur(context, Double.valueOf(Double.parseDouble("" + rowItem.getHarga()))));
        holder.invoice.setText(String.valueOf(rowItem.getInvoice()));

        return convertView;
    }


    public void setCallback(BillingAdapter.callback callback) {
        this.callback_variable = callback;
    }

    public interface callback {
        void deleteSuccess(boolean aBoolean);
    }
}
