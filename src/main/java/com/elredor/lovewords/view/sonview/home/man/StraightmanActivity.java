/*
 * Runs a five-question quiz. It fetches the current user's questions from the server and shows
 * them one at a time, each with four options as text or as images. Once the user confirms a pick,
 * it reveals the correct answer and an analysis. The fields data, number (the 1-based question
 * counter), score and choicestr are shared by the click handlers: getdati fills data and calls
 * load, the confirm button grades the pick and logs it through addrizhi, and the next button
 * resets the option views, advances number and calls load again. After the fifth question the next
 * button opens ScoreActivity with the score.
 */
package com.elredor.lovewords.view.sonview.home.man;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elredor.lovewords.R;
import com.elredor.lovewords.api.ApiRetrofit;
import com.elredor.lovewords.entity.Codeentity;
import com.elredor.lovewords.entity.Datientity;
import com.elredor.lovewords.util.SharedUtil;
import com.elredor.lovewords.view.main.activity.MainActivity;
import com.elredor.lovewords.weight.CenterCropRoundCornerTransform;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

//直男版答题
public class StraightmanActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Panel holding the correct answer and the analysis. Its visibility also serves as the flag
     * that the current question has been confirmed, and onClick reads it that way.
     */
    private LinearLayout answerly;
    private TextView nexttext;
    private TextView answertext;
    private TextView answercontent;
    /**
     * imagea to imaged mark the correct option after confirmation, while texta to textd mark the
     * user's pick only when it is wrong.
     */
    private ImageView imagea,imageb,imagec,imaged;
    private TextView texta,textb,textc,textd;
    private LinearLayout buttona,buttonb,buttonc,buttond;
    private TextView numbertext,contenttext;
    private LinearLayout answertextly;
    private TextView answertexta,answertextb,answertextc,answertextd;
    private LinearLayout answerimagely;
    private LinearLayout imagebuttona,imagebuttonb,imagebuttonc,imagebuttond;
    private ImageView answerimagea,answerimageb,answerimagec,answerimaged;
    /**
     * The four text option containers come first, then the four image option containers, so index
     * i and index i+4 stand for the same letter.
     */
    private int []rids=new int[]{R.id.buttona,R.id.buttonb,R.id.buttonc,R.id.buttond,R.id.imagebuttona,R.id.imagebuttonb,R.id.imagebuttonc,R.id.imagebuttond};
    /**
     * "xxx" means nothing has been picked yet; otherwise it holds one of "A" to "D". The next
     * button sets it back to "xxx".
     */
    private String choicestr="xxx";
    /**
     * Stays null until a successful fetch, and onClick ignores option taps while it is null.
     */
    private List<Datientity.DataBean> data;
    /**
     * Holds only the question request, so onDestroy can cancel it.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_straightman);
        Window window = getWindow();
        // On Lollipop and later, content is laid out under a transparent status bar; KitKat falls
        // back to a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // This call replaces the flags set just above, so LAYOUT_FULLSCREEN is passed again
            // together with LIGHT_STATUS_BAR.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both the text and the image option containers route to onClick; the question type
        // decides which set is visible.
        for (int i = 0; i < rids.length; i++) {
            findViewById(rids[i]).setOnClickListener(this);
        }
        numbertext=findViewById(R.id.numbertext);
        contenttext=findViewById(R.id.contenttext);
        answertextly=findViewById(R.id.answertextly);
        buttona=findViewById(R.id.buttona);
        buttonb=findViewById(R.id.buttonb);
        buttonc=findViewById(R.id.buttonc);
        buttond=findViewById(R.id.buttond);
        answertexta=findViewById(R.id.answertexta);
        answertextb=findViewById(R.id.answertextb);
        answertextc=findViewById(R.id.answertextc);
        answertextd=findViewById(R.id.answertextd);
        texta=findViewById(R.id.texta);
        textb=findViewById(R.id.textb);
        textc=findViewById(R.id.textc);
        textd=findViewById(R.id.textd);
        imagea=findViewById(R.id.imagea);
        imageb=findViewById(R.id.imageb);
        imagec=findViewById(R.id.imagec);
        imaged=findViewById(R.id.imaged);
        answerimagely=findViewById(R.id.answerimagely);
        imagebuttona=findViewById(R.id.imagebuttona);
        imagebuttonb=findViewById(R.id.imagebuttonb);
        imagebuttonc=findViewById(R.id.imagebuttonc);
        imagebuttond=findViewById(R.id.imagebuttond);
        answerimagea=findViewById(R.id.answerimagea);
        answerimageb=findViewById(R.id.answerimageb);
        answerimagec=findViewById(R.id.answerimagec);
        answerimaged=findViewById(R.id.answerimaged);
        TextView determine = findViewById(R.id.determine);
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sentinel means no option was tapped since the last reset. Before the
                // questions arrive it always holds, because onClick ignores taps then, so data is
                // never read here while it is null.
                if(choicestr.contains("xxx")){
                    Toast.makeText(StraightmanActivity.this, "请选择", Toast.LENGTH_SHORT).show();
                }else{
                    // Showing the answer panel also locks the option taps in onClick, so the pick
                    // cannot change after grading.
                    answerly.setVisibility(View.VISIBLE);
                    determine.setVisibility(View.GONE);
                    if(number==5){
                        nexttext.setText("查看分数");
                    }
                    // number is 1-based, so question 3 is read from index 2. The pick is logged
                    // before grading, whether it turns out right or wrong.
                    addrizhi(data.get(number-1).getId(),choicestr,"zhi");
                    // Each correct answer adds 20, so five questions give at most 100; three
                    // correct answers give 60.
                    if(choicestr.contains(data.get(number-1).getAnswer())){
                        score=score+20;
                        switch (choicestr) {
                            case "A":

                                imagea.setVisibility(View.VISIBLE);
                                break;
                            case "B":

                                imageb.setVisibility(View.VISIBLE);
                                break;
                            case "C":

                                imagec.setVisibility(View.VISIBLE);
                                break;
                            case "D":

                                imaged.setVisibility(View.VISIBLE);
                                break;
                        }

                    }else{
                        // For a wrong pick, the chosen option gets its wrong mark first, and then
                        // the correct option is marked and highlighted.
                        switch (choicestr) {
                            case "A":

                                texta.setVisibility(View.VISIBLE);
                                break;
                            case "B":

                                textb.setVisibility(View.VISIBLE);
                                break;
                            case "C":

                                textc.setVisibility(View.VISIBLE);
                                break;
                            case "D":

                                textd.setVisibility(View.VISIBLE);
                                break;
                        }
                        // Both the text and the image container of the correct letter get the
                        // highlight, because either set may be the visible one; the next button
                        // restores both.
                        switch (data.get(number-1).getAnswer()) {
                            case "A":

                                imagea.setVisibility(View.VISIBLE);
                                buttona.setBackgroundResource(R.drawable.shape_answerbc);
                                buttona.setSelected(true);
                                imagebuttona.setBackgroundResource(R.drawable.shape_answerbc);
                                imagebuttona.setSelected(true);
                                break;
                            case "B":

                                imageb.setVisibility(View.VISIBLE);
                                buttonb.setBackgroundResource(R.drawable.shape_answerbc);
                                buttonb.setSelected(true);
                                imagebuttonb.setBackgroundResource(R.drawable.shape_answerbc);
                                imagebuttonb.setSelected(true);
                                break;
                            case "C":

                                imagec.setVisibility(View.VISIBLE);
                                buttonc.setBackgroundResource(R.drawable.shape_answerbc);
                                buttonc.setSelected(true);
                                imagebuttonc.setBackgroundResource(R.drawable.shape_answerbc);
                                imagebuttonc.setSelected(true);
                                break;
                            case "D":

                                imaged.setVisibility(View.VISIBLE);
                                buttond.setBackgroundResource(R.drawable.shape_answerbc);
                                buttond.setSelected(true);
                                imagebuttond.setBackgroundResource(R.drawable.shape_answerbc);
                                imagebuttond.setSelected(true);
                                break;
                        }

                    }
                }
            }
        });
        // These views are assigned after the confirm listener is attached. That listener reads
        // answerly and nexttext only when clicked, which is after onCreate has finished.
        answerly = findViewById(R.id.answerly);
        answertext=findViewById(R.id.answertext);
        answercontent=findViewById(R.id.answercontent);
        nexttext=findViewById(R.id.nexttext);
        nexttext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // number is still 5 here, so this branch follows the fifth confirmation, when the
                // label reads "查看分数". The score is passed as a string, for example "60".
                if(number==5){
                    Intent intent=new Intent(StraightmanActivity.this, ScoreActivity.class);
                    intent.putExtra("score",score+"");
                    startActivity(intent);
                    finish();
                }else{
                    // Undoes everything the confirm button changed: the choice sentinel, the
                    // panel, both kinds of marks, and the background and selected state of all
                    // eight containers. Without this, the next question would start with the old
                    // marks and highlight.
                    choicestr="xxx";
                    answerly.setVisibility(View.GONE);
                    determine.setVisibility(View.VISIBLE);
                    imagea.setVisibility(View.GONE);
                    imageb.setVisibility(View.GONE);
                    imagec.setVisibility(View.GONE);
                    imaged.setVisibility(View.GONE);
                    texta.setVisibility(View.GONE);
                    textb.setVisibility(View.GONE);
                    textc.setVisibility(View.GONE);
                    textd.setVisibility(View.GONE);
                    buttona.setBackgroundResource(R.drawable.select_topic);
                    buttonb.setBackgroundResource(R.drawable.select_topic);
                    buttonc.setBackgroundResource(R.drawable.select_topic);
                    buttond.setBackgroundResource(R.drawable.select_topic);
                    buttona.setSelected(false);
                    buttonb.setSelected(false);
                    buttonc.setSelected(false);
                    buttond.setSelected(false);
                    imagebuttona.setBackgroundResource(R.drawable.select_topics);
                    imagebuttonb.setBackgroundResource(R.drawable.select_topics);
                    imagebuttonc.setBackgroundResource(R.drawable.select_topics);
                    imagebuttond.setBackgroundResource(R.drawable.select_topics);
                    imagebuttona.setSelected(false);
                    imagebuttonb.setSelected(false);
                    imagebuttonc.setSelected(false);
                    imagebuttond.setSelected(false);
                    Log.d("print", getClass().getSimpleName() + ">>>>-----下一题-------->");
                    // number is incremented before load so that load reads the next element of
                    // data.
                    number++;
                    load();
                }
            }
        });
        getdati();

    }
    /**
     * Fills every view for the question at number-1: the counter label such as "3/5", the title,
     * the four options, and the answer and analysis. The answer and analysis sit in the hidden
     * panel until confirmation.
     */
    public void load() {
        numbertext.setText(number+"/5");
        contenttext.setText(data.get(number-1).getTitle());
        // A type containing "文字" uses the text layout. Any other type treats the four answer
        // fields as image sources for Glide.
        if(data.get(number-1).getType().contains("文字")){
            answertextly.setVisibility(View.VISIBLE);
            answerimagely.setVisibility(View.GONE);
            answertexta.setText(data.get(number-1).getAnswer_a());
            answertextb.setText(data.get(number-1).getAnswer_b());
            answertextc.setText(data.get(number-1).getAnswer_c());
            answertextd.setText(data.get(number-1).getAnswer_d());
        }else{
            answertextly.setVisibility(View.GONE);
            answerimagely.setVisibility(View.VISIBLE);
            // One RequestOptions with the rounded center-crop transform is built here and shared
            // by all four image loads.
            RequestOptions options = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(20));
            Glide.with(this).load(data.get(number-1).getAnswer_a()).apply(options).into(answerimagea);
            Glide.with(this).load(data.get(number-1).getAnswer_b()).apply(options).into(answerimageb);
            Glide.with(this).load(data.get(number-1).getAnswer_c()).apply(options).into(answerimagec);
            Glide.with(this).load(data.get(number-1).getAnswer_d()).apply(options).into(answerimaged);
        }
        answertext.setText("正确答案: "+data.get(number-1).getAnswer());
        answercontent.setText(data.get(number-1).getFenxi());

    }

    /**
     * 1-based index of the current question, running from 1 to 5.
     */
    int number=1;
    /**
     * Sum of 20 points per correct answer.
     */
    int score=0;
    public void getdati(){
        // Requests questions with the stored userID, the count "5" and the type "zhi", which is
        // the same type later sent with each log. The request runs on the IO scheduler and
        // delivers on the main thread, so onNext can update views.
        subscriptions.add(ApiRetrofit.getInstance().getApiService().getQuest(SharedUtil.getString("userID"),"5","zhi")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Datientity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // data stays as it was and no question is shown.
                        System.out.println(e);
                        Toast.makeText(StraightmanActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Datientity datientity) {
                        System.out.println(datientity.toString());
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + datientity.toString());
                        // data is replaced only when the response code is 1 and the list is
                        // non-empty.
                        if(datientity.getCode()==1){
                            if(datientity.getData()!=null&&datientity.getData().size()!=0){
                                data=datientity.getData();
                            }
                        }
                        // 没有题目数据时不刷新界面
                        if(data!=null){
                            load();
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the question request so its callbacks cannot reach this activity's views after
        // it is destroyed. The calls made by addrizhi are not in this composite.
        subscriptions.unsubscribe();
    }
    @Override
    public void onClick(View v) {
        // While the answer panel is visible the current question has been confirmed. Option taps
        // are ignored then, so the choice and the result shown cannot change. Before the questions
        // arrive there is nothing to choose.
        if(answerly.getVisibility()==View.VISIBLE||data==null){

        }else{
            // The text and image container for the same letter set the same choice string, and the
            // latest tap replaces any earlier pick.
            switch (v.getId()) {
                case R.id.buttona:
                    setview(R.id.buttona);
                    choicestr="A";
                    break;
                case R.id.buttonb:
                    setview(R.id.buttonb);
                    choicestr="B";
                    break;
                case R.id.buttonc:
                    setview(R.id.buttonc);
                    choicestr="C";
                    break;
                case R.id.buttond:
                    setview(R.id.buttond);
                    choicestr="D";
                    break;
                case R.id.imagebuttona:
                    setview(R.id.imagebuttona);
                    choicestr="A";
                    break;
                case R.id.imagebuttonb:
                    setview(R.id.imagebuttonb);
                    choicestr="B";
                    break;
                case R.id.imagebuttonc:
                    setview(R.id.imagebuttonc);
                    choicestr="C";
                    break;
                case R.id.imagebuttond:
                    setview(R.id.imagebuttond);
                    choicestr="D";
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Selects only the container with the given id and deselects the other seven. For example,
     * R.id.imagebuttonb matches index 5, so that one is selected and the rest, including buttonb,
     * are cleared.
     */
    public void setview(int id){
        for (int i = 0; i < rids.length; i++) {
            if(id==rids[i]){
                findViewById(rids[i]).setSelected(true);
            }else{
                findViewById(rids[i]).setSelected(false);
            }
        }
    }

    //添加日志
    public static void addrizhi(String qid, String ans,String retype) {
        // Static, so it holds no reference to the activity. It sends the user id, question id,
        // chosen letter, type and a device id. The result is only printed and logged and errors
        // are only printed, so a failed log changes neither the quiz flow nor the score.
        final String id = SharedUtil.getString("userID");
        final String macid = MainActivity.getPesudoUniqueID();
        ApiRetrofit.getInstance().getApiService().addDatiLog(id, qid,ans,retype, macid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("xx");

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        System.out.println(codeentity.toString());
                        Log.d("print", getClass().getSimpleName() + ">>>>-----添加日志-------->" + codeentity);
                    }
                });
    }
}
