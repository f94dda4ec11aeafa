/*
 * Shows a login form prefilled from stored credentials, asks for confirmation when a different
 * user id is entered, and then logs in on a background thread. The worker calls UserManager.login.
 * On success it also downloads the user's app list into AppDBHelper. It then posts message 0 to
 * the handler. The handler runs on the main thread and reads the shared login field. If there is
 * no error, it tags push registration with the user id and either opens the main tab screen or
 * broadcasts refresh actions and returns RESULT_OK; otherwise it shows the error.
 */
package com.dk.mp.core.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dk.mp.core.R;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.dialog.AlertDialog;
import com.dk.mp.core.app.App;
import com.dk.mp.core.app.AppDBHelper;
import com.dk.mp.core.app.AppHttpUtil;
import com.dk.mp.core.entity.Login;
import com.dk.mp.core.entity.LoginMsg;
import com.dk.mp.core.push.PushSet;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;

import java.util.List;

/**
 * 登录界面
 */
public class LoginActivity extends MyActivity {
    /**
     * Kept as a field so the anonymous handler and worker thread can reach the activity as a
     * Context.
     */
    Context context = this;
    /**
     * Stored credentials, read once in findView; a null value means nothing was saved, and every
     * login is then treated as a new user.
     */
    LoginMsg loginMsg;
    private Button ok;
    private EditText uid;
    private EditText psw;
    /**
     * Caller-supplied "from" extra; only the value "main" makes a successful login open the tab
     * activity instead of returning to the caller.
     */
    private String from;
    /**
     * Written by the worker thread in login() and read by the handler after message 0, so the
     * handler must not run before the thread assigns it.
     */
    private Login login;
    CoreSharedPreferencesHelper helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_login);
        helper = new CoreSharedPreferencesHelper(this);
        setTitle(R.string.login);
        findView();
        from = getIntent().getStringExtra("from");
        
    }

    private void findView() {
        uid = (EditText) findViewById(R.id.uid);
        psw = (EditText) findViewById(R.id.psw);
        ok = (Button) findViewById(R.id.ok);
        // Prefills both fields, so a returning user can press the button without typing.
        loginMsg = helper.getLoginMsg();
        if (loginMsg != null) {
            uid.setText(loginMsg.getUid());
            psw.setText(loginMsg.getPsw());
        }
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hide();
                // Only continues when DeviceUtil.checkNet reports a connection; otherwise this
                // click does nothing more here.
                if (DeviceUtil.checkNet(LoginActivity.this)) {
                    String userId = uid.getText().toString().trim();
                    String pass = psw.getText().toString().trim();
                    // Both values are trimmed first, so an input of only spaces counts as empty
                    // and shows the empty-input message.
                    if (userId.length() != 0 && pass.length() != 0) {
                        if(loginMsg!=null){
                            // A trimmed id that differs from the saved one shows a confirmation
                            // dialog, and login(true) runs only when its button is pressed.
                            if (!userId.equals(loginMsg.getUid())) {
                                final AlertDialog alertDialog = new AlertDialog(LoginActivity.this);
                                alertDialog.show(
                                        getResources().getString(R.string.dialog_tips),
                                        getResources().getString(R.string.newUser),
                                        new View.OnClickListener() {
                                            public void onClick(View v) {
                                                alertDialog.cancel();
                                                login(true);
                                            }
                                        });
                            } else {
                                login(false);
                            }
                        }else{
                            login(true);
                        }
                    } else {
                        showMessage(R.string.nullInputLabel);
                    }
                }
            }

        });
    }

    /**
     * Created on the main thread during construction, so handleMessage runs there and may touch
     * views; case 1 shows the empty-input message, while login() only sends 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgressDialog();
            switch (msg.what) {
                case 1:
                    showMessage(R.string.nullInputLabel);
                    break;
                case 0:
                    // An empty or null error string means the login succeeded.
                    if (!StringUtils.isNotEmpty(login.getError())) {
                        new PushSet(LoginActivity.this.context)
                                .setTag(uid.getText().toString().trim());
                        if ("main".equals(from)) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            intent.setClassName(context,
                                    "com.dk.mp.main.tab.TabFragmentActivity");
                            startActivity(intent);
                            finish();
                        } else {
                            // Asks other screens to reload their app list and counts before
                            // finishing with RESULT_OK.
                            BroadcastUtil.sendBroadcast(context,"action.refreshApp");
                			BroadcastUtil.sendBroadcast(context,"action.refreshCount");
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        showMessage(login.getError());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hides the soft keyboard for both fields, so the dialog and messages that follow are not
     * covered.
     */
    private void hide() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(uid.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(psw.getWindowToken(), 0);

    }

    /**
     * Shows a progress dialog, then runs the network work off the main thread; the handler hides
     * the dialog for both success and failure.
     */
    private void login(final boolean newUser) {
        showProgressDialog(this, "正在登录中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The id is trimmed but the password is sent exactly as typed.
                login = UserManager.login(LoginActivity.this, uid.getText().toString().trim(),
                        psw.getText().toString());
                Logger.info("登录后获取应用:"+newUser+"  "+login.getError());
                if (!StringUtils.isNotEmpty(login.getError())) {
                    // The local app table is reset only when the list is non-empty, so an empty
                    // result keeps the old apps; insertAppList is still called either way.
                    List<App> list = AppHttpUtil.myAppList(context);
                    if (list.size() > 0) {
                        new AppDBHelper(context).reset();
                    }
                    new AppDBHelper(context).insertAppList(list);
                    Logger.info("登录后获取应用:"+list.size());
                }
                // Sent whether or not login failed; the handler decides by checking
                // login.getError().
                handler.sendEmptyMessage(0);
            }
        }).start();

    }

}
