/*
 * Collects sign-up details in a form, checks them locally, then posts them to the "user/signup"
 * endpoint through Retrofit and reports the outcome in an AlertDialog. The activity is its own
 * view click handler, Retrofit callback and dialog button listener, so control moves from
 * onClick(View) to checkValidation and makeRequest, then to onResponse or onFailure, then to
 * onClick(DialogInterface, int). A waiting dialog from Global is shown before the request and
 * closed by both callbacks. The "Result" title of the success alert is the signal that sends the
 * user on to LoginActivity.
 */
package com.galvenix.dealalerts.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvenix.dealalerts.R;
import com.galvenix.dealalerts.services.ServiceGenerator;
import com.galvenix.dealalerts.services.ServiceInterface;
import com.galvenix.dealalerts.services.response.ListResponse;
import com.galvenix.dealalerts.utilities.Global;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener, retrofit2.Callback<ResponseBody>, DialogInterface.OnClickListener{

    /**
     * Preferences file "d-alert", the same file SplashActivity reads "isLogin" from to pick its
     * next screen.
     */
    SharedPreferences share;
    EditText  name,mail,mobile,password,username;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);


        name = findViewById(R.id.name);
        mail = findViewById(R.id.email);
        mobile = findViewById(R.id.mobile);
        password = findViewById(R.id.password);
        username = findViewById(R.id.username);
        share = SignUpActivity.this.getSharedPreferences("d-alert",MODE_PRIVATE);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every button press closes the dialog first, whichever alert it came from.
        dialog.dismiss();
        switch (which)
        {
            case DialogInterface.BUTTON_POSITIVE:
                // look up the dialog's title view to tell which alert was confirmed
                int titleId = getResources().getIdentifier("alertTitle", "id", "android");
                // getIdentifier returns 0 when no such id exists, so the title lookup is skipped
                // then.
                if (titleId > 0) {
                    TextView title = ((AlertDialog) dialog).findViewById(titleId);
                    if (title != null) {
                        String titleText = title.getText().toString();
                        // Only the success alert titled "Result" moves on; "ALERT" and "ERROR"
                        // alerts just close and leave the form as it was.
                        switch (titleText) {
                            case "Result":
                                startActivity(new Intent(this, LoginActivity.class));
                                finish();
                                break;
                        }
                    }
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // The waiting dialog is closed before parsing, so it is gone on every outcome, including a
        // thrown exception.
        Global.closeDialog();
        try{
            // Only HTTP 200 bodies are parsed; any other code shows the server_error string.
            if (response.code() == 200)
            {
                String data = "";
                // Falls back to the error body when the success body is null.
                if(response.body() == null)
                {
                    data = response.errorBody().string();
                }
                else
                {
                    data = response.body().string();
                }
                JSONObject obj = new JSONObject(data);
                // A "status" of 1 means success; any other value shows the server's "data.message"
                // text.
                if(obj.getInt("status") == 1)
                {


                    // Only a response to the signup URL shows the success alert; a status-1 reply
                    // to any other URL shows nothing.
                    if(call.request().url().toString().contains("user/signup"))
                    {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        ListResponse response2 = gson.fromJson(data,new TypeToken<ListResponse>() { }.getType());
                        showAlert("Result", "Suceesfully registered Please Re-Login",false);

                    }

                }
                else
                {
                    showAlert("ALERT",obj.getJSONObject("data").getString("message"),false);
                }
            }
            else {

                showAlert("ERROR", getResources().getString(R.string.server_error),false);
            }
        }
        catch (Exception e)
        {
            // Reading the body or a missing JSON key lands here and surfaces as a short toast of
            // the exception message.
            e.printStackTrace();
            Toast.makeText(SignUpActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Called for network-level failures with no HTTP response at all.
        Global.closeDialog();
        Global.showToast(t.getMessage(),SignUpActivity.this);
    }

    /**
     * With cancel true the dialog offers Yes and No, otherwise a single OK; both send their clicks
     * to onClick(DialogInterface, int). Every current caller passes false.
     */
    public void showAlert(String title,String message,boolean cancel)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if(cancel)
        {
            builder.setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("Yes",this)
                    .setNegativeButton("No",this);
        }
        else {
            builder.setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("OK",this);
        }

        AlertDialog alert = builder.create();
        // Back presses and outside taps cannot close the dialog, so the user has to press a
        // button.
        alert.setCancelable(false);
        alert.show();
    }
    /**
     * Checks every field without stopping at the first failure, so each invalid field shows its
     * error together with the others. Because each failure requests focus, the last failing field
     * in the order password, username, email, mobile, name keeps focus; with password and name
     * both empty, name gets focus. Returns true only when all checks pass.
     */
    public boolean checkValidation() {

        boolean ret = true;


        if (password.getText().toString().trim().isEmpty()) {
            password.setError("Please fill valid password");
            password.requestFocus();
            ret = false;
        } else {
            password.setError(null);
        }

        if (username.getText().toString().trim().isEmpty()) {
            username.setError("Please fill valid username");
            username.requestFocus();
            ret = false;
        } else {
            username.setError(null);
        }


        if(!mail.getText().toString().isEmpty() && Global.isTextValid(mail.getText().toString().trim(),
                "^(?=[^@]{2,}@)([\\w\\.-]*[a-zA-Z0-9_]@(?=.{2,}\\.[^.]*$)[\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z])$")) {
            mail.setError(null);
        } else {
            mail.setError(getResources().getString(R.string.enter_valid_email));
            mail.requestFocus();
            ret = false;
        }



        // At least 10 characters are required, which also keeps the first-character read
        // below in range.
        if (mobile.getText().toString().trim().isEmpty() || mobile.getText().toString().trim().length() < 10) {
            mobile.setError(getResources().getString(R.string.enter_valid_mobile));
            mobile.requestFocus();
            ret = false;
        } else {
            // The first digit must be 6 to 9. For example, "9876543210" passes, and "5876543210"
            // and "+919876543210" get the mobile_no_starts error.
            int key = Character.digit(mobile.getText().toString().trim().charAt(0), 10);
            switch (key)
            {
                case 6:
                case 7:
                case 8:
                case 9:
                    mobile.setError(null);
                    break;
                default:
                    mobile.setError(getResources().getString(R.string.mobile_no_starts));
                    mobile.requestFocus();
                    ret = false;
                    break;
            }

        }


        if (name.getText().toString().isEmpty()) {
            name.setError("Please fill valid name");
            name.requestFocus();
            ret = false;
        } else {
            name.setError(null);
        }

        return ret;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {

            // The request is sent only when every field passes validation.
            case R.id.submit:

                if(checkValidation())
                {
                    Global.hideKeyboard(this);
                    makeRequest();
                }
                break;
            case R.id.skip:
                // Skip stores an empty token and user data and sets "isLogin" false before opening
                // HomeActivity.
                SharedPreferences.Editor editor = share.edit();
                editor.putString("token","");
                editor.putString("userData","");
                editor.putBoolean("isLogin",false);
                editor.apply();
                startActivity(new Intent(SignUpActivity.this,HomeActivity.class));
                finish();
                break;
            case R.id.login:
                // finish only marks this activity to close, so the following startActivity still
                // runs.
                finish();
                startActivity(new Intent(this,LoginActivity.class));
                break;
        }
    }


    public void makeRequest() {
        // Without a network, only a toast is shown; no dialog opens and no request is sent.
        if (Global.isNetworkAvailable(this)) {
            // Avoids stacking a second waiting dialog when one is already showing.
            if(!Global.isWaitingDialogVisible()) {
                Global.showWaitingDialog(SignUpActivity.this);
            }
            // All values are trimmed and sent under these keys.
            Map<String, String> sDataMap = new HashMap<>();
            sDataMap.put("username",username.getText().toString().trim());
            sDataMap.put("password",password.getText().toString().trim());
            sDataMap.put("name",name.getText().toString().trim());
            sDataMap.put("email",mail.getText().toString().trim());
            sDataMap.put("mobile",mobile.getText().toString().trim());
            ServiceInterface service = ServiceGenerator.createService(ServiceInterface.class);
            Call<ResponseBody> request = service.fetchList("user/signup", sDataMap);
            // Asynchronous; the result comes back to this activity's onResponse or onFailure on
            // the main thread.
            request.enqueue(this);
        } else {
            Toast.makeText(SignUpActivity.this, getResources().getString(R.string.internet_not_avail), Toast.LENGTH_SHORT).show();
        }
    }
}
