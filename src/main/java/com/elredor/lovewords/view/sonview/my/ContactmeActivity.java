/*
 * Shows a title taken from the intent and a WeChat id that the user can copy to the clipboard. The
 * id is fetched from the server only when the intent's int extra "type" is 1; otherwise this class
 * never fills wxtext. The class also holds copyToClipboard, a static helper that PoetryActivity
 * reuses for its own copy button.
 */
package com.elredor.lovewords.view.sonview.my;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elredor.lovewords.R;
import com.elredor.lovewords.api.ApiRetrofit;
import com.elredor.lovewords.entity.Contactentity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 联系我们：客服微信号，可复制
 */
public class ContactmeActivity extends AppCompatActivity {

    /**
     * Holds either the server's WeChat id or the error text. The copy button copies whichever of
     * the two is showing.
     */
    private TextView wxtext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactme);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        wxtext = findViewById(R.id.wxtext);
        findViewById(R.id.copyimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard(ContactmeActivity.this, wxtext.getText().toString());
                Toast.makeText(ContactmeActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        //类型1为联系客服
        if (getIntent().getIntExtra("type", 0) == 1) {
            getkefu();
        }
    }

    private void getkefu() {
        ApiRetrofit.getInstance().getApiService().getCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Contactentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        // After a failure, pressing copy copies this error message.
                        wxtext.setText("网络故障，请检查网络");
                    }

                    @Override
                    public void onNext(Contactentity contactentity) {
                        // Only code 1 counts as success. Any other code leaves wxtext unchanged
                        // and shows no message.
                        if (contactentity.getCode() == 1) {
                            wxtext.setText(contactentity.getInfo().getWx());
                        }
                    }
                });
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copyToClipboard(Context context, String text) {
        // Any Context can be used, because the clipboard service is looked up through it. The
        // label "text" is the ClipData description, not the copied content, and setPrimaryClip
        // replaces whatever the clipboard held before.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
