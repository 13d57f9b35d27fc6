/*
 * Lists tables 1 to 12, using Arabic-Indic digits when the language flag is 1, and opens the game
 * screen for the tapped row. The row's display string is passed on as the table name, so in Arabic
 * mode the game screen receives converted digits. The flag and a file name built from the row
 * position go along with it.
 */
package com.norviro.multiplicationtable;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class Table_Name extends AppCompatActivity {
    ArrayList<itemClass> al;
    ArrayList<Integer> number;
    Intent intent;

    TextView txtTitle;
    String tableNameARorEN;
    int AREN;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table__name);
        intent = getIntent();
        // This defaults to English (0) if the extra is missing.
        AREN = intent.getIntExtra("AREN", 0);
        tableNameARorEN=intent.getStringExtra("tableNameARorEN");
        txtTitle=findViewById(R.id.txtActivityTitle);
        txtTitle.setText(tableNameARorEN);
        fillHeadTitles();
        // Conversion has to run after the list is filled and before the adapter reads it, or the
        // rows would show Western digits.
        if(AREN==1){changeNLb(AREN);}
        customAdapter adapter = new customAdapter(this, al);
        ListView lv = findViewById(R.id.lv);
        lv.setAdapter(adapter);
        AdapterView.OnItemClickListener openTable = new
                AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        intent = new Intent(Table_Name.this, Table_Details.class);
                        intent.putExtra("AREN", AREN);
                        // This passes the shown string, not the position, so the receiver parses
                        // the table number from it.
                        intent.putExtra("tableName", al.get(i).number);
                        // Position 0 gives "1.txt" and position 11 gives "12.txt".
                        intent.putExtra("tagweed",String.valueOf(i+1)+".txt");
                        startActivity(intent);
                    }
                };
        lv.setOnItemClickListener(openTable);
    }
    // Replaces the Western digits of the table names with Arabic-Indic digits
    public void changeNLb(int AREN) {
        if(this.AREN==1){
            // The outer loop makes thirteen passes over twelve rows. After the first pass no
            // Western digits remain, so later passes change nothing.
            for (int i=0;i<=12;i++){
                for (int j=0;j<12;j++) {
                    if (al.get(j).number.contains("0")) {al.get(j).number = al.get(j).number.replaceAll("0", "٠");}
                    if (al.get(j).number.contains("1")) {al.get(j).number = al.get(j).number.replaceAll("1", "١");}
                    if (al.get(j).number.contains("2")) {al.get(j).number = al.get(j).number.replaceAll("2", "٢");}
                    if (al.get(j).number.contains("3")) {al.get(j).number = al.get(j).number.replaceAll("3", "٣");}
                    if (al.get(j).number.contains("4")) {al.get(j).number = al.get(j).number.replaceAll("4", "٤");}
                    if (al.get(j).number.contains("5")) {al.get(j).number = al.get(j).number.replaceAll("5", "٥");}
                    if (al.get(j).number.contains("6")) {al.get(j).number = al.get(j).number.replaceAll("6", "٦");}
                    if (al.get(j).number.contains("7")) {al.get(j).number = al.get(j).number.replaceAll("7", "٧");}
                    if (al.get(j).number.contains("8")) {al.get(j).number = al.get(j).number.replaceAll("8", "٨");}
                    if (al.get(j).number.contains("9")) {al.get(j).number = al.get(j).number.replaceAll("9", "٩");}
                }
            }
        }
    }
    public void fillHeadTitles(){
        al = new ArrayList<itemClass>();
        for(int i=1;i<=12;i++) {
            al.add(new itemClass(String.valueOf(i)));
        }
    }


    @Override
    public void onBackPressed() {
        // Back starts the language screen instead of finishing this one.
        intent = new Intent(Table_Name.this, Change_Language.class);
        startActivity(intent);

    }
}
