/*
 * RecyclerView adapter that draws one item_times card per PayModel. Each card shows the group name
 * and kurs as given, and the contract, paid and dolg values after fixed Russian prefixes. Each
 * holder looks up its views once in its constructor, and onBindViewHolder rebinds them to the item
 * at that position.
 */
package ralravex.kelbil.Dekanat;

import ralravex.kelbil.Pay.PayModel;
import ralravex.kelbil.R;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.PayModelViewHolder>{
    List<PayModel> pays;

    /**
     * Keeps the given list itself rather than a copy, so changes to it show after the RecyclerView
     * is notified.
     */
    public TimeAdapter(ArrayList<PayModel> pays) {
        this.pays = pays;
    }


    public class PayModelViewHolder extends RecyclerView.ViewHolder{
        CardView cvpay;
        TextView kurs,contract,paid,dolg,groupName;

        PayModelViewHolder(View itemView){
            super(itemView);
            cvpay=(CardView)itemView.findViewById(R.id.cvpay);
            kurs=(TextView)itemView.findViewById(R.id.kurs);
            contract=(TextView)itemView.findViewById(R.id.contract);
            paid=(TextView)itemView.findViewById(R.id.paid);
            dolg=(TextView)itemView.findViewById(R.id.dolg);
            groupName=(TextView)itemView.findViewById(R.id.groupName);
        }
    }
    @Override
    public PayModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself; parent is still
        // passed so the layout's parameters apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_times, parent, false);
        return new PayModelViewHolder(v);
    }
    @Override
    public void onBindViewHolder(PayModelViewHolder holder, int i) {
        holder.groupName.setText(pays.get(i).getGroupName());
        holder.kurs.setText(pays.get(i).getKurs());
        // String concatenation prints whatever getContract returns after the label.
        holder.contract.setText("Контракт: "+pays.get(i).getContract());
        holder.paid.setText("Оплатил: "+pays.get(i).getPaid());
        holder.dolg.setText("Долг:   "+pays.get(i).getDolg());
    }
    @Override
    public int getItemCount() {
        return pays.size();
    }



}
