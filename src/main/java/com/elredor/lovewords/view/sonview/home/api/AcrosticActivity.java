/*
 * Collects settings for a hidden-word poem and passes them to PoetryActivity. Two tap grids pick
 * the line length and the hiding pattern, and their click listeners store each choice as text in
 * namber and type. The write button copies both into the Intent along with the typed text, but
 * only when the stored ismember flag is true and the input is not empty. The VIP banner sends
 * logged-in users with a network to MemberActivity and everyone else to OneKeyLoginActivity, and
 * onResume shows or hides it from the same flag.
 */
package com.elredor.lovewords.view.sonview.home.api;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.elredor.lovewords.R;
import com.elredor.lovewords.adapter.TypeAdapter;
import com.elredor.lovewords.util.NetWorkUtils;
import com.elredor.lovewords.util.SharedUtil;
import com.elredor.lovewords.view.sonview.my.MemberActivity;
import com.elredor.lovewords.view.sonview.my.login.OneKeyLoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 藏字诗页面
 */
public class AcrosticActivity extends AppCompatActivity {

    //VIP开通
    private LinearLayout gotovips;

    private RecyclerView ry,ry1;

    private TypeAdapter adapter,adapter1;

    /**
     * Index of the chosen line length as text: "0" for 五言, "1" for 七言. It starts at "0" so a user
     * who never taps sends the first item.
     */
    public String namber="0";
    /**
     * Pattern code as text, one more than the grid position: 藏头 "1", 藏尾 "2", 藏中 "3", 递增 "4", 递减
     * "5". It starts at "1" to match the first item.
     */
    public String type="1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acrostic);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<String> list = new ArrayList<>();
        list.add("五言");
        list.add("七言");

        ry = findViewById(R.id.rv);
        // Three columns laid out vertically, so the two length items share one row.
        ry.setLayoutManager(new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL));
        adapter = new TypeAdapter(this);
        ry.setAdapter(adapter);
        adapter.setDatas(list);
        adapter.setOnItemClickListener(new TypeAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos, String data) {
               // Hands the tapped position to the adapter, then keeps it here as text; tapping 七言
               // at pos 1 stores "1".
               adapter.setPositions(pos);
               namber=pos+"";
            }
        });

        List<String> list1 = new ArrayList<>();
        list1.add("藏头");
        list1.add("藏尾");
        list1.add("藏中");
        list1.add("递增");
        list1.add("递减");


        ry1 = findViewById(R.id.rv1);
        ry1.setLayoutManager(new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL));
        adapter1 = new TypeAdapter(this);
        ry1.setAdapter(adapter1);
        adapter1.setDatas(list1);
        adapter1.setOnItemClickListener(new TypeAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos, String data) {
                adapter1.setPositions(pos);
                // Offset by one from the position: tapping 递增 at pos 3 stores "4".
                type=(pos+1)+"";
            }
        });

        EditText dittext= findViewById(R.id.dittext);
        findViewById(R.id.writepoetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Membership is checked before the text, so a non-member with empty input sees
                // only the VIP message.
                boolean ismember = SharedUtil.getBoolean("ismember");
                if (!ismember){
                    Toast.makeText(AcrosticActivity.this, "请先开通VIP", Toast.LENGTH_SHORT).show();
                    return;
                }
                String str=dittext.getText().toString();
                if (!TextUtils.isEmpty(str)){
                    Intent intent=new Intent(AcrosticActivity.this,PoetryActivity.class);
                    intent.putExtra("textstr",str);
                    intent.putExtra("namber",namber);
                    intent.putExtra("type",type);
                    startActivity(intent);
                }else {
                    Toast.makeText(AcrosticActivity.this, "请输入藏字内容", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Assigned in onCreate, which runs before onResume, so onResume can always reach the
        // banner through this field.
        gotovips = findViewById(R.id.gotovip);
        gotovips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //如果userID为null 则为没有登录 反之则为登录
                if (SharedUtil.getString("userID")!=null){
                    // A non-null userID alone counts as logged in; the network check only decides
                    // whether the member page opens.
                    if (NetWorkUtils.isNetworkAvailable(AcrosticActivity.this)) {
                        Intent intent = new Intent(AcrosticActivity.this, MemberActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(AcrosticActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Intent intent = new Intent(AcrosticActivity.this, OneKeyLoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(AcrosticActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again each time the page returns to the front, so the banner follows a flag that
        // changed while another page was open.
        boolean ismember = SharedUtil.getBoolean("ismember");
        if (ismember){
            gotovips.setVisibility(View.GONE);
        }else{
            gotovips.setVisibility(View.VISIBLE);
        }
    }
}
