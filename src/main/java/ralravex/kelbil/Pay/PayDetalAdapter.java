/*
 * Lists PayDetalModel payments in a RecyclerView, with one item_paydetal card per payment showing
 * its date, sum, type and goal exactly as stored. The constructor keeps the given list itself, and
 * every bind and count reads from it. Changes made to that list show up once the adapter is
 * notified.
 */
package ralravex.kelbil.Pay;

import ralravex.kelbil.R;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class PayDetalAdapter extends RecyclerView.Adapter<PayDetalAdapter.PayDetalModelViewHolder> {

    List<PayDetalModel> paydetals;

    public PayDetalAdapter(List<PayDetalModel> paydetals){
        this.paydetals = paydetals;
    }

    public class PayDetalModelViewHolder extends RecyclerView.ViewHolder {
        CardView cvpay;
        TextView paymentDate;
        TextView paymentSum;
        TextView paymentType;
        TextView paymentGoal;
        Context context;

        PayDetalModelViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, and binding afterwards only sets text.
            cvpay = (CardView) itemView.findViewById(R.id.cv);
            paymentDate = (TextView) itemView.findViewById(R.id.paymentDate);
            paymentSum = (TextView) itemView.findViewById(R.id.paymentSum);
            paymentType = (TextView)itemView.findViewById(R.id.paymentType);
            paymentGoal = (TextView) itemView.findViewById(R.id.paymentGoal);
        }
    }

    @Override
    public PayDetalModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vPay = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paydetal, parent, false);
        return new PayDetalModelViewHolder(vPay);
    }

    @Override
    public void onBindViewHolder(PayDetalModelViewHolder holder, int position) {
        // All four values are strings in the model, so they are shown unformatted, and a null
        // value leaves the view empty.
        holder.paymentDate.setText(paydetals.get(position).getPaymentDate());
        holder.paymentSum.setText(paydetals.get(position).getPaymentSum());
        holder.paymentType.setText(paydetals.get(position).getPaymentType());
        holder.paymentGoal.setText(paydetals.get(position).getPaymentGoal());
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero items. A null list fails here.
        return paydetals.size();
    }
}
