/*
 * Collects free-text feedback and sends it together with the stored user token. Empty input is
 * refused locally with a toast and no request is made. The server's own message is shown for every
 * reply, but the page closes only on code 1, so a rejected submission leaves the text in place for
 * another try.
 */
package com.elredor.lovewords.view.sonview.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elredor.lovewords.R;
import com.elredor.lovewords.api.ApiRetrofit;
import com.elredor.lovewords.entity.Codeentity;
import com.elredor.lovewords.util.SharedUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 意见反馈
 */
public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A local variable is enough here: only the submit listener reads it, and it reads the
        // text at click time.
        EditText feedbackedit = findViewById(R.id.feedbackedit);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = feedbackedit.getText().toString();
                // TextUtils.isEmpty catches only null and "". Text made only of spaces passes this
                // check and is sent.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(FeedbackActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                addSuggestions(content);
            }
        });
    }

    private void addSuggestions(String content) {
        // The token comes from the "userID" entry, the same key that LoginActivity stores after
        // login. The third argument is always sent as an empty string.
        ApiRetrofit.getInstance().getApiService().addSuggestions(SharedUtil.getString("userID"), content, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        // On a network error the page stays open and keeps the typed text.
                        Toast.makeText(FeedbackActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        // The toast is shown before finish. Toasts outlive the activity, so the
                        // server's message is still visible after the page closes.
                        Toast.makeText(FeedbackActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                        if (codeentity.getCode() == 1) {
                            finish();
                        }
                    }
                });
    }
}
