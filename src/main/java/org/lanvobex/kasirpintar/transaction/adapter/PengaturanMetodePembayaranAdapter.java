/*
 * Lists payment methods on the settings screen, each row with its name, an on/off switch, a lock
 * icon and a payment-gateway badge or link. Code 0 has no switch. Codes 101 and 105 are tied to a
 * gateway whose status flag is read from the myloginapp preferences on every bind, and their
 * switch may only stay on while that flag is 1. gatewayEnable and gatewayDisable paint the gateway
 * part of the row. Three optional listeners report switch changes, lock taps and gateway-link taps
 * to the owning screen.
 */
package org.lanvobex.kasirpintar.transaction.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.transaction.model.DataMetodePembayaran;

public class PengaturanMetodePembayaranAdapter extends RecyclerView.Adapter<PengaturanMetodePembayaranAdapter.ViewHolder> {
    public ArrayList<DataMetodePembayaran> metodeList;

    public final LayoutInflater inflater;

    public OnSwitchListener switchListener;
    public OnGembokClickListener gembokClickListener;
    public OnGatewayListener gatewayListener;

    public final Context context;

    public PengaturanMetodePembayaranAdapter(Context context, ArrayList<DataMetodePembayaran> dataMetodePembayaranArrayList) {
        this.context = context;
        this.metodeList = dataMetodePembayaranArrayList;
        this.inflater = LayoutInflater.from(context);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView namaMetodeText, payGatewayText;
        public Switch switchMetode;
        public ImageView imgLock, imgPayGateway;
        public LinearLayout linearPayGateway;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imgLock = itemView.findViewById(R.id.imgLock);
            imgPayGateway = itemView.findViewById(R.id.img_pay_gateway);
            linearPayGateway = itemView.findViewById(R.id.linear_pay_gateway);
            switchMetode = itemView.findViewById(R.id.switch_metode);
            TextView biayaText = itemView.findViewById(R.id.tv_biaya);
            TextView editMetodeText = itemView.findViewById(R.id.tv_edit_metode);
            namaMetodeText = itemView.findViewById(R.id.tv_nama_metode);
            payGatewayText = itemView.findViewById(R.id.tv_pay_gateway);
        }
    }

    @Override
    public int getItemCount() {
        return metodeList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DataMetodePembayaran item = metodeList.get(position);
        String namaMetode = item.getMetode();
        int idMetodePembayaran = item.getMetode_pembayaran();

        // Preferences are read on each bind, so a gateway status saved elsewhere shows up the next
        // time the row is bound; a missing key counts as 0.
        SharedPreferences preferences = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        int iPayStatusOVO = preferences.getInt("ipay_status_ovo", 0);
        int statusPaymentGatewayQris = preferences.getInt("winpay_status_qris", 0);

        // This holder may be recycled, and the setChecked calls below would otherwise fire the
        // previous item's listener and report a change the user never made.
        holder.switchMetode.setOnCheckedChangeListener(null);
        // Both gateway views start hidden because a recycled holder may still show the previous
        // row's badge or link; gatewayEnable or gatewayDisable turns one of them back on.
        holder.imgPayGateway.setVisibility(View.GONE);
        holder.linearPayGateway.setVisibility(View.GONE);

        // Code 0 gets no switch and no lock. Codes other than 0, 101 and 105 get a visible switch
        // but keep whatever lock visibility and checked state the layout or previous bind left.
        if (idMetodePembayaran == 0) {
            holder.switchMetode.setVisibility(View.GONE);
            holder.imgLock.setVisibility(View.GONE);
        } else {
            holder.switchMetode.setVisibility(View.VISIBLE);

            if (idMetodePembayaran == 101) {
                holder.imgLock.setVisibility(View.GONE);

                if (iPayStatusOVO == 1)
                    gatewayEnable(idMetodePembayaran, holder);
                else
                    gatewayDisable(idMetodePembayaran, holder);

                // The switch shows on only when both the gateway flag and the item's active flag
                // are 1; OVO status 1 with active 0 still shows it off.
                if (iPayStatusOVO != 1 || item.getActive() != 1)
                    holder.switchMetode.setChecked(false);
                else
                    holder.switchMetode.setChecked(true);
            } else if (idMetodePembayaran == 105) {
                holder.imgLock.setVisibility(View.GONE);

                if (statusPaymentGatewayQris == 1)
                    gatewayEnable(idMetodePembayaran, holder);
                else
                    gatewayDisable(idMetodePembayaran, holder);

                if (statusPaymentGatewayQris != 1 || item.getActive() != 1)
                    holder.switchMetode.setChecked(false);
                else
                    holder.switchMetode.setChecked(true);
            }
        }

        holder.namaMetodeText.setText(namaMetode);

        holder.imgLock.setOnClickListener(view -> {
            if (gembokClickListener != null)
                gembokClickListener.onClick(item);
        });

        holder.linearPayGateway.setOnClickListener(view -> {
            if (gatewayListener != null)
                gatewayListener.onClick(item);
        });

        // The new listener is attached only after the checked state is set, so binding itself
        // never reports a change.
        holder.switchMetode.setOnCheckedChangeListener((compoundButton, aktif) -> {
            if (switchListener != null)
                switchListener.onClick(aktif, item);

            // Switch back off unless the method's payment gateway is active
            if (aktif) {
                // Codes 101 and 105 follow their gateway flags, while any other code always falls
                // into the reset. For 101 with ipay_status_ovo 0, turning the switch on first
                // reports true to switchListener, then setChecked(false) fires this same listener
                // again and reports false.
                if (item.getMetode_pembayaran() == 101
                        ? iPayStatusOVO == 0
                        : item.getMetode_pembayaran() != 105 || statusPaymentGatewayQris == 0) {
                    holder.switchMetode.setChecked(false);
                }
            }
        });
    }

    /**
     * Called only for 101 and 105: shows the active-gateway icon, orange for 101 and blue for 105,
     * and hides the setup link.
     */
    private void gatewayEnable(int metodePembayaran, ViewHolder holder) {
        holder.imgPayGateway.setVisibility(View.VISIBLE);
        holder.linearPayGateway.setVisibility(View.GONE);

        if (metodePembayaran == 101) {
            holder.imgPayGateway.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_aktif_orange));
        } else if (metodePembayaran == 105){
            holder.imgPayGateway.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_active_blue));
        }
    }

    /**
     * Hides the icon, forces the switch off and shows the gateway link with the gateway's name and
     * brand colour. It runs before the new switch listener is attached, so the forced
     * setChecked(false) reports nothing.
     */
    private void gatewayDisable(int metodePembayaran, ViewHolder holder) {
        holder.imgPayGateway.setVisibility(View.GONE);
        holder.switchMetode.setChecked(false);
        holder.linearPayGateway.setVisibility(View.VISIBLE);

        if (metodePembayaran == 101) {
            holder.payGatewayText.setText("iPay88");
            holder.payGatewayText.setTextColor(Color.parseColor("#FE6600"));
            holder.linearPayGateway.setBackground(context.getResources().getDrawable(R.drawable.custom_edittext_round_orange));
        } else if (metodePembayaran == 105) {
            holder.payGatewayText.setText("QRIS");
            holder.payGatewayText.setTextColor(Color.parseColor("#36CCD9"));
            holder.linearPayGateway.setBackground(context.getResources().getDrawable(R.drawable.custom_round_blue_border));
        }
    }

    public void setOnSwitchListener(OnSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    public void setOnGembokClickListener(OnGembokClickListener gembokClickListener) {
        this.gembokClickListener = gembokClickListener;
    }

    public void setOnGatewayClickListener(OnGatewayListener gatewayListener) {
        this.gatewayListener = gatewayListener;
    }

    @NonNull
    @Override
    public PengaturanMetodePembayaranAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PengaturanMetodePembayaranAdapter.ViewHolder(
                inflater.inflate(R.layout.adapter_metode_pembayaran, parent, false));
    }

    public interface OnSwitchListener {
        void onClick(boolean aktif, DataMetodePembayaran item);
    }

    public interface OnGembokClickListener {
        void onClick(DataMetodePembayaran item);
    }

    public interface OnGatewayListener {
        void onClick(DataMetodePembayaran item);
    }
}
