/*
 * Collects name, email, subject and message, checks them locally and posts them as form fields to
 * "app/save-contact", then reacts to the JSON reply. The activity serves as its own Retrofit
 * callback and as its own dialog click listener. makeRequest opens the shared waiting dialog, and
 * onResponse or onFailure closes it. A reply with "status" 1 closes the screen with a thank-you
 * toast, while other replies raise an OK alert whose button press returns through onClick.
 */
package com.galvenix.dealalerts.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvenix.dealalerts.R;
import com.galvenix.dealalerts.services.ServiceGenerator;
import com.galvenix.dealalerts.services.ServiceInterface;
import com.galvenix.dealalerts.utilities.Global;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUsActivity extends AppCompatActivity implements Callback<ResponseBody>, DialogInterface.OnClickListener
{
    TextView tvSubmit;
    EditText edtEmail, edtName, edtSubject, edtMessage;
    ScrollView content;
    SharedPreferences share;

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        switch(which)
        {
            case DialogInterface.BUTTON_POSITIVE:
                // AlertDialog offers no title getter, so the platform's "alertTitle" view id is
                // looked up; a result of 0 means it was not found, and the click then only
                // dismisses.
                int titleId = getResources().getIdentifier("alertTitle", "id", "android");
                if (titleId > 0)
                {
                    TextView dialogTitle = ((AlertDialog)dialog).findViewById(titleId);
                    if (dialogTitle != null) {
                        String title = dialogTitle.getText().toString();
                        switch (title)
                        {
                            // Only a dialog titled "Result" leads on: this screen finishes and
                            // HomeActivity starts. The "ALERT" and "ERROR" alerts from onResponse
                            // and any negative press just close.
                            case "Result":
                                finish();
                                startActivity(new Intent(ContactUsActivity.this, HomeActivity.class));
                        }
                    }
                }
                break;
        }
    }

    /**
     * With result true the dialog offers Yes and No, otherwise a single OK; neither can be
     * dismissed by back or an outside touch, so the user must press a button that lands in
     * onClick.
     */
    public void showAlert(String title, String msg, boolean result)
    {
        AlertDialog.Builder dialogbox = new AlertDialog.Builder(this);
        if(result)
            dialogbox.setTitle(title).setMessage(msg).setCancelable(false).setPositiveButton("Yes", this).setNegativeButton("No", this);
        else
            dialogbox.setTitle(title).setMessage(msg).setCancelable(false).setPositiveButton("OK", this);
        AlertDialog alertDialog = dialogbox.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response)
    {
        Global.closeDialog();

        try
        {
            // Only HTTP 200 is parsed; any other code shows the generic server error string.
            if(response.code() == 200)
            {

                String resp = response.body() == null ? response.errorBody().string():response.body().string();

                JSONObject jsonObject = new JSONObject(resp);

                // Example: {"status":1} after save-contact closes the screen with a toast, while
                // {"status":0,"data":{"message":"Bad email"}} shows "Bad email" in an alert. A
                // reply lacking "status" or "data.message" throws JSONException and ends in the
                // toast below.
                if(jsonObject.getInt("status") == 1)
                {
                    if(call.request().url().toString().contains("app/save-contact"))
                    {
                        finish();
                        Toast.makeText(this, "Thank You For Contacting Us. We will Noted Your Suggestion & Will Reply Soon", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    showAlert("ALERT", jsonObject.getJSONObject("data").getString("message"), false);
                }
            }
            else
            {
                showAlert("ERROR", getResources().getString(R.string.server_error), false);
            }
        }
        catch (Exception e)
        {
            // Any exception, whether an unreadable body, invalid JSON or a missing key, is
            // reported as a short toast of its message.
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t)
    {
        Global.closeDialog();
        Global.showToast(t.getMessage(), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        tvSubmit = findViewById(R.id.submit);
        edtEmail = findViewById(R.id.email);
        edtName = findViewById(R.id.name);
        edtSubject = findViewById(R.id.subject);
        edtMessage = findViewById(R.id.message);
        content = findViewById(R.id.scroll);
        share = getSharedPreferences("d-alert", MODE_PRIVATE);

        tvSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(checkValidation())
                {
                    Global.hideKeyboard(ContactUsActivity.this);
                    makeRequest();
                }
            }
        });

        content.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        content.getWindowVisibleDisplayFrame(r);
                        // Example: a 1920-pixel root view with the visible frame ending at 1100
                        // gives a keypad height of 820; with the keyboard hidden, the difference
                        // is only the area below the frame, such as a navigation bar.
                        int screenHeight = content.getRootView().getHeight();

                        // r.bottom is the position above soft keypad or device button.
                        // if keypad is shown, the r.bottom is smaller than that before.
                        int keypadHeight = screenHeight - r.bottom;
                    }
                });
    }

    public void makeRequest()
    {
        if(Global.isNetworkAvailable(this))
        {
            // The waiting dialog opens only if it is not already showing, so a repeated tap does
            // not stack a second one.
            if(!Global.isWaitingDialogVisible())
                Global.showWaitingDialog(this);

            // Values are trimmed, so "  x " is sent as "x", matching the trimmed text that
            // checkValidation judged.
            Map<String, String> param = new HashMap<>();
            param.put("name", edtName.getText().toString().trim());
            param.put("email", edtEmail.getText().toString().trim());
            param.put("subject", edtSubject.getText().toString().trim());
            param.put("message", edtMessage.getText().toString().trim());

            // enqueue sends the call in the background, and Retrofit then delivers onResponse or
            // onFailure to this activity.
            Call<ResponseBody> request = ServiceGenerator.createService(ServiceInterface.class).fetchList("app/save-contact", param);
            request.enqueue(this);
        }
        else
        {
            Toast.makeText(this, getResources().getString(R.string.internet_not_avail), Toast.LENGTH_SHORT).show();
        }


    }

    public boolean checkValidation()
    {
        // No check returns early, so all invalid fields show their errors at once, and valid ones
        // have any earlier error cleared.
        boolean valid = true;

        if (edtMessage.getText().toString().trim().isEmpty())
        {
            edtMessage.setError("Please enter message");
            valid = false;
        }
        else
        {
            edtMessage.setError(null);
        }

        if (edtSubject.getText().toString().trim().isEmpty())
        {
            edtSubject.setError("Please enter subject");
            valid = false;
        }
        else
        {
            edtSubject.setError(null);
        }

        if (!Global.isTextValid(edtEmail.getText().toString().trim(),
                "^(?=[^@]{2,}@)([\\w\\.-]*[a-zA-Z0-9_]@(?=.{2,}\\.[^.]*$)[\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z])$"))
        {
            edtEmail.setError("Please enter email");
            valid = false;
        }
        else
        {
            edtEmail.setError(null);
        }

        if (edtName.getText().toString().trim().isEmpty())
        {
            edtName.setError("Please enter name");
            valid = false;
        }
        else
        {
            edtName.setError(null);
        }

        return valid;
    }
}
