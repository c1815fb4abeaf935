package com.elvara.rider.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvara.common.activity.BaseActivity;
import com.elvara.rider.R;
import com.elvara.rider.bean.Order;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

/**
 * The pictures of the order passed as JSON in "data", one after another.
 */
public class ShowPhotoActivity extends BaseActivity {
    /** Set when this screen opens, so that the order hall does not reload when the rider comes back. */
    public static boolean isEnter = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_photo;
    }

    @Override
    public void initView() {
        isEnter = true;
    }

    @Override
    public void initData() {
        Order order = new Gson().fromJson(getIntent().getStringExtra("data"), Order.class);
        LinearLayout photos = findViewById(R.id.photos);
        for (String url : order.getImages()) {
            ImageView imageView = new ImageView(this);
            imageView.setAdjustViewBounds(true);
            photos.addView(imageView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            Picasso.with(this).load(url.replace("\\", "")).placeholder(R.drawable.load_image)
                    .error(R.drawable.load_image).into(imageView);
        }
    }
}
