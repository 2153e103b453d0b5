/*
 * Logs the user in and keeps the session in the "d-alert" preferences that the home and profile
 * screens read. On submit, both fields are validated and then posted with the stored "regId" to
 * "user/login". On status 1 it stores the token, the user data as JSON and isLogin, logs a
 * Firebase login event and opens home. Skip clears those keys and opens home logged out, and a
 * touch on the eye icon toggles password masking.
 */
package com.galvenix.dealalerts.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvenix.dealalerts.R;
import com.galvenix.dealalerts.services.ServiceGenerator;
import com.galvenix.dealalerts.services.ServiceInterface;
import com.galvenix.dealalerts.services.response.ListResponse;
import com.galvenix.dealalerts.utilities.AsteriskPasswordTransformation;
import com.galvenix.dealalerts.utilities.Global;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener, retrofit2.Callback<ResponseBody>, DialogInterface.OnClickListener {

    EditText password, username;
    SharedPreferences share;
    /**
     * True while the password is masked, which matches the asterisk transformation set in
     * onCreate.
     */
    boolean isCloseEye = true;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Checks both fields even when the first fails, so each empty field gets its error. Username
     * is checked last, so its requestFocus wins when both are empty. Text that is only spaces
     * counts as empty.
     */
    public boolean checkValidation() {
        boolean ret = true;
        if ((password.getText().toString().trim()).isEmpty()) {
            password.setError("Please fill valid password");
            password.requestFocus();
            ret = false;
        } else
            password.setError(null);


        if ((username.getText().toString().trim()).isEmpty()) {
            username.setError("Please fill valid username");
            username.requestFocus();
            ret = false;
        }
        else
            username.setError(null);

        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit: {
                // An invalid form stops here; the keyboard is hidden and the request is sent only
                // when both fields are filled.
                if (!checkValidation())
                    return;

                Global.hideKeyboard(LoginActivity.this);
                makeRequest();
                break;
            }
            case R.id.skip:
                // Skip stores an empty token and user data with isLogin false, so home treats the
                // user as logged out.
                SharedPreferences.Editor editor=share.edit();
                editor.putString("token","");
                editor.putString("userData","");
                editor.putBoolean("isLogin",false);
                editor.apply();
                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                finish();
                break;
            case R.id.sign_up: {
                // The login screen is finished before sign-up opens, so Back from sign-up does not
                // return here.
                finish();
                startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
                break;
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                int titleId = getResources().getIdentifier("alertTitle", "id",
                        "android");
                if (titleId > 0) {
                    TextView dialogTitle = ((AlertDialog) dialog).findViewById(titleId);
                    if (dialogTitle != null) {
                        String r = dialogTitle.getText().toString();
                        switch (r) {
                            // A positive button on a dialog titled "Result" opens home and
                            // finishes login; other titles only dismiss the dialog.
                            case "Result":
                                finish();
                                startActivity(new Intent(LoginActivity.this,HomeActivity.class));
                                break;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // The waiting dialog is closed first, so it closes in every outcome, including the
        // exception path.
        Global.closeDialog();
        try {
            if (response.code() == 200) {
                String resStr;
                if (response.body() == null) {
                    resStr = response.errorBody().string();
                } else {
                    resStr = response.body().string();
                }
                JSONObject obj = new JSONObject(resStr);
                if (obj.getInt("status") == 1) {
                    if (call.request().url().toString().contains("user/login")) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        Type objType = new TypeToken<ListResponse>() {
                        }.getType();
                        ListResponse mData = gson.fromJson(resStr, objType);

                        SharedPreferences.Editor editor = share.edit();
                        // The whole data object is saved as JSON under "userData", which home and
                        // profile parse back as ListResponse.Data.
                        editor.putString("token",mData.getData().getToken());
                        editor.putString("userData",new Gson().toJson(mData.getData()));
                        editor.putBoolean("isLogin",true);
                        editor.apply();

                        Bundle bundle = new Bundle();
                        // The login event carries the user's email as item id and their name as
                        // item name.
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, mData.getData().getEmail());
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, mData.getData().getName());
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "login");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);

                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                        finish();
                    }
                } else {
                    // On a non-1 status the server's own text from data.message is shown.
                    showAlert("ALERT", obj.getJSONObject("data").getString("message"), false);
                }
            }
            else
                showAlert("ERROR",getResources().getString(R.string.server_error), false);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Global.closeDialog();
        Global.showToast(t.getMessage(), this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touch released over the trailing eye icon toggles password visibility
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The touch counts as on the icon when its X in the field reaches the field's width
            // minus the width of the right compound drawable (index 2). For example, width 1000
            // and icon 48 means x ≥ 952.
            if (event.getX() >= (password.getWidth() - (password.getCompoundDrawables()[2]).getBounds().width())) {
                // To reveal the password, the text is set again and the cursor moved to its end,
                // and a plain-text input type with no transformation shows the characters; the
                // icon becomes ic_eye. The other branch restores the asterisks and ic_eye_slash.
                if (isCloseEye) {
                    isCloseEye = false;
                    password.setText(password.getText().toString());
                    password.setSelection(password.getText().length());
                    password.requestFocus();
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    password.setTransformationMethod(null);
                    password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_eye, 0);
                }
                else {
                    isCloseEye = true;
                    password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_eye_slash, 0);
                    password.setText(password.getText().toString());
                    password.setSelection(password.getText().length());
                    password.requestFocus();
                    password.setTransformationMethod(new AsteriskPasswordTransformation());
                }
                password.setSelection(password.getText().length());

                // Returning true consumes the touch on the icon; any other touch returns false so
                // the field handles it normally.
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        username=findViewById(R.id.username);
        password = findViewById(R.id.password);


        // The password starts masked and the activity listens for taps on its eye icon.
        password.setTransformationMethod(new AsteriskPasswordTransformation());
        password.setOnTouchListener(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        share=getSharedPreferences("d-alert",MODE_PRIVATE);
    }

    public void makeRequest() {
        if (Global.isNetworkAvailable(this)) {

            if (!Global.isWaitingDialogVisible())
                Global.showWaitingDialog(this);

            Map<String, String> map = new HashMap<>();

            // Both fields are sent trimmed, and fcm_id is the "regId" value in the preferences, or
            // empty when none is stored.
            map.put("username", username.getText().toString().trim());
            map.put("password", password.getText().toString().trim());
            map.put("fcm_id", share.getString("regId",""));
            ServiceInterface apiService =
                    ServiceGenerator.createService(ServiceInterface.class);

            Call<ResponseBody> getList = apiService.fetchList("user/login", map);
            getList.enqueue(this);
        } else {
            Toast.makeText(this, getResources().getString(R.string.internet_not_avail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A two-button dialog shows Yes and No, otherwise OK; all buttons go to this activity's dialog
     * onClick, and the dialog closes only through a button.
     */
    public void showAlert(String title, String message, boolean isTwoButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (isTwoButton)
            builder.setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("Yes", this)
                    .setNegativeButton("No", this);
        else
            builder.setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("OK", this);

        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();
    }
}
