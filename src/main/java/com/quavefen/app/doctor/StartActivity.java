/*
 * Runs the launch screen. On the first run it shows a non-cancelable privacy dialog whose two
 * links open WebActivity; otherwise it waits two seconds and then asks for storage and camera
 * permissions. Granting all of them opens MainActivity and closes this screen. A boolean in the
 * sp_breast preferences decides which path is taken, and the dialog's buttons write it. Delayed
 * work is posted on mHandle, which onDestroy clears.
 */
package com.quavefen.app.doctor;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.android.tpush.XGPushManager;

public class StartActivity extends FragmentActivity {
    public final String TAG = StartActivity.class.getSimpleName();
    public Handler mHandle = new Handler(Looper.getMainLooper());
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features are set before setContentView below, as the framework requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.e("pushMsg","startActivity");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // If XGPushManager.onActivityStarted returns non-null and this activity is the task root,
        // onCreate returns with neither the dialog nor a permission request. When it is not the
        // root, finish() only schedules closing, so the checks below still run.
        if (XGPushManager.onActivityStarted(this) != null) {
            if (isTaskRoot()) {
                return;
            }
            finish();
        }
        if (isFirstEnterApp()){
            startDialog();
        }else {
            requestPermission(2000);
        }
    }

    /**
     * The delay is 2000 ms on later launches, which gives the start screen a two-second pause, and
     * 0 right after the user agrees.
     */
    public void requestPermission(long delay){
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                RxPermissions rxPermissions = new RxPermissions(StartActivity.this); // where this is an Activity or Fragment instance
                // The subscriber gets true only when all three permissions are granted. A refusal
                // leaves this screen open with a toast and no retry.
                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
                        .subscribe(granted -> {
                            if (granted) {
                                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }else {
                                Toast.makeText(StartActivity.this,"请在设置中授予权限",Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        },delay);
    }

    public void goToMainActivity(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void startDialog(){
        AlertDialog mDialog = new AlertDialog.Builder(this).create();//创建对话框
        mDialog.show();//显示对话框
        // Back presses cannot close the dialog, so only the two buttons end it.
        mDialog.setCancelable(false);
        Window window = mDialog.getWindow();//获取对话框的window
        if (window!=null){
            // The custom layout is set on the window after show(), which replaces the content the
            // dialog built when it was shown.
            window.setContentView(R.layout.dialog_initmate);
            window.setGravity(Gravity.CENTER);
            TextView tvContent = window.findViewById(R.id.tv_content);
            TextView cancel = window.findViewById(R.id.tv_cancel);
            TextView agree = window.findViewById(R.id.tv_agree);
            String xieyi1 = "用户服务协议";
            String xieyi2 = "某公司隐私权政策";
            String content ="感谢您选择乳腺科工作站APP，我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《"+xieyi1+"》和《"+xieyi2+"》内的所有条款，尤其是：1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款；2.约定我们的限制责任、免责条款；3.其他以颜色或加粗进行标识的重要条款。如您对以上协议有任何疑问，可通过人工客服或发邮件至service@mail.example与我们联系。您点击“同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务！";
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(content);
            // The first link covers the fixed character offsets 65 to 73 of content, so editing
            // text before it moves the clickable range away from the title.
            ssb.setSpan(new ClickableSpan(){//需要继承CliackableSpan类在内部实现点击操作

                @Override
                public void onClick(View widget) {
                    //使用Intent代码跳转到相应的界面
                    Intent intent = new Intent(StartActivity.this, WebActivity.class);
                    intent.putExtra("htmlPath", Constant.getUrl(0));
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {//此方法可更改文本的属性，包括颜色、下划线等
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.colorPrimary));
                    ds.setUnderlineText(false);//去除字体的下划线
                }
            }, 65, 73, 0);
            // 《》连同书名号一起可点击
            int start = content.indexOf("《", 73);
            // The second link starts at the first 《 after offset 73 and spans 10 characters: the
            // 8-character policy title plus both brackets.
            ssb.setSpan(new ClickableSpan(){

                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(StartActivity.this, WebActivity.class);
                    intent.putExtra("htmlPath", Constant.getUrl(1));
                    startActivity(intent);
                    Toast.makeText(StartActivity.this,"《某公司隐私权政策》",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.colorPrimary));
                    ds.setUnderlineText(false);//去除字体的下划线
                }
            }, start, start+10, 0);
            // LinkMovementMethod turns touches on the ClickableSpans into their onClick calls.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
            tvContent.setText(ssb, TextView.BufferType.SPANNABLE);//显示字体
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining stores true, so the dialog appears again on the next launch. A
                    // fixed page then opens in WebActivity and this screen closes.
                    saveFirstEnterApp(true);
                    mDialog.cancel();
                    Intent intent = new Intent(StartActivity.this, WebActivity.class);
                    intent.putExtra("htmlPath", "http://www.site.example/");
                    startActivity(intent);
                    finish();
                }
            });
            agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Agreeing stores false before third-party SDKs are initialised, then requests
                    // permissions with no delay.
                    saveFirstEnterApp(false);
                    BaseApplication.app.initThirdApp();
                    mDialog.dismiss();
                    requestPermission(0);
                }
            });


        }
    }

    /**
     * Preference key read by isFirstEnterApp and written by saveFirstEnterApp, both in the private
     * sp_breast file.
     */
    private final String FIRST_USE_APP = "breast_first_use_app";
    public boolean isFirstEnterApp(){
        // A missing value counts as a first run.
        return getSharedPreferences("sp_breast",MODE_PRIVATE).getBoolean(FIRST_USE_APP, true);
    }

    public void saveFirstEnterApp(boolean isFirst){
        SharedPreferences.Editor editor = getSharedPreferences("sp_breast",MODE_PRIVATE).edit();
        editor.putBoolean(FIRST_USE_APP, isFirst);
        // commit() writes synchronously, so the flag is stored before the next screen starts.
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        if (null != mHandle){
            // Removing all callbacks stops a pending permission request from running after the
            // activity is destroyed.
            mHandle.removeCallbacksAndMessages(null);
            mHandle = null;
        }
        super.onDestroy();
    }
}
