/*
 * Shows product search results as RecyclerView rows and lets the user enter an order quantity and
 * free quantity for one product at a time. Each row gets the name with search words highlighted,
 * company, stock, a discount badge, an optional image and a detail line built from MRP, rate,
 * deal, stock, batch and expiry fields. Rows read and write a static list of ProductMaster items,
 * and the item's openQtyBox flag decides which row shows its order window. Tapping a row flips
 * these flags and rebinds every row. Done on the keyboard or the Add button runs performAddToCart,
 * which stores the entry on the item, checks it against stock and passes the position to the host
 * fragment's saveToCart.
 */
package com.aldalia.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.MargApp;
import com.aldalia.Message.OpenImageActivity;
import com.aldalia.Order.CartDetailInterface;
import com.aldalia.Order.OrderViaProductActivity;
import com.aldalia.activity.R;
import com.aldalia.datasets.ProductMaster;
import com.aldalia.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class ProductSearchRecyclerAdapter extends RecyclerView.Adapter<ProductSearchRecyclerAdapter.ViewHolder> {

    Context context;
    /**
     * Static, so one list is shared by every adapter instance and by other classes; each
     * constructor call replaces it for all of them.
     */
    public static ArrayList<ProductMaster> listItems = new ArrayList<>();
    CartDetailInterface cartDetail;
    Fragment fragment;


    public ProductSearchRecyclerAdapter(ArrayList<ProductMaster> listItems, Fragment fragment) {
        ProductSearchRecyclerAdapter.listItems = listItems;
        this.context = fragment.getContext();
        this.fragment = fragment;
        // The host fragment must implement CartDetailInterface, otherwise this cast throws
        // ClassCastException and the adapter is never built.
        this.cartDetail = (CartDetailInterface) fragment;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_product_new, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // A Condition preference of "Y" or "O" (any case) shows the free field. "N" or an empty
        // value hides it and turns the qty field's keyboard action into Done, so the qty field can
        // submit on its own. Any other value changes neither, and the recycled holder keeps its
        // earlier state.
        if (MargApp.getPreferences("Condition", "").equalsIgnoreCase("Y")
                || MargApp.getPreferences("Condition", "").equalsIgnoreCase("O")) {
            holder.edtFree.setVisibility(View.VISIBLE);
        } else if (MargApp.getPreferences("Condition", "").equalsIgnoreCase("N") ||
                MargApp.getPreferences("Condition", "").equalsIgnoreCase("")) {
            holder.edtFree.setVisibility(View.GONE);
            holder.edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        // The listener captures the bind-time position, so it stays correct only because every
        // change calls notifyDataSetChanged and rebinds the rows.
        holder.imgProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, OpenImageActivity.class);
                i.putExtra("imgURL", listItems.get(position).getImageURL());
                context.startActivity(i);
            }

        });

        try {
            // Images show only when the ProductImage preference equals "YES" in any case. Any
            // other value, or any exception, hides the image view.
            if (MargApp.getPreferences("ProductImage", "").equalsIgnoreCase("YES")) {

                try {
                    holder.imgProduct.setVisibility(View.VISIBLE);

                    if (!listItems.get(position).getImageURL().equalsIgnoreCase("")) {

                        Picasso.get().load(listItems.get(position).getImageURL()).
                                placeholder(R.drawable.no_photo_one).error(R.drawable.no_photo_one)
                                .into(holder.imgProduct);
                    } else {
                        // Cancelling any pending load stops a recycled holder's earlier request
                        // from later replacing the placeholder shown for this item.
                        Picasso.get().cancelRequest(holder.imgProduct);
                        holder.imgProduct.setImageResource(R.drawable.no_photo_one);
                    }
                } catch (Exception ex) {

                }

            } else {
                holder.imgProduct.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            holder.imgProduct.setVisibility(View.GONE);
        }

        // A failure in the basic item fields skips the whole detail line.
        try {
            // Trims the name and turns each run of spaces into one space. The highlighting step
            // below sets the text again from the raw name.
            holder.itemName.setText(listItems.get(position).getName().toString().trim().replaceAll(" +", " "));
            holder.tvCompany.setText(listItems.get(position).getCompany().toString());
            holder.tvStock.setText(Utils.displayValue(listItems.get(position).getStock()));

            String discount = Utils.displayValue(listItems.get(position).getPro_discount());
            // The badge is hidden when the displayed discount is empty or "0". A value of "5"
            // shows as "5 % OFF".
            if (discount.equalsIgnoreCase("") || discount.equalsIgnoreCase("0")) {
                holder.tvDisc.setVisibility(View.GONE);
            } else {
                holder.tvDisc.setText(discount + " % OFF");
                holder.tvDisc.setVisibility(View.VISIBLE);
            }
            try {
                holder.tvUnit.setText(listItems.get(position).getUnit().toString());
            } catch (Exception e) {
            }

            String condition = "";
            try {
                // Reads the 32nd character (index 31) of the activity's condition string. If the
                // string is shorter or null, the exception leaves condition as "", and the rate is
                // then shown.
                condition = OrderViaProductActivity.condition.substring(31, 32);
            } catch (Exception e) {
            }
            String mrpRate = "";
            try {
                // When that flag is "N" the line shows only the MRP, for example "M:120". Any
                // other flag adds the rate, giving "M:120, R:100".
                if (!condition.equalsIgnoreCase("") && condition.equalsIgnoreCase("N")) {
                    if (listItems.get(position).getDeal().equalsIgnoreCase("0") && listItems.get(position).getFree().equalsIgnoreCase("0")) {
                        mrpRate = "M:" + Utils.displayValue(listItems.get(position).getMrp().toString());
                    } else {
                        mrpRate = "M:" + Utils.displayValue(listItems.get(position).getMrp().toString());
                    }
                } else {
                    if (listItems.get(position).getDeal().equalsIgnoreCase("0") && listItems.get(position).getFree().equalsIgnoreCase("0")) {
                        mrpRate = "M:" + Utils.displayValue(listItems.get(position).getMrp().toString())
                                .concat(", R:" + Utils.displayValue(listItems.get(position).getRate()));
                    } else {
                        mrpRate = "M:" + Utils.displayValue(listItems.get(position).getMrp().toString())
                                .concat(", R:" + Utils.displayValue(listItems.get(position).getRate()));
                    }
                }
            } catch (Exception e) {
            }

            try {
                // The deal is added only when both deal and free differ from "0". Deal "10" with
                // free "1" appends ", D:10+1".
                if (!listItems.get(position).getDeal().equalsIgnoreCase("0") && !listItems.get(position).getFree().equalsIgnoreCase("0")) {
                    mrpRate = mrpRate.concat(", D:" + listItems.get(position).getDeal().toString() + "+" + listItems.get(position).getFree().toString());
                }
            } catch (Exception e) {
            }

            try {
                // Near-expiry stock is skipped when empty or "0.000". Integer.parseInt throws on
                // any displayed value that is not a whole number, and the catch then drops just
                // this part.
                if (!listItems.get(position).getNRStock().equalsIgnoreCase("") && !listItems.get(position).getNRStock().equalsIgnoreCase("0.000")) {
                    mrpRate = mrpRate.concat(", NE:" + Integer.parseInt(Utils.displayValue(listItems.get(position).getNRStock())));
                }
            } catch (Exception e) {
            }

            try {
                // Dump stock follows the same rule as the NE part: skipped when empty or "0.000",
                // and dropped if it will not parse as an integer.
                if (!listItems.get(position).getDumpStock().equalsIgnoreCase("") && !listItems.get(position).getDumpStock().equalsIgnoreCase("0.000")) {
                    mrpRate = mrpRate.concat(", DP:" + Integer.parseInt(Utils.displayValue(listItems.get(position).getDumpStock())));
                }
            } catch (Exception e) {
            }

            try {
                // A non-empty batch is appended, so a full line can read "M:120, R:100, D:10+1,
                // B:AB12".
                if (!listItems.get(position).getCurbatch().equalsIgnoreCase("")) {
                    mrpRate = mrpRate.concat(", B:" + listItems.get(position).getCurbatch());
                }
            } catch (Exception e) {
            }

            try {
                if (!listItems.get(position).getExp().equalsIgnoreCase("")) {
                    // Expiry is appended only when Utils.convertToNewFormate returns a non-empty
                    // string for it.
                    if (!Utils.convertToNewFormate(listItems.get(position).getExp()).equalsIgnoreCase("")) {
                        mrpRate = mrpRate.concat(", Ex:" + Utils.convertToNewFormate(listItems.get(position).getExp()));
                    }
                } else {
                    mrpRate.concat("");
                }
            } catch (Exception e) {

            }

            try {

                holder.tvMrp.setText(mrpRate);
                // SColour values "1" to "4" pick the red, blue, green and purple backgrounds. Any
                // other value, including an empty one, gets black.
                String s_colour = listItems.get(position).getSColour().toString();
                if (s_colour.equalsIgnoreCase("1")) {
                    holder.viewPartyColor.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_red));
                } else if (s_colour.equalsIgnoreCase("2")) {
                    holder.viewPartyColor.setBackground(context.getResources().getDrawable(R.drawable.rounded_corder_blue));
                } else if (s_colour.equalsIgnoreCase("3")) {
                    holder.viewPartyColor.setBackground(context.getResources().getDrawable(R.drawable.rounded_corder_green));
                } else if (s_colour.equalsIgnoreCase("4")) {
                    holder.viewPartyColor.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_purple));
                } else {
                    holder.viewPartyColor.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_black));
                }
            } catch (Exception e) {
            }

        } catch (Exception e) {

        }

        try {
            if (listItems.size() > 0) {
                // A non-empty quantity marks the item as already entered. The row gets the header
                // colour, the unit label reads quantity then unit (for example "5 " followed by
                // the unit), and both fields are refilled.
                if (!Utils.replaceNull(listItems.get(position).getQty()).equalsIgnoreCase("")) {

                    holder.layoutComplete.setBackgroundColor(context.getResources().getColor(R.color.header_color));
                    holder.tvUnit.setText(listItems.get(position).getQty().concat(" ") + listItems.get(position).getUnit().toString());

                    holder.edtQty.setText(listItems.get(position).getQty());
                    holder.edtFree.setText(listItems.get(position).getFree());

                } else {
                    // Recycled holders carry the previous row's colour and text, so rows without a
                    // quantity must be reset to white with empty fields.
                    holder.layoutComplete.setBackgroundColor(Color.WHITE);
                    holder.edtQty.setText("");
                    holder.edtFree.setText("");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String name = listItems.get(position).getName();

            // Splits the activity's keyword on single spaces and colours the first
            // case-insensitive match of each word. For keyword "para 500" and name "Paracetamol
            // 500mg", characters 0–4 and 12–15 are coloured. Locale.US keeps the lowercasing the
            // same whatever the device locale.
            if (OrderViaProductActivity.searchKeyword != null && !OrderViaProductActivity.searchKeyword.isEmpty()) {

                Spannable highlightedName = new SpannableString(name);
                String[] str = OrderViaProductActivity.searchKeyword.split(" ");

                for (String s :
                        str) {
                    int len = s.length();

                    // Both strings are lowercased the same way, so the index found is used
                    // directly as the span start in the original name.
                    int starts_from = name.toLowerCase(Locale.US).indexOf(s.toLowerCase(Locale.US));
                    int ends_at = starts_from + len;

                    if (starts_from != -1) {
                        int mColor = Color.parseColor("#f4872c");
                        ColorStateList highlightColors = new ColorStateList(new int[][]{new int[]{}}, new int[]{mColor});
                        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(null, Typeface.NORMAL, -1, highlightColors, null);
                        highlightedName.setSpan(textAppearanceSpan, starts_from, ends_at, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                holder.itemName.setText(highlightedName);
            } else {

                holder.itemName.setText(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // While the flag is set, every rebind of this row shows the order window again, moves
        // focus to the qty field and asks for the keyboard.
        if (listItems.get(position).isOpenQtyBox()) {
            holder.layoutOrderWindow.setVisibility(View.VISIBLE);
            holder.edtQty.requestFocus();
            Utils.showKeyboardInAdapter(fragment.getActivity());
        } else {
            holder.layoutOrderWindow.setVisibility(View.GONE);
        }

        holder.layoutComplete.setTag(position);
        holder.layoutComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping an open row closes it and hides the keyboard. Tapping a closed row first
                // clears the flag on every item and then opens this one, so at most one order
                // window is open.
                if (listItems.get(position).isOpenQtyBox()) {
                    listItems.get(position).setOpenQtyBox(false);
                    Utils.hideKeyboard(fragment.getActivity());
                } else {
                    for (int i = 0; i < listItems.size(); i++) {
                        listItems.get(i).setOpenQtyBox(false);
                    }
                    listItems.get(position).setOpenQtyBox(true);
                }
                // A full rebind is needed because the tap may have closed the window on a
                // different row.
                notifyDataSetChanged();
            }
        });

        holder.edtQty.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // Done submits the entry. Returning false leaves the event unconsumed, so the
                // editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    performAddToCart(holder, position);
                }
                return false;
            }
        });

        holder.edtQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // Once the qty text reaches six characters, focus jumps to the free field.
                    if (holder.edtQty.getText().length() == 6) {
                        holder.edtFree.requestFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        holder.edtFree.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // Done in the free field submits the same way as Done in the qty field.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    performAddToCart(holder, position);
                }
                return false;
            }
        });

        holder.Add_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Add button gives a third way to submit, with the same checks as the keyboard
                // action.
                performAddToCart(holder, position);
            }
        });
    }

    /**
     * An empty or "0" quantity only sets an error on the qty field and stores nothing. Any other
     * input is saved, refused or reported, and then the order window is closed.
     */
    private void performAddToCart(ViewHolder holder, int position) {
        final String str_qty = holder.edtQty.getText().toString();
        String str_free = holder.edtFree.getText().toString();
        float f_qty, f_stock;
        if (str_qty.length() == 0 || str_qty.equalsIgnoreCase("0")) {
            holder.edtQty.setError("Qty");
        } else {
            // The quantity is stored on the item before the stock check. If "N" later refuses the
            // save, the previous quantity and free are put back.
            String old_qty = listItems.get(position).getQty();
            String old_free = listItems.get(position).getFree();
            listItems.get(position).setQty(str_qty);
            // Free is stored as typed when non-empty, otherwise as "0". The qty "0" case was
            // already rejected above.
            if (!(str_free.length() == 0 || str_qty.equalsIgnoreCase("0"))) {
                listItems.get(position).setFree(str_free);
            } else {
                listItems.get(position).setFree("0");
            }

            try {
                String stockLimit = MargApp.getPreferences("StockLimit", "");

                // Only the whole part of the stock counts: "12.500" becomes 12, so a quantity of
                // 13 exceeds it.
                if (listItems.get(position).getStock().contains(".")) {
                    f_stock = Float.valueOf(listItems.get(position).getStock().split("\\.")[0]);
                } else {
                    f_stock = Float.valueOf(listItems.get(position).getStock());
                }

                f_qty = Float.valueOf(str_qty);
                if (f_qty > f_stock) {
                    // A StockLimit of "N" refuses the order. It shows an alert, puts back the old
                    // values and clears both fields, and saveToCart is not called. "I" warns with
                    // a toast and still saves; any other value saves silently.
                    if (stockLimit.equalsIgnoreCase("N")) {
                        Utils.alertME(f_qty, f_stock, fragment.getActivity());
                        listItems.get(position).setQty(old_qty);
                        listItems.get(position).setFree(old_free);
                        holder.edtQty.setText("");
                        holder.edtFree.setText("");
                    } else if (stockLimit.equalsIgnoreCase("I")) {
                        Toast.makeText(context, "You are ordering more Quantity than Available Stock !", Toast.LENGTH_SHORT).show();
                        cartDetail.saveToCart(position);
                    } else {
                        cartDetail.saveToCart(position);
                    }
                } else {
                    cartDetail.saveToCart(position);
                }
            } catch (Exception ex) {
                // A parse failure, such as a non-numeric quantity, shows the exception message.
                // The newly stored quantity stays on the item and nothing is saved to the cart.
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                ex.getMessage();
            }

            // Runs after every outcome of the stock check, so the window always closes and all
            // rows are rebound with the new quantity colouring.
            listItems.get(position).setOpenQtyBox(false);
            holder.layoutOrderWindow.setVisibility(View.GONE);
            Utils.hideKeyboard(fragment.getActivity());
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the shared static list, which the constructor may have replaced.
        return listItems.size();
    }

    /**
     * Holds the row's views, looked up once when the row layout is inflated, so each bind reuses
     * them instead of searching the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView itemName, tvCompany, tvStock, tvMrp, tvMRate, tvUnit, tvRemarks, tvDisc;
        ImageView imgProduct;
        LinearLayout layoutComplete, layoutOrderWindow;
        View viewPartyColor;
        Button Add_Button;
        EditText edtFree, edtQty;
        ScrollView scroll;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            itemName = itemView.findViewById(R.id.tvItenName);
            tvCompany = itemView.findViewById(R.id.tvCompany);
            tvStock = itemView.findViewById(R.id.tvStock);
            tvMrp = itemView.findViewById(R.id.tvMrp);
            tvUnit = itemView.findViewById(R.id.tvUnit);
            imgProduct = itemView.findViewById(R.id.imgProduct);
            layoutComplete = itemView.findViewById(R.id.layoutComplete);
            tvDisc = itemView.findViewById(R.id.tvDisc);
            viewPartyColor = itemView.findViewById(R.id.viewPartyColor);
            layoutOrderWindow = itemView.findViewById(R.id.layoutOrderWindow);
            Add_Button = itemView.findViewById(R.id.Add_Button);
            edtFree = itemView.findViewById(R.id.edtFree);
            edtQty = itemView.findViewById(R.id.edtQty);
            scroll = itemView.findViewById(R.id.scroll);
        }
    }
}
