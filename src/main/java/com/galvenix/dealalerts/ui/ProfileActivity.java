/*
 * Shows the logged-in user's name, email and mobile, parsed from the "userData" JSON that
 * LoginActivity saved in the "d-alert" preferences. The toolbar's navigation button finishes the
 * screen.
 */
package com.galvenix.dealalerts.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.galvenix.dealalerts.R;
import com.galvenix.dealalerts.services.response.ListResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class ProfileActivity extends AppCompatActivity {

    SharedPreferences share;
    Toolbar toolbar;
    TextView tvName, tvMobile, tvEmail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        share=getSharedPreferences("d-alert",MODE_PRIVATE);
        tvName=findViewById(R.id.name);
        tvMobile=findViewById(R.id.mobile);
        tvEmail=findViewById(R.id.email);

        toolbar=findViewById(R.id.toolbar);

        Gson gson=new Gson();
        // The stored JSON is read back as ListResponse.Data; a null name is shown as an empty
        // string.
        ListResponse.Data  mData=gson.fromJson(share.getString("userData",""), new TypeToken<ListResponse.Data>(){}.getType());

        tvName.setText(mData.getName()!=null?mData.getName():"");
        tvEmail.setText(mData.getEmail());
        tvMobile.setText(mData.getMobile());

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
