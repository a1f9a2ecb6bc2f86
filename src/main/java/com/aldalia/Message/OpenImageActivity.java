package com.aldalia.Message;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldalia.activity.R;
import com.squareup.picasso.Picasso;

/**
 * Shows one product image full size. The product lists open it with the image URL in the extra
 * "imgURL"; a missing or unloadable image shows the no-photo picture.
 */
public class OpenImageActivity extends AppCompatActivity {

    ImageView imgProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_image);
        imgProduct = findViewById(R.id.imgOpenImage);
        String imgURL = getIntent().getStringExtra("imgURL");
        if (imgURL == null || imgURL.equalsIgnoreCase("")) {
            imgProduct.setImageResource(R.drawable.no_photo_one);
        } else {
            Picasso.get().load(imgURL).placeholder(R.drawable.no_photo_one).error(R.drawable.no_photo_one).into(imgProduct);
        }
    }
}
