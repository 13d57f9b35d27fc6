/*
 * Language picker screen. Each choice opens the table list with a language flag (1 for Arabic, 0
 * for English) and a title in that language. An image opens a web page in a browser, and back
 * sends the whole task to the background.
 */
package com.norviro.multiplicationtable;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class Change_Language extends AppCompatActivity {
    Intent intent;
    Button btnAr,btnEn;
    /**
     * 1 selects Arabic and 0 English; the next screens read it as the "AREN" extra.
     */
    int ArEN;
    ImageView heba;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change__language);
        buttons();

        heba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                // The BROWSABLE category and ACTION_VIEW hand the link to a browser-capable app.
                myIntent.setData(Uri.parse("https://publisher-page.example"));
                startActivity(myIntent);
            }
        });
    }

    private void buttons() {

        btnAr = findViewById(R.id.btnAR);
        btnEn = findViewById(R.id.btnEn);
        heba = findViewById(R.id.heba);
    }
    /**
     * This is public and takes a View so it can act as a click handler, as English_Language does.
     */
    public void Arabic_Language(View view) {

        ArEN=1;
        intent=new Intent(this,Table_Name.class);
        intent.putExtra("AREN",ArEN);
        intent.putExtra("tableNameARorEN","جدول الضرب");
        startActivity(intent);
    }

    public void English_Language(View view) {
        ArEN=0;
        intent=new Intent(this,Table_Name.class);
        intent.putExtra("AREN",ArEN);
        intent.putExtra("tableNameARorEN","Multiplication Table");
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        // The task moves to the background instead of this screen finishing.
        moveTaskToBack(true);
    }
}
