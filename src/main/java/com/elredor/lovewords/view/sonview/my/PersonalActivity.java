/*
 * Fills the personal profile screen from values stored in SharedUtil: the avatar is loaded with
 * Glide from "headimgurl", plus the nickname and phone number. Each view is set only when its key
 * is non-null; otherwise the layout's default stays.
 */
package com.elredor.lovewords.view.sonview.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.elredor.lovewords.R;
import com.elredor.lovewords.util.SharedUtil;

public class PersonalActivity extends AppCompatActivity  {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
//        头像
        ImageView imagemyheard = findViewById(R.id.imagemyheard);
        if (SharedUtil.getString("headimgurl") != null) {
            Glide.with(this).load(SharedUtil.getString("headimgurl")).into(imagemyheard);
        }

//        昵称
        TextView nameid = findViewById(R.id.name);
        if (SharedUtil.getString("username") != null) {
            // A stored name containing "绑定微信" is shown as "情话宝" instead.
            if (SharedUtil.getString("username").contains("绑定微信")) {
                nameid.setText("情话宝");
            } else {
                nameid.setText(SharedUtil.getString("username"));
            }
        }
//         个人电话
        TextView phonenumberid = findViewById(R.id.phonenumber);
        if (SharedUtil.getString("phonenumber") != null) {
            phonenumberid.setText(SharedUtil.getString("phonenumber"));
        }
    }
}
