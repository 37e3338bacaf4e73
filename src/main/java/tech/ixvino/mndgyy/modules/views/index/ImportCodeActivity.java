/*
 * Lets the user type a six-character device code into six single-character boxes instead of
 * scanning it, then restarts MainActivity with the code in the ZDSBSBM extra. mEdits holds the
 * boxes in reading order, and every helper walks it. focusBd moves focus to the first empty box
 * and, once all boxes are filled, checks the code and warns when it is invalid. Typing, focusing
 * and the delete key on any box all route through focusBd, and delete always clears the last
 * filled box. The confirm button applies the same rule before leaving, and the back button returns
 * with an empty code.
 */
package tech.ixvino.mndgyy.modules.views.index;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tech.ixvino.mndgyy.R;
import tech.ixvino.mndgyy.farmework.utils.utils.MyUtils;

public class ImportCodeActivity extends AppCompatActivity {

    public ImportCodeActivity importCodeActivity ;

    public RelativeLayout back_layout ;
    public ImageView import_bd ;


    public EditText firstBdbhEdit ;//输入框1

    public EditText secondBdbhEdit ;
    public EditText thirdBdbhEdit ;
    public EditText fourBdbhEdit ;
    public EditText fiveBdbhEdit ;
    public EditText sixBdbhEdit ;

    public ProgressBar progressBar ;
    public TextView percent_text ;
    public InputMethodManager inputManager ;
    public RelativeLayout progress_layout;
    /**
     * The order here is the order in which characters are joined into the code and the order
     * focusBd scans.
     */
    public List<EditText> mEdits = new ArrayList<EditText>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.importcode);
        // 设置屏幕的当前方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        importCodeActivity = this ;
        initView();
    }

    public void initView() {
        progress_layout = findViewById(R.id.progress_layout);
        progressBar = findViewById(R.id.downYykProgressBar);
        percent_text = findViewById(R.id.percent_text);
        back_layout = findViewById(R.id.import_back);
        import_bd = findViewById(R.id.imgport_bd);
        firstBdbhEdit = findViewById(R.id.bdbh_edit_first);
        secondBdbhEdit = findViewById(R.id.bdbh_edit_second);
        thirdBdbhEdit = findViewById(R.id.bdbh_edit_third);
        fourBdbhEdit = findViewById(R.id.bdbh_edit_fourth);
        fiveBdbhEdit = findViewById(R.id.bdbh_edit_five);
        sixBdbhEdit = findViewById(R.id.bdbh_edit_six);

        mEdits.add(firstBdbhEdit);
        mEdits.add(secondBdbhEdit);
        mEdits.add(thirdBdbhEdit);
        mEdits.add(fourBdbhEdit);
        mEdits.add(fiveBdbhEdit);
        mEdits.add(sixBdbhEdit);

        // Every box shares this activity's context; the manager is reused both to show and to hide
        // the keyboard.
        inputManager = (InputMethodManager) sixBdbhEdit.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        setEditBdbhTextLis(firstBdbhEdit);
        setEditBdbhTextLis(secondBdbhEdit);
        setEditBdbhTextLis(thirdBdbhEdit);
        setEditBdbhTextLis(fourBdbhEdit);
        setEditBdbhTextLis(fiveBdbhEdit);
        setEditBdbhTextLis(sixBdbhEdit);

        // A non-blank value must have at least six characters, since indices 0 to 5 are read; any
        // extra characters are ignored. Each setText fires the box's TextWatcher, which is already
        // attached, so once the sixth box is filled focusBd validates the prefilled code.
        String devicecode = getIntent().getStringExtra("ZDSBSBM");
        if(!MyUtils.isBlank(devicecode)){
            char[] chars = devicecode.toCharArray();
            firstBdbhEdit.setText(""+chars[0]);
            secondBdbhEdit.setText(""+chars[1]);
            thirdBdbhEdit.setText(""+chars[2]);
            fourBdbhEdit.setText(""+chars[3]);
            fiveBdbhEdit.setText(""+chars[4]);
            sixBdbhEdit.setText(""+chars[5]);
        }

        // Focus starts on the last box; if earlier boxes are empty, the focus listener immediately
        // sends it on to the first empty one.
        sixBdbhEdit.setFocusable(true);
        sixBdbhEdit.setFocusableInTouchMode(true);
        sixBdbhEdit.requestFocus();
        // The keyboard is shown after a 500 ms delay on the timer's own thread, and the timer is
        // cancelled after its single run so that thread ends.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                inputManager.showSoftInput(sixBdbhEdit, 0);
                timer.cancel();
            }
        }, 500);

        import_bd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputManager.hideSoftInputFromWindow(importCodeActivity.getWindow().getDecorView().getWindowToken(), 0);
                StringBuilder stringBuilder = new StringBuilder();
                for(int a=0;a<mEdits.size();a++){
                    EditText editText = mEdits.get(a);
                    String edittext_value = editText.getText().toString();
                    stringBuilder.append(edittext_value);
                }

                String strings = stringBuilder.toString();
                int codelenght = strings.length();
                // Valid only when the joined text has exactly six characters and equals 572888 or
                // 572891 or starts with 816 or 616. For example, boxes 6,1,6,0,0,2 give '616002'
                // and pass, while five filled boxes give length 5 and raise the warning.
                if(codelenght==6
                        &&(strings.equals("572888")||strings.equals("572891")||strings.indexOf("816")==0||strings.indexOf("616")==0)){
                    Intent intent = new Intent(importCodeActivity , MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("ZDSBSBM" , strings);
                    importCodeActivity.startActivity(intent);
                    importCodeActivity.finish();
                } else {
                    Toasty.warning(getApplicationContext() , "设备码错误！", Toast.LENGTH_SHORT , true).show();
                }
            }
        });

        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Returns to MainActivity in a fresh task with an empty code, clearing this
                // activity.
                Intent intent = new Intent(importCodeActivity , MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ZDSBSBM" , "");
                importCodeActivity.startActivity(intent);
                importCodeActivity.finish();
            }
        });
    }

    private void setEditBdbhTextLis(EditText mEditBdbh) {

        // Gaining focus on any box sends focus on to the first empty box, so boxes are filled
        // strictly from left to right.
        mEditBdbh.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            public void onFocusChange(View view, boolean flg) {
                if(flg){
                    focusBd();
                }
            }

        });

        mEditBdbh.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                boolean rtn = false;
                // Only the key-down of delete is handled, and it is consumed, so the box's own
                // delete does not run. Whichever box has focus, the last non-empty box in the list
                // is cleared. With all boxes empty nothing is cleared, but the key is still
                // consumed.
                if (keyCode == KeyEvent.KEYCODE_DEL
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    for (int i = mEdits.size()-1; i >=0 ; i--) {
                        if (!MyUtils.isBlank(mEdits.get(i).getText().toString())) {
                            // Clearing fires afterTextChanged with length 0, which does nothing,
                            // so focusBd is called explicitly. It moves focus to the first empty
                            // box, which is this one when the boxes were filled in order.
                            mEdits.get(i).setText("");
                            focusBd();
                            break ;
                        }
                    }
                    rtn = true;
                }
                return rtn;
            }

        });

        mEditBdbh.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i,
                                          int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only non-empty text advances focus; a cleared box leaves focus where it is.
                if(editable.length() != 0){
                    focusBd();
                }
            }

            public void onTextChanged(CharSequence charSequence, int i, int i1,
                                      int i2) {
            }
        });
    }

    /**
     * Scans the boxes in order: the first empty one gets focus and the method returns, while each
     * filled box passed over has its cursor hidden.
     */
    private void focusBd() {
        for (int i = 0; i < mEdits.size(); i++) {
            EditText editText = mEdits.get(i);
            int length = editText.getText().length();
            if (length < 1) {
                editText.requestFocus();
                return;
            }
            editText.setCursorVisible(false);
        }
        // Reached only when no box is empty; the joined code is then checked.
        EditText editText = mEdits.get(mEdits.size() - 1);
        if (editText.getText().length() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int a = 0; a < mEdits.size(); a++) {
                EditText editText1 = mEdits.get(a);
                String edittext_value = editText1.getText().toString();
                stringBuilder.append(edittext_value);
            }
            editText.setCursorVisible(false);
            String strings = stringBuilder.toString();
            int codelenght = strings.length();
            // The negation of the confirm button's rule: any length other than 6, or a code
            // matching neither fixed value nor either prefix, shows the warning. A valid code
            // triggers nothing here.
            if (codelenght != 6 || (!strings.equals("572888") && !strings.equals("572891") && strings.indexOf("816") != 0 && strings.indexOf("616") != 0)) {
                Toasty.warning(getApplicationContext(), "设备码错误！", Toast.LENGTH_SHORT, true).show();
            }
        }
    }

}
