/*
 * Shows one card per PayModel in a RecyclerView, with the group, course, contract, paid and debt
 * text. Each onCreateViewHolder call builds a DataHelper and reads the stored language id into
 * lang. onBindViewHolder then picks its label text by that id. RecyclerView creates a holder
 * before it binds one, so lang is already read by the time any row is bound.
 */
package ralravex.kelbil.Pay;

import ralravex.kelbil.R;
import ralravex.kelbil.other.DataHelper;

import android.database.Cursor;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PayAdapter extends RecyclerView.Adapter<PayAdapter.PayModelViewHolder> {

    List<PayModel> pays;
    DataHelper dataHelper;
    /**
     * Stays 0 until language() finds a row, and 0 falls to the last label set in onBindViewHolder.
     */
    int lang;

    public PayAdapter(ArrayList<PayModel> pays){
        this.pays = pays;
    }

    public class PayModelViewHolder extends RecyclerView.ViewHolder {
        CardView cvpay;
        TextView kurs;
        TextView contract;
        TextView paid;
        TextView dolg;
        TextView groupName;

        PayModelViewHolder(View itemView) {
            super(itemView);
            cvpay = (CardView) itemView.findViewById(R.id.cvpay);
            kurs = (TextView) itemView.findViewById(R.id.kurs);
            contract = (TextView)itemView.findViewById(R.id.contract);
            paid = (TextView)itemView.findViewById(R.id.paid);
            dolg = (TextView)itemView.findViewById(R.id.dolg);
            groupName = (TextView)itemView.findViewById(R.id.groupName);
        }
    }

    @Override
    public PayModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vPay = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay, parent, false);
        // Built here because the constructor gets no Context, which means it runs for every new
        // holder and the language is re-read each time.
        dataHelper = new DataHelper(parent.getContext());
        language();
        return new PayModelViewHolder(vPay);
    }

    @Override
    public void onBindViewHolder(PayModelViewHolder holder, int position) {
        holder.groupName.setText(pays.get(position).getGroupName());
        holder.kurs.setText(pays.get(position).getKurs());
        // The contract label is the same for every language. Only the paid and debt labels change.
        holder.contract.setText("Контракт: "+pays.get(position).getContract());
        // For example, lang 2 gives "Paid: " followed by the paid value. Lang 1 uses the first
        // label set, and 0 or any other id uses the last.
        if (lang == 1) {
            holder.paid.setText("Төлөндү: "+pays.get(position).getPaid());
            holder.dolg.setText("Карыз: "+"  "+pays.get(position).getDolg());
        } else if (lang == 2){
            holder.paid.setText("Paid: "+pays.get(position).getPaid());
            holder.dolg.setText("Debt: "+"  "+pays.get(position).getDolg());
        } else{
            holder.paid.setText("Оплатил: "+pays.get(position).getPaid());
            holder.dolg.setText("Долг: "+"  "+pays.get(position).getDolg());
        }
    }

    public void language(){
        Cursor cursor = dataHelper.getLanguage();
        // On a null or empty cursor, lang keeps its previous value, which is 0 before the first
        // successful read.
        if(cursor != null && cursor.getCount()>0){
            cursor.moveToFirst();
            // Only the first row's id_language value is used.
            lang = cursor.getInt(cursor.getColumnIndex("id_language"));
            Log.e("IDDDD", ""+lang);
        }
    }

    @Override
    public int getItemCount() {
        return pays.size();
    }
}
