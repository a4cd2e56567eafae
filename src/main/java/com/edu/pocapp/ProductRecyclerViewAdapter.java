/*
 * Shows each Product as a card with its name, rounded price, an editable quantity, plus and minus
 * buttons and a remarks button, and keeps General.CurrentSelectedProducts and General.TotalPrice
 * in step with every edit. Typing a quantity or tapping plus or minus goes through UpdateAll:
 * SetColorsBasedOnQty restyles the card, then UpdateQty rebuilds the selection, and setTotal shows
 * the new total. All rows share the Withbutton flag, which is raised around code-driven setText
 * calls. The context stored in onCreateViewHolder is reused for vibration, dialogs and the
 * activity cast in setTotal, so binding relies on a view having been created first.
 */
package com.edu.pocapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ProductRecyclerViewAdapter extends RecyclerView.Adapter<ProductRecyclerViewAdapter.ProductHolder> {
    /**
     * Rows shown by the list, indexed by adapter position; the same Product instances get their
     * quantity set and are added to General.CurrentSelectedProducts, so the selection shares
     * objects with this list.
     */
    ArrayList<Product> dataset;
    // Set while the quantity text is changed in code so the TextWatcher skips the update
    Boolean Withbutton = false;
    /**
     * Used for the total only when the hosting activity is neither TakeAway nor
     * CancelTakeAwayOrderActivity.
     */
    TextView fortotal;
    /**
     * Null until the first onCreateViewHolder call.
     */
    private Context context;
    private int view;

    public ProductRecyclerViewAdapter(ArrayList<Product> myDataset,
                                      TextView fortotal) {
        this.dataset = myDataset;
        this.fortotal = fortotal;
    }


    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // setTotal later casts this context to Activity, so the list must be hosted in an Activity
        // context.
        this.context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_list_item, parent, false);
        ProductHolder ph = new ProductHolder(view);
        return ph;
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, int position) {
        try {
            Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Keeps this holder out of the recycling pool, so its views are not rebound to another
            // position while the listeners below still capture this position.
            holder.setIsRecyclable(false);
            // The category label is only shown or hidden when General.AllProducts is set;
            // otherwise its layout visibility stays.
            if (General.AllProducts) {
                if (dataset.get(position).GetProductMode()) {
                    holder.list_category.setVisibility(View.VISIBLE);
                    holder.list_category.setText(dataset.get(position).GetProductCategoryShortName());
                } else {
                    holder.list_category.setVisibility(View.GONE);
                }
            }
            // For example, code 12 and name Tea give "12. Tea".
            holder.tvName.setText(dataset.get(position).GetProductCode() + ". " +
                    dataset.get(position).GetProductName());
            // The price is rounded to a whole number and suffixed with "/-", e.g. 49.6 becomes
            // "50/-"; SetColorsBasedOnQty strips the suffix and parses this text back, so the
            // format must stay numeric.
            holder.tvPrice.setText(String.valueOf(Math.round(dataset.get(position).GetUnitPrice())) + "/-");
            // Raised around this programmatic fill so a quantity watcher on the field does not
            // treat it as typing.
            Withbutton = true;
            holder.etqty.setText(General.QtyFormatter(dataset.get(position).GetQty()));
            Withbutton = false;
            // A new watcher is attached on each bind of this holder; it fires on every edit of the
            // field.
            holder.etqty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        if (!Withbutton) {
                            double dqty;
                            // An empty field or a lone "." counts as zero so partial input does
                            // not throw; other non-numeric text makes parseDouble throw, which the
                            // catch below reports.
                            if (!holder.etqty.getText().toString().trim().isEmpty() && !holder.etqty.getText().toString().trim().equals("."))
                                dqty = Double.parseDouble(String.valueOf(holder.etqty.getText()));
                            else
                                dqty = 0;
                            // Uses the position captured at bind time.
                            UpdateAll(position, dqty, holder, context);
                        }
                    } catch (Exception ex) {
                        showAlertDialog(context, "Error On Type Qty", ex.toString(), false);
                    }
                }
            });

            // Steps by 0.5 when the product allows half quantities, otherwise by 1; e.g. 1.5 with
            // halves allowed becomes 2.0 before formatting.
            holder.btnplus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibe.vibrate(60);
                    // Set before setText so the watcher skips the change; UpdateAll is then called
                    // directly, and the flag is cleared afterwards.
                    Withbutton = true;
                    double dqty;
                    if (holder.etqty.getText().toString().trim().isEmpty() || holder.etqty.getText().toString().trim().equals("."))
                        dqty = 0;
                    else
                        dqty = Double.parseDouble(String.valueOf(holder.etqty.getText()));
                    if (dataset.get(position).GetHalfQtyAllowed())
                        dqty += .5;
                    else
                        dqty += 1;

                    holder.etqty.setText(General.QtyFormatter(dqty));
                    UpdateAll(position, dqty, holder, context);
                    Withbutton = false;
                }
            });

            // There is no floor at zero, so repeated taps give negative quantities, e.g. 0 becomes
            // -1; those rows stay in the selection and show a pink card.
            holder.btnminus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibe.vibrate(60);
                    Withbutton = true;
                    double dqty;

                    if (holder.etqty.getText().toString().trim().isEmpty() || holder.etqty.getText().toString().trim().equals("."))
                        dqty = 0;
                    else
                        dqty = Double.parseDouble(String.valueOf(holder.etqty.getText()));

                    if (dataset.get(position).GetHalfQtyAllowed())
                        dqty -= .5;
                    else
                        dqty -= 1;
                    holder.etqty.setText(General.QtyFormatter(dqty));
                    UpdateAll(position, dqty, holder, context);
                    Withbutton = false;
                }
            });
            // Initial styling parses the formatted quantity back from the field; if that text is
            // not numeric, the outer catch reports it.
            SetColorsBasedOnQty(Double.parseDouble(String.valueOf(holder.etqty.getText())), holder, position);
        } catch (Exception ex) {
            showAlertDialog(context, "Error On Search", ex.toString(), false);
        }
    }

    /**
     * Posts to the main looper, so it can be called from any thread; status picks the success or
     * fail icon, and OK only dismisses.
     */
    private void showAlertDialog(Context context, String title, String message, Boolean status) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                alertDialog.setIcon((status) ? R.drawable.successnew : R.drawable.fail);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            }
        });
    }

    /**
     * Styles the row first, then updates the shared selection and total.
     */
    private void UpdateAll(int position, double qty, ProductHolder holder, Context context) {
        SetColorsBasedOnQty(qty, holder, position);
        UpdateQty(position, qty);
    }

    /**
     * Takes out the selection entry matching both category ID and product ID, re-adds this product
     * with the new quantity when it is nonzero, and otherwise sets its quantity to 0 and leaves it
     * out; the total is then summed over the whole selection.
     */
    private void UpdateQty(int position, double qty) {
        General.TotalPrice = 0;
        Product p = dataset.get(position);
        int indextoremove = -1;
        // Keeps the last matching index, so at most one entry is removed per call.
        for (int i = 0; i < General.CurrentSelectedProducts.size(); i++) {
            Product p1 = General.CurrentSelectedProducts.get(i);
            if (p.GetCategoryID() == p1.GetCategoryID() && (p.GetProductID() == p1.GetProductID()))
                indextoremove = i;
        }
        if (indextoremove != -1) {
            General.CurrentSelectedProducts.remove(indextoremove);
        }
        if (qty > 0 || qty < 0) {
            p.setQty(qty);
            // Re-adding appends, so an edited product moves to the end of the selection order.
            General.CurrentSelectedProducts.add(p);
        } else {
            p.setQty(0);
        }

        General.TotalPrice = 0;
        for (int i = 0; i < General.CurrentSelectedProducts.size(); i++) {
            Product p1 = General.CurrentSelectedProducts.get(i);
            // Each line is rounded before summing, so two lines of 1.5 each add 2 + 2 = 4, not 3.
            General.TotalPrice += Integer.parseInt(String.valueOf(Math.round(p1.GetQty() * p1.GetUnitPrice())));
        }
        // setTotal parses this string back into General.TotalPrice.
        setTotal(String.valueOf(General.TotalPrice));
    }

    /**
     * Uses the rounded price read back from tvPrice, not the unit price: with "50/-" and quantity
     * 1.5 the detail reads the formatted 1.5, " X 50 = 75".
     */
    private void SetColorsBasedOnQty(double Qty, ProductHolder holder, int position) {
        String price = holder.tvPrice.getText().toString().replace("/-", "");
        double actualprice = Double.parseDouble(price) * Qty;
        // Positive quantities give a green card and show minus; negative give pink; zero gives
        // white, hides minus and clears the detail text.
        if (Qty > 0) {
            if (!General.DineIn.equals("1"))
                holder.btnminus.setVisibility(View.VISIBLE);
            holder.list_item_detail_price.setText(General.QtyFormatter(Qty) + " X " + price + " = " + String.valueOf(Math.round(actualprice)));
            holder.cv_item.setCardBackgroundColor(Color.rgb(165, 252, 212));
        } else if (Qty < 0) {
            holder.list_item_detail_price.setText(General.QtyFormatter(Qty) + " X " + price + " = " + String.valueOf(Math.round(actualprice)));
            holder.cv_item.setCardBackgroundColor(Color.rgb(238, 211, 218));
        } else {
            // With DineIn equal to "1" the minus button's visibility is never changed here or in
            // the holder's constructor.
            if (!General.DineIn.equals("1"))
                holder.btnminus.setVisibility(View.INVISIBLE);
            holder.list_item_detail_price.setText("");
            holder.cv_item.setCardBackgroundColor(Color.WHITE);
        }
        // The remarks listener is replaced on each call, so it captures the latest Qty and
        // position.
        if (Qty > 0 || Qty < 0) {
            holder.btn_add_remarks.setVisibility(View.VISIBLE);
            holder.btn_add_remarks.setOnClickListener(v -> {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                final EditText edittext = new EditText(context);
                alertDialogBuilder.setMessage("Please Enter your Remarks");
                // Pre-fills the editor with the product's current description when it is not
                // blank.
                Product p = dataset.get(position);
                if (!p.GetDescription().trim().equals(""))
                    edittext.setText(p.GetDescription().trim());
                alertDialogBuilder.setView(edittext);
                alertDialogBuilder.setPositiveButton("Save",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Repeats UpdateQty's remove-and-re-add with the captured Qty but
                                // does not recompute the total; blank remarks leave the existing
                                // description as it was.
                                String remarks = edittext.getText().toString();
                                final Product p = dataset.get(position);
                                int indextoremove = -1;
                                for (int i = 0; i < General.CurrentSelectedProducts.size(); i++) {
                                    Product p1 = General.CurrentSelectedProducts.get(i);
                                    if (p.GetCategoryID() == p1.GetCategoryID() && (p.GetProductID() == p1.GetProductID()))
                                        indextoremove = i;
                                }
                                if (indextoremove != -1) {
                                    General.CurrentSelectedProducts.remove(indextoremove);
                                }
                                p.setQty(Qty);
                                if (!remarks.trim().equals(""))
                                    p.setDescription(remarks);
                                General.CurrentSelectedProducts.add(p);
                            }
                        });
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                alertDialogBuilder.show();
            });
        } else {
            holder.btn_add_remarks.setVisibility(View.GONE);
        }
    }

    /**
     * Parses val as an int, so it must be a whole-number string. TakeAway hosts show the total,
     * CancelTakeAwayOrderActivity hosts get their charge fields cleared and a prompt to
     * recalculate, and any other host uses fortotal.
     */
    private void setTotal(String val) {
        General.TotalPrice = Integer.parseInt(val);
        Activity myActivity = (Activity) this.context;
        if (myActivity instanceof TakeAway) {
            ((TakeAway) (myActivity)).tv_totalprice.setText("Total: " + val);
        } else if (myActivity instanceof CancelTakeAwayOrderActivity) {
            ((CancelTakeAwayOrderActivity) (myActivity)).tv_servicecharges.setText("Click to Calculate");
            ((CancelTakeAwayOrderActivity) (myActivity)).tv_shapercharges.setText("");
            ((CancelTakeAwayOrderActivity) (myActivity)).tv_totalprice.setText("");
            ((CancelTakeAwayOrderActivity) (myActivity)).tv_packingcharges.setText("");
        } else {
            fortotal.setText("Total: " + val);
        }
    }

    @Override
    public int getItemCount() {
        return dataset.size();
    }

    /**
     * Looks up the row's views once; minus starts invisible unless DineIn is "1", matching the
     * zero-quantity styling in SetColorsBasedOnQty.
     */
    public class ProductHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvPrice, list_category, list_item_detail_price;
        ImageButton btnplus, btnminus;
        EditText etqty;
        RelativeLayout rl_item;
        CardView cv_item;
        Button btn_add_remarks;

        public ProductHolder(View itemView) {
            super(itemView);
            list_category = itemView.findViewById(R.id.list_category);
            list_item_detail_price = itemView.findViewById(R.id.list_item_detail_price);
            tvName = itemView.findViewById(R.id.list_item);
            tvPrice = itemView.findViewById(R.id.list_item_price);
            btnplus = itemView.findViewById(R.id.btnplus);
            btnminus = itemView.findViewById(R.id.btnminus);
            etqty = itemView.findViewById(R.id.etqty);
            rl_item = itemView.findViewById(R.id.rl_item);
            cv_item = itemView.findViewById(R.id.cv_item);
            btn_add_remarks = itemView.findViewById(R.id.btn_add_remarks);
            if (!General.DineIn.equals("1"))
                btnminus.setVisibility(View.INVISIBLE);
        }
    }
}
