package com.aldalia.Order;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.aldalia.RXChanges.Views.BaseActivityRX;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.interfaces.AreaItemClickInterface;
import com.aldalia.interfaces.PartyItemClickInterface;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.ArrayList;
import java.util.HashSet;

public class PartySelectionForNewOrderActivity extends BaseActivityRX implements View.OnClickListener,DatePickerDialog.OnDateSetListener,PartyItemClickInterface,AreaItemClickInterface {
    /**
     * Static, so the checked party codes are shared by every instance of this screen. Its size is
     * the number of uploads to wait for, and it is emptied only after the cart rows are deleted.
     */
    public static HashSet arPartyChecked = new HashSet<>();
    /**
     * This counts finished uploads. It is compared with the size of arPartyChecked to find the
     * last result.
     */
    int uploadServerCount=0;
    ProgressDialog pd;
    TextView tv_cart_item_count;
    String message = "";
    ArrayList<String> arProductUploadFailed = new ArrayList<>();

    private DataBase db;

    private class UploadCartItems extends AsyncTask<String,Void,CombineDataSet>
    {


        String title="";

        @Override
        protected void onPostExecute(CombineDataSet result) {

            try {

                // the progress dialog is closed only once every checked party has been uploaded
                if (pd.isShowing() && arPartyChecked.size()==uploadServerCount) {
                    pd.dismiss();
                }
                db.close();
                if(result.getMessage().equalsIgnoreCase("User Already Deleted")) {
                    SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(PartySelectionForNewOrderActivity.this, 2);
                    sweetAlertDialog.setTitleText("User Deleted");
                    sweetAlertDialog.setContentText("User has been deleted.Please contact your Admin.Your order can't be submitted");
                    sweetAlertDialog.setConfirmText("OK");
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
                } else if(result.getMessage().equalsIgnoreCase("IMEI Blank")) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(PartySelectionForNewOrderActivity.this, 2);
                    sweetAlertDialog.setTitleText("Failure");
                    sweetAlertDialog.setContentText("Order validity has been expired, Please contact your distributor. Your order can't be submitted.Its saved locally in Order List");
                    sweetAlertDialog.setConfirmText("OK");
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            sweetAlertDialog.dismiss();
                            calltoDeleteCartItems();
                            // This path closes the progress dialog whatever the upload count is,
                            // then deletes the cart rows and refreshes the cart count.
                            pd.dismiss();
                            try {
                                String cartCount = String.valueOf(getTotalProductCount());
                                tv_cart_item_count.setText(cartCount);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).show();
                } else {
                    if (result != null && result.getStatus().equalsIgnoreCase("Sucess")) {

                        // Only the last upload clears the cart. With 3 checked parties, earlier
                        // successes leave the cart rows until uploadServerCount reaches 3.
                        if(arPartyChecked.size()==uploadServerCount)
                        {
                            Toast.makeText(PartySelectionForNewOrderActivity.this, "Uploaded", Toast.LENGTH_LONG).show();
                            calltoDeleteCartItems();
                        }

                    } else {

                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(PartySelectionForNewOrderActivity.this, 2);
                        // title is empty unless it is set elsewhere, and message is shared by the
                        // whole activity.
                        sweetAlertDialog.setTitleText(title);
                        sweetAlertDialog.setContentText(message);
                        sweetAlertDialog.setConfirmText("OK");
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                sweetAlertDialog.dismiss();
                            }
                        }).show();
                    }

                    if (arProductUploadFailed.size() > 0) {

                        new SweetAlertDialog(PartySelectionForNewOrderActivity.this, 1).setTitleText("Failed in Order")
                                .setContentText(arProductUploadFailed.toString())
                                .show();

                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(PartySelectionForNewOrderActivity.this, 2);
                        sweetAlertDialog.setTitleText("Failed in Order");
                        sweetAlertDialog.setContentText(arProductUploadFailed.toString());
                        sweetAlertDialog.setConfirmText("OK");
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                sweetAlertDialog.dismiss();
                                // The cart rows are deleted only after the user confirms the list
                                // of failed products.
                                calltoDeleteCartItems();
                            }
                        }).show();
                    }
                }
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        // removes the cart rows of every checked party, then reloads the cart list
        private void calltoDeleteCartItems() {
            try {
                // The array is taken before the loop. The set is not changed until after the loop,
                // so its size stays a valid bound for the array.
                Object[] partyCodeArrays = arPartyChecked.toArray();
                db.open();
                for (int i = 0; i < arPartyChecked.size(); i++) {
                    try {
                        // Single quotes are doubled so the party code can sit inside a quoted SQL
                        // literal; a code A'B becomes 'A''B'.
                        db.deleteMultiple("tbl_Cart", "partyCode", "'" + partyCodeArrays[i].toString().replace("'", "''") + "'", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            catch (Exception e)
            {

            }
            finally {
                // The database is closed even when open or a delete throws.
                db.close();
            }
            // The set is cleared only after the deletes, because the loop reads the party codes
            // from it.
            arPartyChecked.clear();
            getCartListData();

        }
    }



}
