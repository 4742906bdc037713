/*
 * Lists subscription offers, one row for each SkuDetails entry. For each row it finds the details
 * whose SKU equals the id at the same position in `skuList`, then fills the title, price and
 * description and wires the button to start that SKU's billing flow through
 * MainActivity.billingClient. The button reads "Purchase" until notifyChange supplies purchases.
 * After that it reads "Active" on any row whose SKU is the first SKU of one of those purchases.
 */
package com.evnenix.facebook;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.HashMap;
import java.util.List;

public class MySubscriptionAdapter extends RecyclerView.Adapter<MySubscriptionAdapter.ViewHolder> {
    private HashMap<String, String> markedItem=new HashMap<>();
    Context context;
    List<String> skuList;
    List<SkuDetails> skuDetailsList;
    List<Purchase> PurchaseList;
    static public int toShowInterstitialAd=0;

    public MySubscriptionAdapter(Context context, List<String> skuList, List<SkuDetails> skuDetailsList){
        this.context=context;
        this.skuList =skuList;
        this.skuDetailsList=skuDetailsList;
        // BillingActivity.checkSubscription is called once each time an adapter is created.
        BillingActivity.checkSubscription(context);

    }

    /**
     * `PurchaseList` stays null until this is called, so every row shows "Purchase" until then.
     */
    public void notifyChange(List<Purchase> purchases){
        this.PurchaseList=purchases;
        notifyDataSetChanged();
    }



    @Override
    public MySubscriptionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_subscribtion_item, parent, false);
        return  new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Scans every details entry for each row. `skuList` must have at least as many ids as
        // there are details, or get(position) throws IndexOutOfBoundsException. Only the row at
        // position 0 shows the `myDetail` view.
        for(SkuDetails skuDetail: skuDetailsList){
            if(position==0){
                holder.myDetail.setVisibility(View.VISIBLE);
            }
           if(skuDetail.getSku().equals(skuList.get(position))){
               // Removes the literal "(Meta Media)" text from the store title.
               holder.title.setText(skuDetail.getTitle().replace("(Meta Media)", ""));
               holder.price.setText(skuDetail.getPrice());
               holder.description.setText(skuDetail.getDescription());
               holder.purchase.setText("Purchase");
               holder.purchase.setBackgroundColor(context.getResources().getColor(R.color.com_facebook_blue));
               if(PurchaseList!=null){
                   for (Purchase purchase: PurchaseList){
                       // Only the first SKU of each purchase is compared. A match turns the button
                       // green and changes its label to "Active".
                       if(purchase.getSkus().get(0).equals(skuList.get(position))){
                           holder.purchase.setText("Active");
                           holder.purchase.setBackgroundColor(context.getResources().getColor(R.color.green));

                       }
                   }
               }


               holder.purchase.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       launchPurchaseFlow(skuDetail);
                   }
               });
            }

        }


        // Rows are excluded from recycling, as in MyAdapter.
        holder.setIsRecyclable(false);
    }

    @Override
    public int getItemCount() {
        // The row count comes from `skuDetailsList`, not `skuList`.
        return skuDetailsList.size();
    }

    void launchPurchaseFlow(SkuDetails sk) {
        // To buy a paid subscription
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(sk)
                .build();
        // `context` must be an Activity for this cast and the billing flow to work.
        MainActivity.billingClient.launchBillingFlow((Activity) context, billingFlowParams);



    }

    public class ViewHolder extends  RecyclerView.ViewHolder{

        TextView myDetail, title, price, description;
        Button purchase;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            myDetail=itemView.findViewById(R.id.myDetail);
            title=itemView.findViewById(R.id.title);
            price=itemView.findViewById(R.id.price);
            description=itemView.findViewById(R.id.description);
            purchase=itemView.findViewById(R.id.purchase);


        }
    }
}
