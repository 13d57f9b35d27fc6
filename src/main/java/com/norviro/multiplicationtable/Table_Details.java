/*
 * Runs one multiplication table as a timed matching game. One list holds the multipliers 1 to 12
 * and the other holds the products of the table number with each. Picking from either list shows
 * the choice in the equation buttons; the first pick of a round starts an 11-second countdown and
 * counts an attempt. Once both sides are picked the pair is checked, the score moves up or down,
 * and a success or study sound plays. The pick flags, positions, score and timer state are fields
 * shared by both list handlers, the equal button and the timer callbacks, and the timer's finish
 * ends a round.
 */
package com.norviro.multiplicationtable;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class Table_Details extends AppCompatActivity {
    /**
     * alb holds the multipliers and alR the matching products in the same order, so index i in
     * each belongs to multiplier i+1.
     */
    ArrayList<itemClass> alb, alR;
    ListView lvb, lvR;
    MediaPlayer mp;
    TextView txtTableName,txtTime,txtScore;
    Button btnnum1, btnnum2, btnmultibly, btnresult;
    LinearLayout lylvs, lybtns;
    /**
     * lvbClicked and lvRClicked record which side of the current pair is picked, and timerStarted
     * is true while a round's countdown runs. audioFocus remembers whether a clip was playing when
     * focus was briefly lost.
     */
    boolean timerStarted, lvbClicked, lvRClicked,audioFocus;
    CountDownTimer cTimer;
    String tableName,TitleName,title;
    /**
     * Score is kept at zero or above by every decrement. attempts counts rounds, not picks, and
     * positionb and positionR keep the last picked index on each side.
     */
    int AREN,Score=0,positionb,positionR,attempts=0;
    private AudioManager am;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table__details);
        cTimer = null;
        Intent intent = getIntent();
        // This defaults to Arabic (1) when the extra is absent, unlike the list screen, which
        // defaults to English.
        AREN = intent.getIntExtra("AREN", 1);
        // In Arabic mode this name already holds Arabic-Indic digits from the list screen.
        // Integer.parseInt still reads them, because it accepts any Unicode decimal digit.
        tableName = intent.getStringExtra("tableName");
        TitleName= intent.getStringExtra("tagweed");
        lvb = findViewById(R.id.lv);
        buttons();
        txtTableName.setText("Table : ("+tableName+")");
        txtScore.setText(Score+"/"+attempts);
        btnnum1.setText(tableName);
        fillalb();
        // Both lists must be filled before changeNLb, which walks twelve entries of each.
        fillalR();
        if (AREN == 1) {
            // Right-to-left direction lays out the lists and the equation buttons in Arabic
            // reading order.
            lylvs.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            lybtns.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            changeNLb(AREN);
            changebtnnum1();
            // Set again because changebtnnum1 has just replaced tableName with Arabic-Indic
            // digits.
            btnnum1.setText(tableName);
            txtTableName.setText("جدول :"+"(" + tableName + ")");
        }
        // The adapters are built after conversion so the rows show the converted strings.
        customAdapter adapterb = new customAdapter(this, alb);
        lvb.setAdapter(adapterb);
        onListViewbClick();
        customAdapter adapterR = new customAdapter(this, alR);
        lvR.setAdapter(adapterR);
        onListViewRClick();
    }

    // Replaces the Western digits of the table name with Arabic-Indic digits
    private void changebtnnum1() {

        // replaceAll takes a regex, but a single digit matches only itself, so each step swaps one
        // digit everywhere; the contains checks only skip work.
        if(tableName.contains("0")){tableName=tableName.replaceAll("0","٠");}
        if(tableName.contains("1")){tableName=tableName.replaceAll("1","١");}
        if(tableName.contains("2")){tableName=tableName.replaceAll("2","٢");}
        if(tableName.contains("3")){tableName=tableName.replaceAll("3","٣");}
        if(tableName.contains("4")){tableName=tableName.replaceAll("4","٤");}
        if(tableName.contains("5")){tableName=tableName.replaceAll("5","٥");}
        if(tableName.contains("6")){tableName=tableName.replaceAll("6","٦");}
        if(tableName.contains("7")){tableName=tableName.replaceAll("7","٧");}
        if(tableName.contains("8")){tableName=tableName.replaceAll("8","٨");}
        if(tableName.contains("9")){tableName=tableName.replaceAll("9","٩");}
    }

    private void buttons() {
        txtTableName=findViewById(R.id.txmoq);
        txtTime=findViewById(R.id.txtTime);
        txtScore=findViewById(R.id.txtScore);
        lybtns = findViewById(R.id.lybtns);
        lylvs = findViewById(R.id.lylvs);
        lvb = findViewById(R.id.lvb);
        lvR = findViewById(R.id.lvR);
        btnnum1 = findViewById(R.id.btntableName);
        btnnum2 = findViewById(R.id.btnnumby);
        btnmultibly = findViewById(R.id.btnmultibly);
        btnresult = findViewById(R.id.btnresult);
    }
    public void onListViewbClick() {
        lvb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int positionb, long l) {

                lvbClicked = true;
                btnnum2.setText(alb.get(positionb).number);
                // The parameter shadows the field, so the field is set through Table_Details.this.
                Table_Details.this.positionb = positionb;
                // The first pick of a round starts an 11-second countdown and counts one attempt.
                if (!timerStarted) {
                    startTimer(11000);
                    attempts++;
                }
                // With no product picked yet, the result shows a placeholder until one is.
                if (!lvRClicked) {
                    btnresult.setText("...");
                } else if(lvRClicked & Integer.parseInt(alb.get(Table_Details.this.positionb).number) ==
                         Math.floorDiv(Integer.parseInt(alR.get(positionR).number),Integer.parseInt(tableName))) {
                        // This is a correct pair: the product divided by the table number gives
                        // the picked multiplier. For example, table 3, product 12 and multiplier 4
                        // give floorDiv(12, 3) = 4. Both flags clear so the next pair starts fresh
                        // while the timer keeps running.
                        playAudio(R.raw.success);
                        Score++;
                        txtScore.setText(Score+"/"+attempts);
                        lvRClicked=false;
                        lvbClicked=false;
                } else if(lvRClicked & Integer.parseInt(alb.get(Table_Details.this.positionb).number) !=
                        Math.floorDiv(Integer.parseInt(alR.get(positionR).number),Integer.parseInt(tableName))) {
                    // On a wrong pair one point is lost, but never below zero. Only the multiplier
                    // side is cleared, so the picked product stays for another try.
                    if(Score>0) {
                        Score--;
                        txtScore.setText(Score + "/" + attempts);
                        playAudio(R.raw.study);
                    }else { Score=0;
                        txtScore.setText(Score+"/"+attempts);
                        playAudio(R.raw.study);}
                    btnnum2.setText("...");
                    lvbClicked=false;
                }
            }
        });
    }
    public void onListViewRClick(){
        lvR.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int positionR, long l) {
                // This mirrors the multiplier handler with the check turned around.
                lvRClicked=true;
                btnresult.setText(alR.get(positionR).number);
                if (!timerStarted) {
                    startTimer(11000);
                    attempts++;
                }
                Table_Details.this.positionR =positionR;
                if (!lvbClicked) {
                    btnnum2.setText("...");
                }else if(lvbClicked &  Integer.parseInt(alR.get(Table_Details.this.positionR).number)==
                            Math.multiplyExact(Integer.parseInt(tableName),Integer.parseInt(alb.get(positionb).number))){
                    // The pick is correct when the product equals the table number times the
                    // multiplier; for example, table 7 with multiplier 6 needs 42.
                    playAudio(R.raw.success);
                        Score++;
                       txtScore.setText(Score + "/" + attempts);
                    lvbClicked=false;
                    lvRClicked=false;
                }else if(lvbClicked & Integer.parseInt(alR.get(positionR).number)!=
                        Math.multiplyExact(Integer.parseInt(tableName),Integer.parseInt(alb.get(positionb).number))){
                    // On a wrong product only the product side is cleared, so the multiplier stays
                    // picked.
                    if(Score>0) {
                        Score--;
                        playAudio(R.raw.study);
                    }else playAudio(R.raw.study);
                    txtScore.setText(Score + "/" + attempts);
                    btnresult.setText("...");
                    lvRClicked=false;
                }
            }
        });
    }


    public void fillalb(){
        alb=new ArrayList<itemClass>();
        for (int i=1;i<=12;i++)
            alb.add(new itemClass(String.valueOf(i)));
    }
    public void fillalR(){
        alR=new ArrayList<itemClass>();
        for (int i=1;i<=12;i++){
            // multiplyExact throws instead of wrapping on overflow. Table 12 gives 12, 24, up to
            // 144.
            alR.add(new itemClass(String.valueOf(Math.multiplyExact(Integer.parseInt(tableName),i))));
        }
    }
    // Replaces the Western digits of both lists with Arabic-Indic digits
    public void changeNLb(int AREN) {
        // The field decides here; the parameter is not read.
        if(this.AREN==1){
            for (int i=0;i<12;i++){
                // The combined check gates only the multiplier, while products are converted
                // unconditionally. replaceAll returns a string without that digit unchanged, so
                // every digit in both lists ends up converted.
                if(alb.get(i).number.contains("0")|alR.get(i).number.contains("0")){alb.get(i).number=alb.get(i).number.replaceAll("0","٠");}
                alR.get(i).number=alR.get(i).number.replaceAll("0","٠");
                if(alb.get(i).number.contains("1")|alR.get(i).number.contains("1")){alb.get(i).number=alb.get(i).number.replaceAll("1","١");}
                alR.get(i).number=alR.get(i).number.replaceAll("1","١");
                if(alb.get(i).number.contains("2")|alR.get(i).number.contains("2")){alb.get(i).number=alb.get(i).number.replaceAll("2","٢");}
                alR.get(i).number=alR.get(i).number.replaceAll("2","٢");
                if(alb.get(i).number.contains("3")|alR.get(i).number.contains("3")){alb.get(i).number=alb.get(i).number.replaceAll("3","٣");}
                alR.get(i).number=alR.get(i).number.replaceAll("3","٣");
                if(alb.get(i).number.contains("4")|alR.get(i).number.contains("4")){alb.get(i).number=alb.get(i).number.replaceAll("4","٤");}
                alR.get(i).number=alR.get(i).number.replaceAll("4","٤");
                if(alb.get(i).number.contains("5")|alR.get(i).number.contains("5")){alb.get(i).number=alb.get(i).number.replaceAll("5","٥");}
                alR.get(i).number=alR.get(i).number.replaceAll("5","٥");
                if(alb.get(i).number.contains("6")|alR.get(i).number.contains("6")){alb.get(i).number=alb.get(i).number.replaceAll("6","٦");}
                alR.get(i).number=alR.get(i).number.replaceAll("6","٦");
                if(alb.get(i).number.contains("7")|alR.get(i).number.contains("7")){alb.get(i).number=alb.get(i).number.replaceAll("7","٧");}
                alR.get(i).number=alR.get(i).number.replaceAll("7","٧");
                if(alb.get(i).number.contains("8")|alR.get(i).number.contains("8")){alb.get(i).number=alb.get(i).number.replaceAll("8","٨");}
                alR.get(i).number=alR.get(i).number.replaceAll("8","٨");
                if(alb.get(i).number.contains("9")|alR.get(i).number.contains("9")){alb.get(i).number=alb.get(i).number.replaceAll("9","٩");}
                alR.get(i).number=alR.get(i).number.replaceAll("9","٩");
            }
        }
    }

    public void btnEqual(View view) {
        // This reveals the answer for whichever side is picked. A point is charged either way, but
        // never below zero, even when neither side is picked.
        if (lvbClicked) {
            // String.valueOf writes Western digits, in Arabic mode too.
            btnresult.setText(String.valueOf(Math.multiplyExact(
                    Integer.parseInt(tableName), Integer.parseInt(btnnum2.getText().toString()))));
        } else if (lvRClicked) {
            // Division recovers the multiplier from the picked product; for example, 35 with table
            // 5 gives 7.
            btnnum2.setText(String.valueOf(Math.floorDiv(Integer.parseInt(btnresult.getText().toString()),Integer.parseInt(tableName))));
        }if(Score>0) {
            Score--;
            playAudio(R.raw.study);
        }else{
            playAudio(R.raw.study);
        }
        txtScore.setText(Score + "/" + attempts);
    }

    void startTimer(int totalMillis) {
        // This flag is set before the countdown starts, so later picks in the round neither
        // restart the timer nor count another attempt.
        timerStarted = true;
        cTimer = new CountDownTimer(totalMillis, 1000) {
            public void onTick(long millisUntilFinished) {
                int seconds = (int)(millisUntilFinished / 1000);
                // For an 11-second round minutes stays zero, so seconds pass through unchanged;
                // %02d pads single digits, so 9 becomes 09.
                int minutes = seconds / 60;
                seconds = seconds - (minutes * 60);
                txtTime.setText(String.format("%02d", seconds));
            }
            public void onFinish() {
                // The round ends here: both displays and picks are reset, and the next pick starts
                // a new countdown.
                timerStarted = false;
                lvbClicked = false;
                lvRClicked = false;
                txtTime.setText("00");
                btnnum2.setText("...");
                btnresult.setText("...");
            }
        };
        cTimer.start();
    }
    void cancelTimer() {
        // The null check covers a screen closed before any round started.
        if (cTimer != null) {
            cTimer.cancel();
        }
    }
    public void OnRelease(){
        // This does nothing when no player exists, so focus is abandoned only together with the
        // player it was requested for.
        if(mp!=null){
            mp.release();
            mp=null;
            am.abandonAudioFocus(audioFocusListener);
        }
    }
    public void playAudio(int audio){
        // Releasing first stops any clip still playing, so at most one player exists at a time.
        OnRelease();
        am =  (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int results =  am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // If focus is refused, no sound plays and mp stays null.
        if(results == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
            mp=MediaPlayer.create(getApplicationContext(),audio);
            mp.setOnCompletionListener(mediaCL);
            mp.start();

        }
    }
    /**
     * The player and focus are freed as soon as a clip ends.
     */
    MediaPlayer.OnCompletionListener mediaCL=new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            OnRelease();
        }
    };
    private AudioManager.OnAudioFocusChangeListener audioFocusListener
            = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {


            // On a short loss, the listener records whether the clip was playing and pauses it;
            // the seek keeps the paused position.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT |
                    focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {

                if(mp.isPlaying()){
                    audioFocus = true;
                    mp.pause();
                    mp.seekTo(mp.getCurrentPosition());
                }else {
                    audioFocus = false;
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // Regaining focus resumes only a clip that the loss paused.
                if(audioFocus){
                    mp.start();
                }else
                    mp.pause();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // A lasting loss stops the player; it stays allocated until the next playAudio or
                // the screen's close releases it.
                mp.stop();
            }


        }};
    @Override
    public void onBackPressed() {
        // Back closes the screen and stops sound and timer here, and onDestroy repeats both calls.
        super.onBackPressed();
        OnRelease();
        cancelTimer();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick/onFinish from writing to views of a destroyed activity, and
        // releasing frees the player and audio focus however the screen was closed.
        cancelTimer();
        OnRelease();

    }
}
