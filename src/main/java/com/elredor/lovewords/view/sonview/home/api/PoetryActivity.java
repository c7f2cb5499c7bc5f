/*
 * Fetches an acrostic poem from a web API for the characters, line length and style passed in the
 * launching intent, and shows the first poem returned. onCreate wires the close and copy buttons
 * before it calls getpoetry, so the copy button copies whatever text is showing at that moment,
 * even before the reply arrives. The request runs on an IO thread and its callbacks run on the
 * main thread, which lets them write to the text view directly.
 */
package com.elredor.lovewords.view.sonview.home.api;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elredor.lovewords.R;
import com.elredor.lovewords.api.ApiRetrofit;
import com.elredor.lovewords.entity.Pyqentity;
import com.elredor.lovewords.view.sonview.my.ContactmeActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 藏字诗结果：textstr 藏字，namber 0五言 1七言，type 1-5 藏法
 */
public class PoetryActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before getpoetry runs. The reply callback and the error callback write
     * to it, and the copy button reads from it.
     */
    private TextView contenttext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poetry);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contenttext = findViewById(R.id.contenttext);
        findViewById(R.id.copyimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the static helper in ContactmeActivity. It copies whatever the view
                // shows, which includes the network error text after a failure.
                ContactmeActivity.copyToClipboard(PoetryActivity.this, contenttext.getText().toString());
                Toast.makeText(PoetryActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        getpoetry();
    }

    public void getpoetry() {
        // The characters are URL-encoded with Uri.encode because they are usually non-ASCII.
        // namber and type are appended as they are and read with getStringExtra, so callers must
        // put them into the intent as strings.
        String url = "http://api.tianapi.com/cangtoushi/index?key=YOUR_TIANAPI_KEY&word=" + Uri.encode(getIntent().getStringExtra("textstr"))
                + "&len=" + getIntent().getStringExtra("namber") + "&type=" + getIntent().getStringExtra("type");
        ApiRetrofit.getInstance().getApiService().getpycangtoushi(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Pyqentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        // The error text replaces the poem area, so a later copy copies this
                        // message.
                        contenttext.setText("网络故障，请检查网络");
                    }

                    @Override
                    public void onNext(Pyqentity pyqentity) {
                        // Only the first poem of a non-empty list is shown. On a null or empty
                        // list the view keeps its previous text and no message appears.
                        if (pyqentity.getNewslist() != null && pyqentity.getNewslist().size() != 0)
                            contenttext.setText(pyqentity.getNewslist().get(0).getContent());
                    }
                });
    }
}
